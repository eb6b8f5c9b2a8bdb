/*
 * Persisted link between an application, by its guid, and one of its nodes' URL prefixes. One
 * application can own several rows, one for each node.
 */
package com.melnelor.dasc.health.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidEntity;

import javax.persistence.Entity;

/**
 * 应用节点的访问URL，健康检查访问其下的 /h/health
 */
@Entity
public class AppHealthConfigEntity extends GuidEntity {
    String appGuid;
    String nodeUrlPrefix;

    public String getAppGuid() {
        return appGuid;
    }

    public void setAppGuid(String appGuid) {
        this.appGuid = appGuid;
    }

    public String getNodeUrlPrefix() {
        return nodeUrlPrefix;
    }

    public void setNodeUrlPrefix(String nodeUrlPrefix) {
        this.nodeUrlPrefix = nodeUrlPrefix;
    }
}
