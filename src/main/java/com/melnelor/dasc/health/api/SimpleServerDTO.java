/*
 * Console edit payload that identifies a server by Guid and carries its new alias.
 */
package com.melnelor.dasc.health.api;

/**
 * 控制台修改的服务器信息
 */
public class SimpleServerDTO {
    String guid;
    String alias;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
