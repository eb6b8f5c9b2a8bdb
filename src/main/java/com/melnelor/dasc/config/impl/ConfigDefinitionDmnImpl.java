/*
 * Spring service for configuration definitions built on the generic domain implementation. It adds
 * a lookup by full mark that ConfigSvcImpl uses as the first step of resolving a value.
 */
package com.melnelor.dasc.config.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.config.api.ConfigDefinitionDmn;
import com.melnelor.dasc.config.impl.jpa.ConfigDefinitionEntity;
import com.melnelor.dasc.config.impl.jpa.ConfigDefinitionRepo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigDefinitionDmnImpl extends GenericDmnImpl<ConfigDefinitionEntity, Integer> implements ConfigDefinitionDmn {

    @Autowired
    ConfigDefinitionRepo configDefinitionRepo;

    @Override
    public String getEntityName() {
        return "配置定义";
    }

    @Override
    public GuidCrudRepository getRepository() {
        return configDefinitionRepo;
    }

    @Override
    public ConfigDefinitionEntity findByFullMark(String fullMark) {
        // Delegates to the repository's derived query. Spring Data returns null when no row
        // matches, and ConfigSvcImpl treats that as "not configured".
        return configDefinitionRepo.findByFullMark(fullMark);
    }
}
