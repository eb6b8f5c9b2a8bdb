/*
 * Spring Data repository for configuration definitions with a derived query on the mark.
 */
package com.melnelor.dasc.config.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

public interface ConfigDefinitionRepo extends GuidCrudRepository<ConfigDefinitionEntity, Integer> {

    /**
     * The query is derived from the method name and matches the fullMark field exactly.
     */
    ConfigDefinitionEntity findByFullMark(String fullMark);
}
