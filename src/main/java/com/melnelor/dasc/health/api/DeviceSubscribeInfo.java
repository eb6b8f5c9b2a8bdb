/*
 * Read-only view of one device's alert settings.
 */
package com.melnelor.dasc.health.api;

/**
 * 设备的订阅信息：告警阈值、重复通知间隔和默认最大值
 */
public interface DeviceSubscribeInfo {

    String getName();

    DeviceType getType();

    double getThreshold1();

    double getThreshold2();

    double getThreshold3();

    int getDuration();

    String getDurationUnit();

    /**
     * Boxed, unlike the thresholds, so it can be null when no default maximum is known.
     */
    Double getMaxValue();
}
