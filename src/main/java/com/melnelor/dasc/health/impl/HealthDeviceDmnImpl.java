/*
 * Stores and queries health device records through HealthDeviceRepo. The generic domain base class
 * receives that repository from getRepository and supplies the loadByGuid and save calls used by
 * modify. Server-scoped finders and deletes go straight to the repository.
 */
package com.melnelor.dasc.health.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.health.api.HealthDeviceDmn;
import com.melnelor.dasc.health.api.SimpleDeviceDTO;
import com.melnelor.dasc.health.impl.jpa.HealthDeviceEntity;
import com.melnelor.dasc.health.impl.jpa.HealthDeviceRepo;

import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HealthDeviceDmnImpl extends GenericDmnImpl<HealthDeviceEntity, Integer> implements HealthDeviceDmn {

    @Autowired
    HealthDeviceRepo healthDeviceRepo;

    /**
     * Name of the entity type, handed to the generic base class.
     */
    @Override
    public String getEntityName() {
        return "指标监控描述";
    }

    @Override
    public GuidCrudRepository getRepository() {
        return healthDeviceRepo;
    }

    @Override
    public List<HealthDeviceEntity> findByServerGuid(String serverGuid) {
        return healthDeviceRepo.findByServerGuid(serverGuid);
    }

    /**
     * Only alias, maxDefault and disabled are copied from the DTO, so every other column keeps its
     * stored value when the entity is saved.
     */
    @Override
    public void modify(SimpleDeviceDTO dto) {
        HealthDeviceEntity entity = this.loadByGuid(dto.getGuid());
        entity.setAlias(dto.getAlias());
        entity.setMaxDefault(dto.getMaxDefault());
        entity.setDisabled(dto.getDisabled());
        this.save(entity);
    }

    @Override
    public void deleteByServerGuid(String serverGuid) {
    	healthDeviceRepo.deleteByServerGuid(serverGuid);
    }
    
    /**
     * Removes the devices of all the given servers in one repository call, instead of one call per
     * server.
     */
    @Override
    public void deleteByServerGuids(Collection<String> serverGuids){
    	healthDeviceRepo.deleteByServerGuidIn(serverGuids);
    }

    /**
     * The repository returns a list, so this yields its first element when one or more rows match,
     * and null when none match.
     */
    @Override
    public HealthDeviceEntity findByServerGuidAndName(String serverGuid, String name) {
    	HealthDeviceEntity entity = null;
    	List<HealthDeviceEntity> list = healthDeviceRepo.findByServerGuidAndName(serverGuid,name);
    	if (CollectionUtils.isNotEmpty(list)) {
    		entity = list.iterator().next();
    	}
    	return entity;
    }
}
