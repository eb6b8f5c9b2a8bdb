/*
 * Mutable DeviceSubscribeInfo implementation. It is Serializable because values returned through
 * the HTTP invoker export must survive Java serialization. Setters store their arguments without
 * validation, so callers must fill every field they need.
 */
package com.melnelor.dasc.health.api;

import java.io.Serializable;

public class DeviceSubscribeInfoDTO implements DeviceSubscribeInfo, Serializable {
    /**
     * Fixed serialization version. Changing it breaks deserialization between the two sides of the
     * remote call.
     */
    private static final long serialVersionUID = 1L;

    String name;
    DeviceType type;
    /**
     * The three thresholds are independent doubles. Nothing here enforces an order such as
     * threshold1 ≤ threshold2 ≤ threshold3, and unset ones read as 0.0.
     */
    double threshold1;
    double threshold2;
    double threshold3;
    /**
     * The interval's meaning depends on durationUnit, a free string that is not validated, so 5
     * with one unit and 5 with another are different intervals.
     */
    int duration;
    String durationUnit;
    /**
     * Boxed, so an unset maximum stays null rather than defaulting to 0.0 like the primitives.
     */
    Double maxValue;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    @Override
    public double getThreshold1() {
        return threshold1;
    }

    public void setThreshold1(double threshold1) {
        this.threshold1 = threshold1;
    }

    @Override
    public double getThreshold2() {
        return threshold2;
    }

    public void setThreshold2(double threshold2) {
        this.threshold2 = threshold2;
    }

    @Override
    public double getThreshold3() {
        return threshold3;
    }

    public void setThreshold3(double threshold3) {
        this.threshold3 = threshold3;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String getDurationUnit() {
        return durationUnit;
    }

    public void setDurationUnit(String durationUnit) {
        this.durationUnit = durationUnit;
    }

    @Override
    public Double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Double maxValue) {
        this.maxValue = maxValue;
    }
}
