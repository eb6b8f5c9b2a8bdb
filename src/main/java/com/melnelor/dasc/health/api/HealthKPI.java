/*
 * Serializable usage reading for one device, sent by collectors with each status report.
 */
package com.melnelor.dasc.health.api;

import java.io.Serializable;

/**
 * 设备的使用指标
 */
public class HealthKPI implements Serializable {
    /**
     * Fixed serialization version, as instances cross the HTTP invoker export.
     */
    private static final long serialVersionUID = 1L;

    String name;
    DeviceType type;
    /**
     * max and used are plain doubles with no unit scaling here; DeviceType's unitBase gives their
     * raw-to-display ratio.
     */
    double max;
    double used;
    /**
     * Set independently, not computed from used and max. For example, used 2 and max 8 give 25
     * only if the sender sets 25.
     */
    double usedPercent;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public double getUsed() {
        return used;
    }

    public void setUsed(double used) {
        this.used = used;
    }

    public double getUsedPercent() {
        return usedPercent;
    }

    public void setUsedPercent(double usedPercent) {
        this.usedPercent = usedPercent;
    }
}
