/*
 * Domain contract for monitored servers, adding an update from the console DTO.
 */
package com.melnelor.dasc.health.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.health.impl.jpa.HealthServerEntity;

public interface HealthServerDmn extends GenericDmn<HealthServerEntity, Integer> {

    void modify(SimpleServerDTO dto);
}
