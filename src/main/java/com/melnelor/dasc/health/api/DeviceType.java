/*
 * Device categories, each with a numeric code, a display name, a unit label and the number of raw
 * units in one display unit.
 */
package com.melnelor.dasc.health.api;

/**
 * 设备类型，value 为设备上保存的类型值
 */
public enum DeviceType {
    /**
     * unitBase 1 because CPU is shown as a percentage and needs no scaling.
     */
    CPU(1, "CPU", "%", 1L),
    /**
     * 1024 × 1024 × 1024 = 1,073,741,824 bytes per GB. The first factor is a long literal, so the
     * product is computed in long.
     */
    MEMORY(2, "内存", "GB", 1024L * 1024 * 1024),
    STORE(3, "硬盘", "GB", 1024L * 1024 * 1024),
    /**
     * 1024 bytes per KB, so a raw rate of 2048 bytes/s is 2 KB/s.
     */
    NETWORK(4, "网卡", "KB/s", 1024L);

    private final int value;
    private final String name;
    private final String unitName;
    private final long unitBase;

    DeviceType(int value, String name, String unitName, long unitBase) {
        this.value = value;
        this.name = name;
        this.unitName = unitName;
        this.unitBase = unitBase;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getUnitName() {
        return unitName;
    }

    public long getUnitBase() {
        return unitBase;
    }

    /**
     * Linear scan over the four constants. An unknown code returns null instead of throwing; for
     * example, 5 gives null.
     */
    public static DeviceType getInstance(int value) {
        for (DeviceType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
