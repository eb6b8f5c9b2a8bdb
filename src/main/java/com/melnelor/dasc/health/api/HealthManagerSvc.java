/*
 * Declares the health-monitoring service contract. For each of CPU, storage, memory and network it
 * exposes three numbered double thresholds and an int duration. It also lists, loads, modifies and
 * deletes monitored servers and their devices. The rest are the calls that monitored servers make
 * to report their info, liveness and status, to fetch subscriptions, and to report readings that
 * are over limit.
 */
package com.melnelor.dasc.health.api;

import com.melnelor.dasc.health.impl.jpa.HealthServerEntity;

import java.util.Collection;
import java.util.List;

public interface HealthManagerSvc {
    double getCpuThreshold1();

    double getCpuThreshold2();

    double getCpuThreshold3();

    int getCpuDuration();

    double getStoreThreshold1();

    double getStoreThreshold2();

    double getStoreThreshold3();

    int getStoreDuration();

    double getMemoryThreshold1();

    double getMemoryThreshold2();

    double getMemoryThreshold3();

    int getMemoryDuration();

    double getNetworkThreshold1();

    double getNetworkThreshold2();

    double getNetworkThreshold3();

    int getNetworkDuration();

    List<ServerInfo> listServers();
    
    /**
     * Unlike the device calls, this returns the JPA entity itself rather than a DTO.
     */
    HealthServerEntity loadServer(String guid);

    void modifyServer(SimpleServerDTO dto);

    void deleteServers(List<String> guids);

    Collection<SimpleDeviceDTO> listDevicesOfServer(String serverGuid);

    SimpleDeviceDTO loadDevice(String guid);

    void modifyDevice(SimpleDeviceDTO dto);

    /**
     * The controller exposes this through a deprecated endpoint.
     */
    String prepare();

    /**
     * 服务器上报本机信息
     */
    void reportServerInfo(ServerInfo serverInfo);

    /**
     * 服务器心跳上报，仅报告存活
     */
    void reportAlive(String serverUuid);

    /**
     * 服务器获取订阅信息
     */
    public List<DeviceSubscribeInfo> getServerSubscribeInfo(String serverUuid);

    /**
     * 服务器当前使用率过高，告警提示
     */
    void handleServerOverlap(String serverGuid, Collection<HealthKPI> healthKpis);

    /**
     * 服务器报告使用状态
     */
    void reportServerStatus(String serverGuid, Collection<HealthKPI> healthKpis);
}
