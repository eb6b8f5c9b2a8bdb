/*
 * Spring Data repository for application entities with Integer keys, adding no queries.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

public interface AppRepo extends GuidCrudRepository<AppEntity, Integer> {
}
