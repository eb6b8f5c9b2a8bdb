/*
 * Read-only view of an application: its display name and the user to notify.
 */
package com.melnelor.dasc.authorization.api;

/**
 * 应用
 */
public interface App {

    String getName();

    /**
     * 接收应用通知的用户的Guid
     */
    String getNotifiedUserGuid();
}
