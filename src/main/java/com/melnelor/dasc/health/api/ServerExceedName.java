/*
 * The two kinds of abnormal server event that AbnormalHealthEvent carries.
 */
package com.melnelor.dasc.health.api;

/**
 * 服务器异常事件名称
 */
public enum ServerExceedName {
    INACTIVE,
    OVERLAP
}
