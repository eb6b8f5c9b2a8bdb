/*
 * Spring Data repository for user entities with Integer keys, adding no queries.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

public interface UserRepo extends GuidCrudRepository<UserEntity, Integer> {
}
