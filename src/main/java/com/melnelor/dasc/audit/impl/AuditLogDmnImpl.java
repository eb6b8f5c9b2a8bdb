/*
 * Spring service that stores audit logs through the generic domain implementation backed by the
 * audit log repository. It adds an entry point that accepts the AuditLog interface type.
 */
package com.melnelor.dasc.audit.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.audit.api.AuditLogDmn;
import com.melnelor.dasc.audit.impl.jpa.AuditLogEntity;
import com.melnelor.dasc.audit.impl.jpa.AuditLogRepo;
import com.melnelor.dcc.security.api.audit.AuditLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AuditLogDmnImpl extends GenericDmnImpl<AuditLogEntity, Integer> implements AuditLogDmn {

    @Autowired
    AuditLogRepo auditLogRepo;

    @Override
    public String getEntityName() {
        return "审计日志";
    }

    @Override
    public GuidCrudRepository getRepository() {
        return auditLogRepo;
    }

    @Override
    public void add(AuditLog auditLog) {
        // The cast requires the argument to be an AuditLogEntity. Any other AuditLog
        // implementation throws ClassCastException before anything is saved.
        this.save((AuditLogEntity) auditLog);
    }
}
