/*
 * Spring Data repository for configuration values with a derived lookup on the definition Guid.
 */
package com.melnelor.dasc.config.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

public interface ConfigValueRepo extends GuidCrudRepository<ConfigValueEntity, Integer> {

    ConfigValueEntity findByDefinitionGuid(String definitionGuid);
}
