/*
 * Serializable description of one device reported by a server: name, description and type.
 */
package com.melnelor.dasc.health.api;

import java.io.Serializable;

/**
 * 服务器上报的设备
 */
public class HealthDevice implements Serializable {
    /**
     * Fixed serialization version, as instances cross the HTTP invoker export.
     */
    private static final long serialVersionUID = 1L;

    String name;
    String desc;
    /**
     * Null until set; nothing here requires a type.
     */
    DeviceType type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
