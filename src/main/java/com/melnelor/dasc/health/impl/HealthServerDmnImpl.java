/*
 * Spring service for monitored servers built on the generic domain implementation. It adds a
 * console update that changes only the alias.
 */
package com.melnelor.dasc.health.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.health.api.HealthServerDmn;
import com.melnelor.dasc.health.api.SimpleServerDTO;
import com.melnelor.dasc.health.impl.jpa.HealthServerEntity;
import com.melnelor.dasc.health.impl.jpa.HealthServerRepo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HealthServerDmnImpl extends GenericDmnImpl<HealthServerEntity, Integer> implements HealthServerDmn {

    @Autowired
    HealthServerRepo healthServerRepo;

    @Override
    public String getEntityName() {
        return "可监控服务器";
    }

    @Override
    public GuidCrudRepository getRepository() {
        return healthServerRepo;
    }

    @Override
    public void modify(SimpleServerDTO dto) {
        // Loads the stored entity first, so fields not in the DTO keep their saved values.
        HealthServerEntity entity = this.loadByGuid(dto.getGuid());
        // Only the alias is copied; other fields of the server are saved as loaded.
        entity.setAlias(dto.getAlias());
        this.save(entity);
    }
}
