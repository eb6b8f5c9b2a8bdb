/*
 * Spring Data repository for node rows. findByAppGuid returns every node registered for one
 * application.
 */
package com.melnelor.dasc.health.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.List;

public interface AppHealthConfigRepo extends GuidCrudRepository<AppHealthConfigEntity, Integer> {

    List<AppHealthConfigEntity> findByAppGuid(String appGuid);
}
