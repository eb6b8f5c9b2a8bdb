/*
 * Domain service contract for user entities keyed by Integer, with no extra operations.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.UserEntity;

public interface UserDmn extends GenericDmn<UserEntity, Integer> {
}
