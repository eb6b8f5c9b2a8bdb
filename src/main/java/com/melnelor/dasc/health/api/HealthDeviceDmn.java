/*
 * Domain contract for devices stored per server, with lookups by server Guid and name and removal
 * by one or more server Guids.
 */
package com.melnelor.dasc.health.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.health.impl.jpa.HealthDeviceEntity;

import java.util.Collection;
import java.util.List;

public interface HealthDeviceDmn extends GenericDmn<HealthDeviceEntity, Integer> {

    List<HealthDeviceEntity> findByServerGuid(String serverGuid);

    /**
     * Takes the console DTO rather than the entity.
     */
    void modify(SimpleDeviceDTO dto);

    void deleteByServerGuid(String serverGuid);

    void deleteByServerGuids(Collection<String> serverGuids);

    /**
     * Looks up a single device by the pair of server Guid and device name.
     */
    HealthDeviceEntity findByServerGuidAndName(String serverGuid, String name);
}
