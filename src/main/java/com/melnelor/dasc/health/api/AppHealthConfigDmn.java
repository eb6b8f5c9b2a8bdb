/*
 * Domain contract for application node entries, each linking an application Guid to one node URL
 * prefix.
 */
package com.melnelor.dasc.health.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.health.impl.jpa.AppHealthConfigEntity;

import java.util.List;

public interface AppHealthConfigDmn extends GenericDmn<AppHealthConfigEntity, Integer> {

    /**
     * 应用的所有节点访问URL
     */
    List<AppHealthConfigEntity> getAppNodes(String appGuid);

    /**
     * Stores accessUrl as the node's URL prefix. A health check later appends the health path to
     * it.
     */
    void addAppNode(String appGuid, String accessUrl);

    /**
     * 按节点配置的Guid删除
     */
    void deleteAppNode(String guid);
}
