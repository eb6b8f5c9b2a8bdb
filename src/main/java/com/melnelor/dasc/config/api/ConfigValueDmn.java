/*
 * Domain contract for configuration values, adding a lookup by owning definition Guid.
 */
package com.melnelor.dasc.config.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.config.impl.jpa.ConfigValueEntity;

public interface ConfigValueDmn extends GenericDmn<ConfigValueEntity, Integer> {

    ConfigValueEntity findByDefinitionGuid(String definitionGuid);
}
