/*
 * Domain service contract for application entities keyed by Integer, with no extra operations.
 */
package com.melnelor.dasc.authorization.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.authorization.impl.jpa.AppEntity;

public interface AppDmn extends GenericDmn<AppEntity, Integer> {
}
