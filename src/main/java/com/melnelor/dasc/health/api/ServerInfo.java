/*
 * Read-only view of a server's identity and reported devices.
 */
package com.melnelor.dasc.health.api;

import java.util.Collection;

/**
 * 服务器信息
 */
public interface ServerInfo {

    String getIdentity();

    Collection<HealthDevice> getDevices();
}
