/*
 * Spring service for configuration values built on the generic domain implementation. It adds a
 * lookup by owning definition Guid, which is the second step of ConfigSvcImpl's resolution.
 */
package com.melnelor.dasc.config.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.config.api.ConfigValueDmn;
import com.melnelor.dasc.config.impl.jpa.ConfigValueEntity;
import com.melnelor.dasc.config.impl.jpa.ConfigValueRepo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigValueDmnImpl extends GenericDmnImpl<ConfigValueEntity, Integer> implements ConfigValueDmn {

    @Autowired
    ConfigValueRepo configValueRepo;

    @Override
    public String getEntityName() {
        return "配置值";
    }

    @Override
    public GuidCrudRepository getRepository() {
        return configValueRepo;
    }

    @Override
    public ConfigValueEntity findByDefinitionGuid(String definitionGuid) {
        // Returns the repository's result as is; Spring Data gives null when no row carries this
        // definition Guid.
        return configValueRepo.findByDefinitionGuid(definitionGuid);
    }
}
