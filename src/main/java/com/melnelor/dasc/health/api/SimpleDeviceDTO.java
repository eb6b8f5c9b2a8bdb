/*
 * Mutable view of one device for console display and editing. It combines the reported identity
 * with the editable alias, default maximum and disabled flag.
 */
package com.melnelor.dasc.health.api;

/**
 * 控制台查看和修改的设备信息
 */
public class SimpleDeviceDTO {
    /**
     * Identifies the device row to update when the DTO is passed to modify.
     */
    String guid;
    String name;
    String alias;
    String desc;
    DeviceType type;
    /**
     * Primitive, so an unset default maximum reads as 0.0 rather than null, unlike
     * DeviceSubscribeInfo's maxValue.
     */
    double maxDefault;
    /**
     * False unless set, so a new DTO describes an enabled device.
     */
    boolean disabled;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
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

    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public double getMaxDefault() {
        return maxDefault;
    }

    public void setMaxDefault(double maxDefault) {
        this.maxDefault = maxDefault;
    }

    /**
     * Uses a get prefix rather than is; bean tools that expect isDisabled for a boolean may not
     * find this property.
     */
    public boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
