/*
 * Persisted record of one server known from collector reports; its guid is the collector's
 * identity. Server-info and alive reports stamp lastReportTime. handleDate marks the last
 * not-alive notice, so the alive check repeats that notice only after the configured interval.
 */
package com.melnelor.dasc.health.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidEntity;

import java.util.Date;

import javax.persistence.Entity;

/**
 * 可监控服务器，guid 为采集器上报的服务器标识
 */
@Entity
public class HealthServerEntity extends GuidEntity {
    String alias;
    Date lastReportTime;
    Date handleDate;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Date getLastReportTime() {
        return lastReportTime;
    }

    public void setLastReportTime(Date lastReportTime) {
        this.lastReportTime = lastReportTime;
    }

    public Date getHandleDate() {
        return handleDate;
    }

    public void setHandleDate(Date handleDate) {
        this.handleDate = handleDate;
    }
}
