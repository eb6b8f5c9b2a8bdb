/*
 * JPA entity recording one audited event: where it was served, which app and event, its timing,
 * outcome and severity. It implements AuditLog through setters only, so code holding the interface
 * can fill in a record but cannot read it back. Each setter copies its argument as given, with no
 * checks or derived values.
 */
package com.melnelor.dasc.audit.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidEntity;
import com.melnelor.dcc.security.api.audit.AuditLog;

import java.util.Date;

import javax.persistence.Entity;

/**
 * 审计日志
 */
@Entity
public class AuditLogEntity extends GuidEntity implements AuditLog {
    String uri;
    String url;
    String appGuid;
    String appName;
    String eventName;
    /**
     * Stored as a plain int code; nothing here restricts it to a known set of values.
     */
    int eventType;
    String eventGuid;
    /**
     * startTime and finishTime are independent. Nothing checks that finishTime is not before
     * startTime.
     */
    Date startTime;
    Date finishTime;
    /**
     * Stored as given and not computed from startTime and finishTime, so the caller must keep it
     * consistent with them.
     */
    long elapsedTime;
    String remark;
    String result;
    String serverName;
    /**
     * Primitive, so it stays 0 if the setter is never called.
     */
    int serverPort;
    String params;
    /**
     * serverity and serverityName are set separately; nothing here keeps the name matched to the
     * number.
     */
    int serverity;
    String serverityName;
    /**
     * Primitive, so a record that never has setSuccess called is stored as false.
     */
    boolean success;

    @Override
    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setAppGuid(String appGuid) {
        this.appGuid = appGuid;
    }

    @Override
    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    @Override
    public void setEventGuid(String eventGuid) {
        this.eventGuid = eventGuid;
    }

    @Override
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    @Override
    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    @Override
    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    @Override
    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    @Override
    public void setParams(String params) {
        this.params = params;
    }

    @Override
    public void setServerity(int serverity) {
        this.serverity = serverity;
    }

    @Override
    public void setServerityName(String serverityName) {
        this.serverityName = serverityName;
    }

    @Override
    public void setSuccess(boolean success) {
        this.success = success;
    }
}
