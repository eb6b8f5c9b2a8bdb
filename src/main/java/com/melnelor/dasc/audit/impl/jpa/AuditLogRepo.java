/*
 * Spring Data repository for audit log entities with Integer keys, adding no queries.
 */
package com.melnelor.dasc.audit.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

public interface AuditLogRepo extends GuidCrudRepository<AuditLogEntity, Integer> {
}
