/*
 * Spring Data repository for server rows, using only the inherited queries.
 */
package com.melnelor.dasc.health.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

public interface HealthServerRepo extends GuidCrudRepository<HealthServerEntity, Integer> {
}
