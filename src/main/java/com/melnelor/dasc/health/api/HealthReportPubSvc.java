/*
 * Remote contract that collectors call: register a server and its devices, fetch alert settings,
 * signal liveness, and report readings as normal or over threshold.
 */
package com.melnelor.dasc.health.api;

import java.util.Collection;
import java.util.List;

/**
 * 被监控服务器上的采集器调用的上报接口
 */
public interface HealthReportPubSvc {

    void reportServerInfo(ServerInfo serverInfo);

    /**
     * Returns one entry per device with its alert thresholds and notification interval.
     */
    List<DeviceSubscribeInfo> getServerSubscribeInfo(String serverUuid);

    void reportAlive(String serverUuid);

    void reportNormalStatus(String serverGuid, Collection<HealthKPI> healthKpis);

    /**
     * Same payload as reportNormalStatus, but used for readings that exceeded a threshold.
     */
    void reportOverlapStatus(String serverGuid, Collection<HealthKPI> healthKpis);
}
