/*
 * Typed read access to configuration values, with one method per numeric type.
 */
package com.melnelor.dasc.config.api;

/**
 * 按全标识读取配置值，未配置时为 null
 */
public interface ConfigSvc {

    Double getDoubleValueByFullMark(String fullMark);

    Integer getIntegerValueByFullMark(String fullMark);
}
