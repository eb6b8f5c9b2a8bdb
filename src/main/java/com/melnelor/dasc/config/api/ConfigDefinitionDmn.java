/*
 * Domain contract for configuration definitions, adding a lookup by full mark.
 */
package com.melnelor.dasc.config.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.config.impl.jpa.ConfigDefinitionEntity;

public interface ConfigDefinitionDmn extends GenericDmn<ConfigDefinitionEntity, Integer> {

    /**
     * Returns null when no definition has this mark.
     */
    ConfigDefinitionEntity findByFullMark(String fullMark);
}
