/*
 * Persisted record of one monitored device on a server. It holds the device's identity, its
 * display unit, an administrator-set maximum, the latest reported max and used values, and the
 * time and level of the last over-threshold notice. Rows belong to a server through serverGuid.
 * The notice fields are what lets a repeat report at the same or a lower level be held back until
 * a duration has passed.
 */
package com.melnelor.dasc.health.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;

/**
 * 服务器上的监控设备，type 为 DeviceType 的值
 */
@Entity
public class HealthDeviceEntity extends GuidEntity {
    /**
     * Guid of the owning HealthServerEntity row. The repository finds and deletes devices by this
     * value.
     */
    String serverGuid;
    String name;
    String alias;
    @Column(name = "description")
    String desc;
    /**
     * Numeric type code. Registration stores CPU as 1 and STORE as 3.
     */
    Integer type;
    /**
     * Set at registration: CPU gets "%" with base 1, and storage gets "GB" with base 1073741824
     * (1024 cubed).
     */
    String displayUnitName;
    Long displayUnitBase;
    /**
     * Handed to collectors as the device's maxValue in subscribe info.
     */
    Double maxDefault;
    /**
     * A disabled device is left out of the subscribe info sent to collectors.
     */
    boolean disabled;
    @Column(name = "max_value")
    Double max;
    @Column(name = "used_value")
    Double used;
    /**
     * Time of the last notice. A report at the same or a lower level is noticed again only after
     * the configured duration has passed since this time.
     */
    Date notifyDate;
    Integer notifyLevel;

    public void setServerGuid(String serverGuid) {
        this.serverGuid = serverGuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setDisplayUnitName(String displayUnitName) {
        this.displayUnitName = displayUnitName;
    }

    public void setDisplayUnitBase(Long displayUnitBase) {
        this.displayUnitBase = displayUnitBase;
    }

    public Double getMaxDefault() {
        return maxDefault;
    }

    public void setMaxDefault(Double maxDefault) {
        this.maxDefault = maxDefault;
    }

    public boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setMax(Double max) {
        this.max = max;
    }

    public void setUsed(Double used) {
        this.used = used;
    }

    public Date getNotifyDate() {
        return notifyDate;
    }

    public void setNotifyDate(Date notifyDate) {
        this.notifyDate = notifyDate;
    }

    public Integer getNotifyLevel() {
        return notifyLevel;
    }

    public void setNotifyLevel(Integer notifyLevel) {
        this.notifyLevel = notifyLevel;
    }
}
