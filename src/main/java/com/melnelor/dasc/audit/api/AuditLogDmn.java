/*
 * Domain contract for audit log entities, adding one operation that stores an AuditLog record.
 */
package com.melnelor.dasc.audit.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.audit.impl.jpa.AuditLogEntity;
import com.melnelor.dcc.security.api.audit.AuditLog;

public interface AuditLogDmn extends GenericDmn<AuditLogEntity, Integer> {

    void add(AuditLog auditLog);
}
