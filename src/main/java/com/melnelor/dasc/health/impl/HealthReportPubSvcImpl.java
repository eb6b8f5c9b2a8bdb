/*
 * Implements the server-facing reporting interface under the bean name healthReportPubSvc. Each
 * method forwards its arguments unchanged to HealthManagerSvc and returns that result, adding no
 * logic of its own.
 */
package com.melnelor.dasc.health.impl;

import com.melnelor.dasc.health.api.DeviceSubscribeInfo;
import com.melnelor.dasc.health.api.HealthKPI;
import com.melnelor.dasc.health.api.HealthManagerSvc;
import com.melnelor.dasc.health.api.HealthReportPubSvc;
import com.melnelor.dasc.health.api.ServerInfo;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 服务器上报指标接口实现
 */
@Service("healthReportPubSvc")
public class HealthReportPubSvcImpl implements HealthReportPubSvc {

    @Autowired
    HealthManagerSvc healthManagerSvc;

    @Override
    public void reportServerInfo(ServerInfo serverInfo) {
        healthManagerSvc.reportServerInfo(serverInfo);
    }

    @Override
    public List<DeviceSubscribeInfo> getServerSubscribeInfo(String serverUuid) {
        return healthManagerSvc.getServerSubscribeInfo(serverUuid);
    }

    @Override
    public void reportAlive(String serverUuid) {
        healthManagerSvc.reportAlive(serverUuid);
    }

    /**
     * The two interfaces use different names here: a normal status report becomes
     * reportServerStatus.
     */
    @Override
    public void reportNormalStatus(String serverGuid, Collection<HealthKPI> healthKpis) {
        healthManagerSvc.reportServerStatus(serverGuid, healthKpis);
    }

    /**
     * An overlap report maps to handleServerOverlap, which is the over-usage alarm path.
     */
    @Override
    public void reportOverlapStatus(String serverGuid, Collection<HealthKPI> healthKpis) {
        healthManagerSvc.handleServerOverlap(serverGuid, healthKpis);
    }

}
