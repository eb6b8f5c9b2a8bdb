/*
 * Mutable, Serializable ServerInfo implementation that collectors can send across the HTTP invoker
 * export.
 */
package com.melnelor.dasc.health.api;

import java.io.Serializable;
import java.util.Collection;

public class ServerInfoDTO implements ServerInfo, Serializable {
    /**
     * Fixed serialization version; both sides of the remote call must agree on it.
     */
    private static final long serialVersionUID = 1L;

    String identity;
    /**
     * Not part of the ServerInfo interface, so code holding only the interface cannot see the
     * alias.
     */
    String alias;
    /**
     * Stored as given, and null until set; callers iterating getDevices must allow for that.
     */
    Collection<HealthDevice> devices;

    @Override
    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public Collection<HealthDevice> getDevices() {
        return devices;
    }

    public void setDevices(Collection<HealthDevice> devices) {
        this.devices = devices;
    }
}
