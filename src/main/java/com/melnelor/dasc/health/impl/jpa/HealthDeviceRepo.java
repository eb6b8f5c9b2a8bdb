/*
 * Spring Data repository for device rows. Its name-derived queries list a server's devices, match
 * one device by server and name, and delete the devices of one server or of several.
 */
package com.melnelor.dasc.health.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Collection;
import java.util.List;

public interface HealthDeviceRepo extends GuidCrudRepository<HealthDeviceEntity, Integer> {

    List<HealthDeviceEntity> findByServerGuid(String serverGuid);

    List<HealthDeviceEntity> findByServerGuidAndName(String serverGuid, String name);

    void deleteByServerGuid(String serverGuid);

    void deleteByServerGuidIn(Collection<String> serverGuids);
}
