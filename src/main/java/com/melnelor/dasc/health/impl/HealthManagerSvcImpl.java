/*
 * Tracks monitored servers and their devices, turns reported usage figures and missed heartbeats
 * into graded abnormal-health events, and writes those events to the audit log. Agents register a
 * server and its devices through reportServerInfo, then push KPI readings through
 * reportServerStatus. That call refreshes the server's last report time, compares each reading's
 * used percentage with three per-type thresholds, and stores the latest max and used values. A
 * scheduled pass, gated by dasc.health.enable, compares each server's last report time with three
 * inactivity timeouts. Both paths publish AbnormalHealthEvent through Spring, and
 * recordServerExceed in this class turns each event into one audit entry. Thresholds, timeouts and
 * intervals are read from ConfigSvc on each use, and the notify date, notify level and handle date
 * stored on devices and servers limit how often an event repeats.
 */
package com.melnelor.dasc.health.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melnelor.bdf.util.base.CollectionUtil;
import com.melnelor.dasc.audit.api.AuditLogDmn;
import com.melnelor.dasc.audit.impl.jpa.AuditLogEntity;
import com.melnelor.dasc.config.api.ConfigDefinitionDmn;
import com.melnelor.dasc.config.api.ConfigSvc;
import com.melnelor.dasc.config.api.ConfigValueDmn;
import com.melnelor.dasc.health.api.AbnormalHealthEvent;
import com.melnelor.dasc.health.api.DeviceSubscribeInfo;
import com.melnelor.dasc.health.api.DeviceSubscribeInfoDTO;
import com.melnelor.dasc.health.api.DeviceType;
import com.melnelor.dasc.health.api.HealthDevice;
import com.melnelor.dasc.health.api.HealthDeviceDmn;
import com.melnelor.dasc.health.api.HealthKPI;
import com.melnelor.dasc.health.api.HealthManagerSvc;
import com.melnelor.dasc.health.api.HealthServerDmn;
import com.melnelor.dasc.health.api.ServerExceedName;
import com.melnelor.dasc.health.api.ServerInfo;
import com.melnelor.dasc.health.api.ServerInfoDTO;
import com.melnelor.dasc.health.api.SimpleDeviceDTO;
import com.melnelor.dasc.health.api.SimpleServerDTO;
import com.melnelor.dasc.health.impl.jpa.HealthDeviceEntity;
import com.melnelor.dasc.health.impl.jpa.HealthServerEntity;
import com.melnelor.dasc.util.BeanUtil;
import com.melnelor.dcc.security.api.audit.AuditLog;
import com.melnelor.dcc.security.auditLog.AuditLogServerity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class HealthManagerSvcImpl implements HealthManagerSvc {

    @Autowired
    ConfigSvc configSvc;

    /**
     * Server records keyed by guid; they carry the last report time, the handle date and the alias
     * used in event text.
     */
    @Autowired
    HealthServerDmn healthServerDmn;

    /**
     * Device records keyed by server guid and device name; they carry type, used and max values
     * plus the last notify date and level.
     */
    @Autowired
    HealthDeviceDmn healthDeviceDmn;

    @Autowired
    ConfigDefinitionDmn configDefinitionDmn;

    @Autowired
    ConfigValueDmn configValueDmn;

    @Autowired
    HealthManagerSvc healthManagerSvc;

    /**
     * Publishes AbnormalHealthEvent; recordServerExceed in this class listens for those events.
     */
    @Autowired
    ApplicationEventPublisher applicationEventPublisher;

    @Autowired
    AuditLogDmn auditLogDmn;

    /**
     * Application name and guid stamped on every audit entry that recordServerExceed creates.
     */
    final String SERVER_EXCEED_APP_NAME = "HEALTH_COLLECTOR";
    final String SERVER_EXCEED_APP_GUID = "74A5DC7F-F639-1FA1-E050-E05011AC0200";

    /**
     * Maximum fraction digits for percentages in event remarks; getMaximumFractionDigit replaces
     * null or out-of-range values with 2.
     */
    @Value("${dasc.health.max.fraction.digits:2}")
    Integer reportMaximumFractionDigits;
    
    /**
     * Usage thresholds in percent, compared against HealthKPI.getUsedPercent; these fields are
     * only fallbacks, because getCpuThreshold1 and its siblings return the ConfigSvc value
     * whenever one exists.
     */
    @Value("${dasc.health.cpu.topThreshold1:60}")
    Double cpuThreshold1 = 60D;
    @Value("${dasc.health.cpu.topThreshold2:70}")
    Double cpuThreshold2 = 70D;
    @Value("${dasc.health.cpu.topThreshold3:80}")
    Double cpuThreshold3 = 80D;
    /**
     * Notify repeat interval in seconds (CONFIG_TIMEOUT_UNIT), so the default 3000 means a
     * same-or-lower level is re-notified after 50 minutes; agents also receive it as their
     * subscription duration.
     */
    @Value("${dasc.health.cpu.duration:3000}")
    Integer cpuDuration = 3000;

    /**
     * Same three percent thresholds and seconds interval, for storage devices.
     */
    @Value("${dasc.health.hardDrive.topThreshold1:60}")
    Double storeThreshold1 = 60D;
    @Value("${dasc.health.hardDrive.topThreshold2:70}")
    Double storeThreshold2 = 70D;
    @Value("${dasc.health.hardDrive.topThreshold3:80}")
    Double storeThreshold3 = 80D;
    @Value("${dasc.health.hardDrive.duration:3000}")
    Integer storeDuration = 3000;

    /**
     * Same three percent thresholds and seconds interval, for memory devices.
     */
    @Value("${dasc.health.memory.topThreshold1:60}")
    Double memoryThreshold1 = 60D;
    @Value("${dasc.health.memory.topThreshold2:70}")
    Double memoryThreshold2 = 70D;
    @Value("${dasc.health.memory.topThreshold3:80}")
    Double memoryThreshold3 = 80D;
    @Value("${dasc.health.memory.duration:3000}")
    Integer memoryDuration = 3000;

    /**
     * Same three percent thresholds and seconds interval, for network devices.
     */
    @Value("${dasc.health.netcard.topThreshold1:60}")
    Double networkThreshold1 = 60D;
    @Value("${dasc.health.netcard.topThreshold2:70}")
    Double networkThreshold2 = 70D;
    @Value("${dasc.health.netcard.topThreshold3:80}")
    Double networkThreshold3 = 80D;
    @Value("${dasc.health.netcard.duration:3000}")
    Integer networkDuration = 3000;

    /**
     * Gates only checkServerAlive; KPI reports, threshold events and registration work whatever
     * this flag holds.
     */
    @Value("${dasc.health.enable:false}")
    String healthEnable;

    // 不再发送通知
    final static int NOTIFICATION_DURATION_ONCE = 0;

    // 不再处理
    final static int HANDLE_INTERVAL_NEVER = -1;

    /**
     * A level whose timeout is 0 is treated as switched off by checkServerAlive; it is also the
     * starting timeout of every InactiveLevelConfig.
     */
    final static int SERVER_INACTIVE_NEVER = 0;

    /**
     * Unit of every configured timeout, interval and duration: all are seconds and are converted
     * to milliseconds before being compared with timestamps.
     */
    final static TimeUnit CONFIG_TIMEOUT_UNIT = TimeUnit.SECONDS;

    /**
     * ConfigSvc keys for the usage thresholds and intervals, looked up by the getters below on
     * every call.
     */
    private final String CPU_THRESHOLD_1 = "dasc.health.cpu.topThreshold1";
    private final String CPU_THRESHOLD_2 = "dasc.health.cpu.topThreshold2";
    private final String CPU_THRESHOLD_3 = "dasc.health.cpu.topThreshold3";
    private final String CPU_DURATION = "dasc.health.cpu.duration";

    private final String STORE_THRESHOLD_1 = "dasc.health.hardDriver.topThreshold1";
    private final String STORE_THRESHOLD_2 = "dasc.health.hardDriver.topThreshold2";
    private final String STORE_THRESHOLD_3 = "dasc.health.hardDriver.topThreshold3";
    private final String STORE_DURATION = "dasc.health.hardDriver.duration";

    private final String MEMORY_THRESHOLD_1 = "dasc.health.memory.topThreshold1";
    private final String MEMORY_THRESHOLD_2 = "dasc.health.memory.topThreshold2";
    private final String MEMORY_THRESHOLD_3 = "dasc.health.memory.topThreshold3";
    private final String MEMORY_DURATION = "dasc.health.memory.duration";

    private final String NETWORK_THRESHOLD_1 = "dasc.health.netcard.topThreshold1";
    private final String NETWORK_THRESHOLD_2 = "dasc.health.netcard.topThreshold2";
    private final String NETWORK_THRESHOLD_3 = "dasc.health.netcard.topThreshold3";
    private final String NETWORK_DURATION = "dasc.health.netcard.duration";

    /**
     * ConfigSvc keys for the three inactivity levels: notAlive is the timeout in seconds and
     * reportInterval the repeat interval in seconds, where 0 means notify once and -1 means never
     * handle.
     */
    private final String SERVER_ALIVE_TIMEOUT_THRESHOLD_1_TIMEOUT_FULLMARK = "dasc.health.alarm.level1.notAlive";
    private final String SERVER_ALIVE_TIMEOUT_THRESHOLD_1_HANDLEINTERVAL_FULLMARK = "dasc.health.alarm.level1.reportInterval";

    private final String SERVER_ALIVE_TIMEOUT_THRESHOLD_2_TIMEOUT_FULLMARK = "dasc.health.alarm.level2.notAlive";
    private final String SERVER_ALIVE_TIMEOUT_THRESHOLD_2_HANDLEINTERVAL_FULLMARK = "dasc.health.alarm.level2.reportInterval";

    private final String SERVER_ALIVE_TIMEOUT_THRESHOLD_3_TIMEOUT_FULLMARK = "dasc.health.alarm.level3.notAlive";
    private final String SERVER_ALIVE_TIMEOUT_THRESHOLD_3_HANDLEINTERVAL_FULLMARK = "dasc.health.alarm.level3.reportInterval";

    final static double FULL_PERCENT = 100D;
    final static double HEALTH_INDEX_VALUE_NONE = 0D;

    /**
     * Level returned by getOverlapLevel when a reading is below threshold1; needNotify never
     * reports this level.
     */
    final static int OVERLAP_TYPE_NONE = 0;

    /**
     * Turns each published AbnormalHealthEvent into one audit log entry, copying server name,
     * times, remark, result and severity, with the server port fixed at 0.
     */
    @EventListener(classes = AbnormalHealthEvent.class)
    void recordServerExceed(AbnormalHealthEvent exceedEvent) {
        AuditLog auditLog = new AuditLogEntity();
        auditLog.setUri(exceedEvent.getUri());

        auditLog.setUrl(exceedEvent.getUri());
        auditLog.setAppGuid(SERVER_EXCEED_APP_GUID);
        auditLog.setAppName(SERVER_EXCEED_APP_NAME);

        if (exceedEvent.getEventName() == ServerExceedName.INACTIVE) {
            auditLog.setEventName("服务器存活检查");
        } else {
            String equipmentName = exceedEvent.getType().getName();
            // Usage events name the device type; any type name containing the hard-disk word is
            // shown as disk instead.
            auditLog.setEventName(String.format("服务器%s使用率检查", equipmentName.contains("硬盘") ? "磁盘" : equipmentName));
        }
        // The event type is the ordinal of ServerExceedName, so reordering that enum changes the
        // meaning of numbers already stored.
        auditLog.setEventType(exceedEvent.getEventName().ordinal());
        auditLog.setEventGuid(exceedEvent.getEventName().toString());

        auditLog.setFinishTime(new Date(exceedEvent.getEndTime()));
        auditLog.setStartTime(new Date(exceedEvent.getBeginTime()));
        auditLog.setRemark(exceedEvent.getRemark());
        // Elapsed time is end minus begin in milliseconds; for usage events that spans from the
        // start of the KPI batch to this KPI.
        auditLog.setElapsedTime(exceedEvent.getEndTime() - exceedEvent.getBeginTime());
        auditLog.setResult(exceedEvent.getResult());

        auditLog.setServerName(exceedEvent.getServerName());
        auditLog.setServerPort(0);
        // The device name goes into the params column; handleInactiveStatus sets no device name on
        // its events.
        auditLog.setParams(exceedEvent.getDeviceName());
        auditLog.setServerity(exceedEvent.getServerity().getType());
        auditLog.setServerityName(exceedEvent.getServerity().getName());

        // Success is set regardless of severity; how serious the finding was is carried by the
        // severity fields above.
        auditLog.setSuccess(true);

        auditLogDmn.add(auditLog);
    }

    /**
     * Upserts a server by its identity and each of its devices by server guid and device name, and
     * a blank identity makes the call do nothing. Existing devices keep their guid, alias,
     * disabled flag and notify state, because only name, description, type and display unit are
     * overwritten here.
     */
    @Override
    public void reportServerInfo(ServerInfo serverInfo) {
        String guid = serverInfo.getIdentity();
        if (StringUtils.isNotBlank(guid)) {
            HealthServerEntity healthServerEntity = healthServerDmn.getByGuid(guid);
            if (healthServerEntity == null) {
                healthServerEntity = new HealthServerEntity();
                healthServerEntity.setGuid(guid);
            }
            // Registration counts as a heartbeat, so a new server starts with a last report time
            // and checkServerAlive covers it from the next pass.
            healthServerEntity.setLastReportTime(new Date());
            healthServerDmn.save(healthServerEntity);

            Collection<HealthDevice> devices = serverInfo.getDevices();
            for (HealthDevice healthDevice : devices) {
                HealthDeviceEntity healthDeviceEntity = healthDeviceDmn.findByServerGuidAndName(guid,
                        healthDevice.getName());
                if (healthDeviceEntity == null) {
                    healthDeviceEntity = new HealthDeviceEntity();
                    // The server guid is set only on creation; for existing rows the lookup above
                    // already matched it.
                    healthDeviceEntity.setServerGuid(healthServerEntity.getGuid());
                }
                healthDeviceEntity.setName(healthDevice.getName());
                healthDeviceEntity.setDesc(healthDevice.getDesc());
                healthDeviceEntity.setType(healthDevice.getType().getValue());

                healthDeviceEntity.setDisplayUnitName(healthDevice.getType().getUnitName());
                healthDeviceEntity.setDisplayUnitBase(healthDevice.getType().getUnitBase());

                healthDeviceDmn.save(healthDeviceEntity);
            }
        }
    }

    /**
     * Handles one KPI report. The heartbeat and threshold check run first, then each non-null KPI
     * is matched to a stored device by name and its max and used values are saved in one batch.
     * KPIs naming unknown devices are dropped, and a null or empty collection still counts as a
     * heartbeat, because the last report time is saved here and again inside handleServerOverlap.
     */
    @Override
    public void reportServerStatus(String serverGuid, Collection<HealthKPI> healthKpis) {
        // 各设备的使用率检查
        reportAlive(serverGuid);
        handleServerOverlap(serverGuid, healthKpis);

        if (CollectionUtils.isEmpty(healthKpis)) {
            return;
        }

        // Read after handleServerOverlap has saved notify date and level, so the entities saved at
        // the end are loaded after those changes.
        List<HealthDeviceEntity> devices = healthDeviceDmn.findByServerGuid(serverGuid);
        List<HealthDeviceEntity> updatedDevices = new ArrayList<HealthDeviceEntity>();

        int scale = getMaximumFractionDigit();

        final NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(scale);

        // Nulls are filtered here; handleServerOverlap saw them earlier, and handleDeviceOverlap
        // ignores a null KPI itself.
        healthKpis.stream().filter(Objects::nonNull).forEach(kpi -> {
            Optional<HealthDeviceEntity> deviceOptional = BeanUtil.filter(devices,
                    entity -> StringUtils.equals(entity.getName(), kpi.getName()));
            if (deviceOptional.isPresent()) {
                HealthDeviceEntity device = deviceOptional.get();
                device.setMax(kpi.getMax());
                device.setUsed(kpi.getUsed());
                updatedDevices.add(device);
            }
        });

        if (CollectionUtils.isNotEmpty(updatedDevices)) {
            healthDeviceDmn.save(updatedDevices);
        }
    }

    /**
     * Renders a value with the supplied NumberFormat, whose grouping and decimal marks follow the
     * default locale; with 2 fraction digits, 12.3456 becomes 12.35.
     */
    String getStatusValueString(double value, NumberFormat format) {
        return String.format("%s", format.format(value));
    }

    /**
     * Heartbeat that refreshes the last report time for a known server only. An unknown guid is
     * ignored, so a server must register through reportServerInfo before its heartbeats count. The
     * handle date is left unchanged.
     */
    @Override
    public void reportAlive(String serverUuid) {
        HealthServerEntity entity = healthServerDmn.getByGuid(serverUuid);
        if (entity != null) {
            entity.setLastReportTime(new Date());
            healthServerDmn.save(entity);
        }
    }

    /**
     * Checks every KPI of a known server against its device type's thresholds. The config is read
     * once for the whole report, and one begin time is shared while each KPI gets its own end
     * time. A null or empty KPI list, or an unknown server, produces no events.
     */
    @Override
    public void handleServerOverlap(String serverGuid, Collection<HealthKPI> healthKpis) {
        reportAlive(serverGuid);
        ServerOverlapConfig serverConf = getServerOverlapConfig();
        long beginTime = System.currentTimeMillis();

        if (CollectionUtil.isNotEmpty(healthKpis)) {
            HealthServerEntity server = healthServerDmn.getByGuid(serverGuid);
            // 各设备的使用率检查
            if (server != null) {
                healthKpis.stream().forEach(kpi -> {
                    handleDeviceOverlap(serverConf, server, kpi, beginTime, System.currentTimeMillis());
                });
            }
        }
    }

    /**
     * Grades one KPI reading and publishes an OVERLAP event when needNotify allows it, then stores
     * the notify date and level so the next reading is compared against them. Unregistered device
     * names and device types without thresholds return early. Example with thresholds 60/70/80 and
     * interval 3000: 75% gives level 2; a previous level 2 notified ten minutes ago suppresses it,
     * while a previous level 1 lets it through.
     */
    public void handleDeviceOverlap(ServerOverlapConfig serverConf, HealthServerEntity server, HealthKPI kpi,
            long beginTime, long endTime) {
        if (kpi != null) {
            HealthDeviceEntity device = healthDeviceDmn.findByServerGuidAndName(server.getGuid(), kpi.getName());
            if (device == null) {
                return;
            }
            DeviceOverlapConfig deviceConf = getDeviceOverlapConfig(serverConf, device.getType());
            if (deviceConf == null) {
                return;
            }

            final NumberFormat format = NumberFormat.getInstance();
            format.setMaximumFractionDigits(getMaximumFractionDigit());

            // 级别升高或超过通知间隔时发送通知
            int currentLevel = getOverlapLevel(deviceConf, kpi.getUsedPercent());
            if (needNotify(device.getNotifyDate(), device.getNotifyLevel(), currentLevel, deviceConf.duration)) {
                AbnormalHealthEvent abnormalEvent = new AbnormalHealthEvent(ServerExceedName.OVERLAP);
                abnormalEvent.setServerGuid(server.getGuid());
                abnormalEvent.setServerName(server.getAlias());
                // An empty server alias falls back to the guid; the device alias below uses
                // isBlank, so an all-space device alias is also replaced by the KPI name.
                if (StringUtils.isEmpty(abnormalEvent.getServerName())) {
                    abnormalEvent.setServerName(server.getGuid());
                }
                abnormalEvent.setEndTime(endTime);
                abnormalEvent.setBeginTime(beginTime);
                abnormalEvent.setType(kpi.getType());
                abnormalEvent.setDeviceName(device.getAlias());
                if (StringUtils.isBlank(abnormalEvent.getDeviceName())) {
                    abnormalEvent.setDeviceName(kpi.getName());
                }
                abnormalEvent.setUri("reportExceedStatus");
                // With 2 fraction digits, a used percent of 85.4567 appears as 85.46 in the
                // remark, followed by the level number.
                abnormalEvent.setRemark(String.format("设备【%s】的使用率【%s】超出【%s级】阈值", abnormalEvent.getDeviceName(),
                        format.format(kpi.getUsedPercent()), currentLevel));
                abnormalEvent.setResult(abnormalEvent.getRemark());
                // Levels 1, 2 and 3 map to NOTIFICATION, WARNING and FATAL severity.
                abnormalEvent.setServerity(getServerityByOverLapLevel(currentLevel));
                applicationEventPublisher.publishEvent(abnormalEvent);

                // Notify state is saved only when an event is sent, so after a reading falls the
                // older, higher level stays stored until the interval passes and a new event goes
                // out.
                device.setNotifyDate(new Date());
                device.setNotifyLevel(currentLevel);
                healthDeviceDmn.save(device);
            }
        }
    }

    /**
     * Does nothing unless dasc.health.enable parses as true; Boolean.parseBoolean ignores case.
     * One timestamp is used for every server in the pass. Runs once a minute.
     */
    @Scheduled(fixedDelay = 60000)
    public void checkServerAlive() {
        /*
         * 遍历所有服务器，根据上次存活报告时间确定未存活级别；
         * 若该级别启用且距上次处理已超过处理间隔（或从未处理），则发送通知并记录处理时间
         */
        if (healthEnable == null || !Boolean.parseBoolean(healthEnable)) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        List<HealthServerEntity> servers = healthServerDmn.findAll();
        // Inactivity levels are reloaded and sorted by timeout on each pass, so configuration
        // changes take effect on the next run.
        ServerInactiveConfig serverInactiveConfig = getServerInactiveConfig();

        if (CollectionUtils.isNotEmpty(servers)) {
            for (HealthServerEntity server : servers) {
                Date reportDate = server.getLastReportTime();
                // 第一次没有上报会过一段时间再通知，直接过滤掉
                if (reportDate == null) {
                    continue;
                }
                long reportTime = reportDate.getTime();
                long reportDuration = currentTime - reportTime;

                // Picks the highest level whose timeout the silence exceeds: with timeouts 300 and
                // 600, a server last heard 400 seconds ago lands in the 300-second level.
                InactiveLevelConfig conf = getServerInactiveLevelConfig(serverInactiveConfig, reportDuration);
                // Skip when no level is exceeded, when the matched level has timeout 0 (switched
                // off), or when its interval is -1 (never handle).
                if (conf == null || conf.threshold == SERVER_INACTIVE_NEVER || conf.duration == HANDLE_INTERVAL_NEVER) {
                    continue;
                }

                // The handle date throttles repeats. With interval 0, any earlier handling blocks
                // further events while the date is set; otherwise a new event needs more than
                // interval seconds since the last one. Example: with interval 600, a server
                // handled 500 s ago is skipped and one handled 700 s ago is notified.
                Date handleDate = server.getHandleDate();
                if (handleDate != null) {
                    if (conf.duration == NOTIFICATION_DURATION_ONCE
                            || currentTime - handleDate.getTime() <= CONFIG_TIMEOUT_UNIT.toMillis(conf.duration)) {
                        continue;
                    }
                }

                // The silence is shown in its largest whole unit by formatDuration, and the
                // matched level's severity is passed on.
                handleInactiveStatus(server, formatDuration(reportDuration), currentTime, conf.severity);
            }
        }

    }

    /**
     * Truncates to the largest unit strictly exceeded: 5,400,000 ms (90 minutes) gives 1 hour,
     * 90,000 ms gives 1 minute, and exactly 60,000 ms is not above a minute, so it gives 60
     * seconds.
     */
    String formatDuration(long duration) {
        if (duration > TimeUnit.HOURS.toMillis(1L)) {
            return TimeUnit.MILLISECONDS.toHours(duration) + "小时";
        } else if (duration > TimeUnit.MINUTES.toMillis(1L)) {
            return TimeUnit.MILLISECONDS.toMinutes(duration) + "分钟";
        }

        return TimeUnit.MILLISECONDS.toSeconds(duration) + "秒";

    }

    /**
     * Publishes one INACTIVE event for a server and records the handle date that checkServerAlive
     * uses to throttle repeats. A blank alias falls back to the guid and a null severity becomes
     * FATAL. Begin time is the pass's shared check time and end time is now, so the audit elapsed
     * time covers the pass up to this server.
     */
    public void handleInactiveStatus(HealthServerEntity healthServerEntity, String duration, long checkTime,
            AuditLogServerity serverity) {
        AbnormalHealthEvent abnormalEvent = new AbnormalHealthEvent(ServerExceedName.INACTIVE);
        abnormalEvent.setServerGuid(healthServerEntity.getGuid());
        abnormalEvent.setServerName(healthServerEntity.getAlias());

        if (StringUtils.isBlank(abnormalEvent.getServerName())) {
            abnormalEvent.setServerName(healthServerEntity.getGuid());
        }
        abnormalEvent.setServerity(serverity == null ? AuditLogServerity.FATAL : serverity);

        abnormalEvent.setRemark(String.format("超过%s未收到服务器[%s]的存活报告", duration, abnormalEvent.getServerName()));
        abnormalEvent.setResult(abnormalEvent.getRemark());

        abnormalEvent.setUri("reportAlive");
        abnormalEvent.setBeginTime(checkTime);
        abnormalEvent.setEndTime(System.currentTimeMillis());

        // Uses the wall clock rather than checkTime, so the next pass measures the repeat interval
        // from this moment.
        healthServerEntity.setHandleDate(new Date());
        healthServerDmn.save(healthServerEntity);

        applicationEventPublisher.publishEvent(abnormalEvent);

    }

    /**
     * Returns the highest level whose timeout in seconds the silence strictly exceeds, checking
     * level3 first; this relies on sort() having ordered the levels by ascending timeout. With
     * timeouts 0, 300 and 600, a silence of 400 s or of exactly 600 s returns level2, and any
     * silence above 0 ms returns at least level1. Null comes back only when the silence does not
     * exceed level1's timeout.
     */
    InactiveLevelConfig getServerInactiveLevelConfig(ServerInactiveConfig timeoutThresholds, long duration) {

        if (duration > CONFIG_TIMEOUT_UNIT.toMillis(timeoutThresholds.level3.threshold)) {
            return timeoutThresholds.level3;
        }

        if (duration > CONFIG_TIMEOUT_UNIT.toMillis(timeoutThresholds.level2.threshold)) {
            return timeoutThresholds.level2;
        }

        if (duration > CONFIG_TIMEOUT_UNIT.toMillis(timeoutThresholds.level1.threshold)) {
            return timeoutThresholds.level1;
        }

        return null;

    }

    /**
     * Builds the per-device thresholds an agent should watch and counts the request as a
     * heartbeat. Disabled devices are left out. Each entry carries its type's three percent
     * thresholds, the repeat interval with unit SECONDS and the device's default max, and a null
     * device list gives an empty list.
     */
    @Override
    public List<DeviceSubscribeInfo> getServerSubscribeInfo(String serverUuid) {
        reportAlive(serverUuid);
        List<DeviceSubscribeInfo> dsi = new ArrayList<DeviceSubscribeInfo>();

        List<HealthDeviceEntity> configuredDevices = healthDeviceDmn.findByServerGuid(serverUuid);
        if (Objects.nonNull(configuredDevices)) {
            ServerOverlapConfig config = getServerOverlapConfig();

            for (HealthDeviceEntity device : configuredDevices) {
                if (device.getDisabled()) {
                    continue;
                }
                
                DeviceSubscribeInfoDTO subscribeInfo = new DeviceSubscribeInfoDTO();
                subscribeInfo.setDurationUnit(TimeUnit.SECONDS.name());
                DeviceType devType = DeviceType.getInstance(device.getType());
                subscribeInfo.setType(devType);
                subscribeInfo.setName(device.getName());
                DeviceOverlapConfig conf = getDeviceOverlapConfig(config, devType);
                subscribeInfo.setDuration(conf.duration);
                subscribeInfo.setThreshold1(conf.threshold1);
                subscribeInfo.setThreshold2(conf.threshold2);
                subscribeInfo.setThreshold3(conf.threshold3);
                subscribeInfo.setMaxValue(device.getMaxDefault());

                dsi.add(subscribeInfo);
            }

            return dsi;
        }
        return dsi;
    }

    /**
     * Maps a device type to its thresholds; any other type yields null, which handleDeviceOverlap
     * treats as not monitored.
     */
    private DeviceOverlapConfig getDeviceOverlapConfig(ServerOverlapConfig conf, DeviceType type) {
        switch (type) {
        case CPU:
            return conf.cpu;
        case MEMORY:
            return conf.memory;
        case STORE:
            return conf.store;
        case NETWORK:
            return conf.network;
        default:
            return null;
        }
    }

    /**
     * Variant for the integer type code stored on HealthDeviceEntity, converted through
     * DeviceType.getInstance.
     */
    private DeviceOverlapConfig getDeviceOverlapConfig(ServerOverlapConfig conf, int type) {
        return getDeviceOverlapConfig(conf, DeviceType.getInstance(type));
    }

    /**
     * Assembles a fresh snapshot of all four types' thresholds and intervals at one ConfigSvc
     * lookup per value; handleServerOverlap and getServerSubscribeInfo build it once per call and
     * reuse it for every device.
     */
    private ServerOverlapConfig getServerOverlapConfig() {
        ServerOverlapConfig conf = new ServerOverlapConfig();
        conf.cpu.threshold1 = getCpuThreshold1();
        conf.cpu.duration = getCpuDuration();
        conf.cpu.threshold2 = getCpuThreshold2();
        conf.cpu.threshold3 = getCpuThreshold3();

        conf.store.duration = getStoreDuration();
        conf.store.threshold1 = getStoreThreshold1();
        conf.store.threshold2 = getStoreThreshold2();
        conf.store.threshold3 = getStoreThreshold3();

        conf.memory.threshold3 = getMemoryThreshold3();
        conf.memory.threshold1 = getMemoryThreshold1();
        conf.memory.threshold2 = getMemoryThreshold2();
        conf.memory.duration = getMemoryDuration();

        conf.network.duration = getNetworkDuration();
        conf.network.threshold1 = getNetworkThreshold1();
        conf.network.threshold2 = getNetworkThreshold2();
        conf.network.threshold3 = getNetworkThreshold3();

        return conf;
    }

    /**
     * Decides whether a graded reading is reported. Level 0 never is; a device never notified
     * always is; a level above the last notified one always is, and a null last level with a date
     * set counts as a rise. The same or a lower level is reported only when the interval is
     * positive and more than interval seconds have passed since the last notify. Example with
     * interval 3000: if level 2 was notified 10 minutes ago, current level 2 gives false and
     * current level 3 gives true.
     */
    private boolean needNotify(Date lastHandleDate, Integer lastLevel, Integer currentLevel, int duration) {
        if (currentLevel <= OVERLAP_TYPE_NONE) {
            return false;
        }

        if (lastHandleDate == null) {
            return true;
        }

        if (lastLevel != null && currentLevel <= lastLevel) {
            long now = System.currentTimeMillis();
            // With interval 0, the same or a lower level is never repeated; only a rise in level
            // produces another event.
            if (duration > NOTIFICATION_DURATION_ONCE
                    && now - lastHandleDate.getTime() > CONFIG_TIMEOUT_UNIT.toMillis(duration)) {
                return true;
            }

            return false;
        }

        return true;
    }

    /**
     * Checks the highest threshold first with >=, so a value equal to a threshold takes that
     * level: with 60/70/80, 80 gives 3, 79.9 gives 2 and 59.9 gives 0. The first check that
     * matches wins, so if threshold3 is set below threshold1, every reading at or above threshold3
     * is level 3.
     */
    private int getOverlapLevel(DeviceOverlapConfig deviceConf, double value) {
        if (value >= deviceConf.threshold3) {
            return 3;
        }

        if (value >= deviceConf.threshold2) {
            return 2;
        }

        if (value >= deviceConf.threshold1) {
            return 1;
        }

        return OVERLAP_TYPE_NONE;
    }

    /**
     * Picks level 1 to 3 by number; any other number yields null.
     */
    InactiveLevelConfig getInactiveLevelConfig(ServerInactiveConfig conf, int overIndicatorType) {
        switch (overIndicatorType) {
        case 1:
            return conf.level1;
        case 2:
            return conf.level2;
        case 3:
            return conf.level3;
        default:
            return null;
        }
    }

    /**
     * Negative levels map like their positive counterparts through the absolute value; 0 and
     * anything above 3 give NORMAL.
     */
    AuditLogServerity getServerityByOverLapLevel(int overLapType) { // 1,2,3,-1,-2,-3
        overLapType = Math.abs(overLapType);
        switch (overLapType) {
        case 1:
            return AuditLogServerity.NOTIFICATION;
        case 2:
            return AuditLogServerity.WARNING;
        case 3:
            return AuditLogServerity.FATAL;
        default:
            return AuditLogServerity.NORMAL;

        }
    }

    @Override
    public void modifyServer(SimpleServerDTO dto) {
        healthServerDmn.modify(dto);
    }

    /**
     * Removes the devices stored under these server guids before removing the servers themselves.
     */
    @Override
    public void deleteServers(List<String> serverGuids) {
        healthDeviceDmn.deleteByServerGuids(serverGuids);
        healthServerDmn.deleteByGuids(serverGuids);
    }

    /**
     * Returns alias and identity only; an empty or null result from findAll gives an empty list.
     */
    @Override
    public List<ServerInfo> listServers() {
        List<HealthServerEntity> list = healthServerDmn.findAll();
        List<ServerInfo> dtos = new ArrayList<ServerInfo>();

        if (CollectionUtils.isNotEmpty(list)) {
            dtos = list.stream().filter(Objects::nonNull).map(this::convertHealthServer2DTO)
                    .collect(Collectors.toList());
        }
        return dtos;
    }

    /**
     * Copies only the alias and the guid (as identity), and returns null for a null entity;
     * listServers filters nulls out before calling it.
     */
    ServerInfo convertHealthServer2DTO(HealthServerEntity entity) {
        ServerInfoDTO dto = null;
        if (Objects.nonNull(entity)) {
            dto = new ServerInfoDTO();
            dto.setAlias(entity.getAlias());
            dto.setIdentity(entity.getGuid());
        }
        return dto;
    }

    /**
     * A null entity gives null. maxDefault is copied only when present, so otherwise the DTO keeps
     * its own default, and the stored integer type becomes a DeviceType.
     */
    SimpleDeviceDTO convertHealthDevice2DTO(HealthDeviceEntity entity) {
        if (entity == null) {
            return null;
        }

        SimpleDeviceDTO dto = new SimpleDeviceDTO();
        dto.setGuid(entity.getGuid());
        dto.setDisabled(entity.getDisabled());
        dto.setAlias(entity.getAlias());
        dto.setDesc(entity.getDesc());
        dto.setName(entity.getName());
        if (Objects.nonNull(entity.getMaxDefault())) {
            dto.setMaxDefault(entity.getMaxDefault());
        }
        dto.setType(DeviceType.getInstance(entity.getType()));

        return dto;
    }

    @Override
    public HealthServerEntity loadServer(String guid) {
        return healthServerDmn.loadByGuid(guid);
    }

    /**
     * Devices of one server, sorted by DeviceType in enum declaration order and then by name; an
     * empty or null result gives an immutable empty list.
     */
    @Override
    public Collection<SimpleDeviceDTO> listDevicesOfServer(String serverGuid) {
        List<HealthDeviceEntity> devices = healthDeviceDmn.findByServerGuid(serverGuid);
        if (CollectionUtils.isEmpty(devices)) {
            return Collections.emptyList();
        }

        return devices.stream().filter(Objects::nonNull).map(this::convertHealthDevice2DTO)
                .sorted(Comparator.comparing(SimpleDeviceDTO::getType).thenComparing(SimpleDeviceDTO::getName))
                .collect(Collectors.toList());
    }

    /**
     * When loadByGuid returns null, the result is null through convertHealthDevice2DTO.
     */
    @Override
    public SimpleDeviceDTO loadDevice(String guid) {
        HealthDeviceEntity entity = healthDeviceDmn.loadByGuid(guid);
        return convertHealthDevice2DTO(entity);
    }

    @Override
    public void modifyDevice(SimpleDeviceDTO dto) {
        healthDeviceDmn.modify(dto);
    }

    /**
     * Serialises the four device types in the fixed order CPU, MEMORY, STORE, NETWORK under a
     * types array, where each type is the constant's toString and each name is its display name.
     */
    @Override
    public String prepare() {
        JSONObject prepareData = new JSONObject();

        JSONArray typeList = new JSONArray();
        typeList.add(getTypeMeta(DeviceType.CPU.toString(), DeviceType.CPU.getName()));
        typeList.add(getTypeMeta(DeviceType.MEMORY.toString(), DeviceType.MEMORY.getName()));
        typeList.add(getTypeMeta(DeviceType.STORE.toString(), DeviceType.STORE.getName()));
        typeList.add(getTypeMeta(DeviceType.NETWORK.toString(), DeviceType.NETWORK.getName()));

        prepareData.put("types", typeList);

        return JSON.toJSONString(prepareData);
    }

    JSONObject getTypeMeta(String type, String name) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        jsonObject.put("name", name);
        return jsonObject;
    }

    /**
     * Loads the three inactivity levels from ConfigSvc, with a missing key leaving timeout 0 or
     * interval 0, then sorts them by timeout. Because sort reassigns severities by position, the
     * shortest timeout always reports NOTIFICATION and the longest FATAL, whichever keys they came
     * from. Example: level1 600, level2 300 and level3 900 become 300, 600 and 900 with
     * NOTIFICATION, WARNING and FATAL.
     */
    ServerInactiveConfig getServerInactiveConfig() {
        ServerInactiveConfig threshold = new ServerInactiveConfig(new InactiveLevelConfig(),
                new InactiveLevelConfig(), new InactiveLevelConfig());

        Integer timeout = configSvc.getIntegerValueByFullMark(SERVER_ALIVE_TIMEOUT_THRESHOLD_1_TIMEOUT_FULLMARK);
        if (Objects.nonNull(timeout)) {
            threshold.level1.threshold = timeout;
        }
        Integer interval = configSvc.getIntegerValueByFullMark(SERVER_ALIVE_TIMEOUT_THRESHOLD_1_HANDLEINTERVAL_FULLMARK);
        if (Objects.nonNull(interval)) {
            threshold.level1.duration = interval;
        }

        timeout = configSvc.getIntegerValueByFullMark(SERVER_ALIVE_TIMEOUT_THRESHOLD_2_TIMEOUT_FULLMARK);
        if (Objects.nonNull(timeout)) {
            threshold.level2.threshold = timeout;
        }
        interval = configSvc.getIntegerValueByFullMark(SERVER_ALIVE_TIMEOUT_THRESHOLD_2_HANDLEINTERVAL_FULLMARK);
        if (Objects.nonNull(interval)) {
            threshold.level2.duration = interval;
        }

        timeout = configSvc.getIntegerValueByFullMark(SERVER_ALIVE_TIMEOUT_THRESHOLD_3_TIMEOUT_FULLMARK);
        if (Objects.nonNull(timeout)) {
            threshold.level3.threshold = timeout;
        }
        interval = configSvc.getIntegerValueByFullMark(SERVER_ALIVE_TIMEOUT_THRESHOLD_3_HANDLEINTERVAL_FULLMARK);
        if (Objects.nonNull(interval)) {
            threshold.level3.duration = interval;
        }
        return threshold.sort();
    }

    /**
     * Returns the ConfigSvc value for the key when present, otherwise the injected property; the
     * other threshold and duration getters below follow the same rule with their own keys.
     */
    @Override
    public double getCpuThreshold1() {
        if (configSvc != null) {
            Double configValue = configSvc.getDoubleValueByFullMark(CPU_THRESHOLD_1);
            return Objects.nonNull(configValue) ? configValue : cpuThreshold1;
        }
        return cpuThreshold1;
    }

    @Override
    public double getCpuThreshold2() {
        if (configSvc != null) {
            Double configValue = configSvc.getDoubleValueByFullMark(CPU_THRESHOLD_2);
            return Objects.nonNull(configValue) ? configValue : cpuThreshold2;
        }
        return cpuThreshold2;
    }

    @Override
    public double getCpuThreshold3() {
        if (configSvc != null) {
            Double configValue = configSvc.getDoubleValueByFullMark(CPU_THRESHOLD_3);
            return Objects.nonNull(configValue) ? configValue : cpuThreshold3;
        }
        return cpuThreshold3;
    }

    /**
     * Integer variant of the same lookup; the value is the notify repeat interval in seconds for
     * CPU devices.
     */
    @Override
    public int getCpuDuration() {
        if (configSvc != null) {
            Integer configValue = configSvc.getIntegerValueByFullMark(CPU_DURATION);
            return Objects.nonNull(configValue) ? configValue : cpuDuration;
        }
        return cpuDuration;
    }

    @Override
    public double getStoreThreshold1() {
        if (configSvc != null) {
            Double configValue = configSvc.getDoubleValueByFullMark(STORE_THRESHOLD_1);
            return Objects.nonNull(configValue) ? configValue : storeThreshold1;
        }
        return storeThreshold1;
    }

    @Override
    public double getStoreThreshold2() {
        if (configSvc != null) {
            Double configValue = configSvc.getDoubleValueByFullMark(STORE_THRESHOLD_2);
            return Objects.nonNull(configValue) ? configValue : storeThreshold2;
        }
        return storeThreshold2;
    }

    @Override
    public double getStoreThreshold3() {
        if (configSvc != null) {
            Double configValue = configSvc.getDoubleValueByFullMark(STORE_THRESHOLD_3);
            return Objects.nonNull(configValue) ? configValue : storeThreshold3;
        }
        return storeThreshold3;
    }

    @Override
    public int getStoreDuration() {
        if (configSvc != null) {
            Integer configValue = configSvc.getIntegerValueByFullMark(STORE_DURATION);
            return Objects.nonNull(configValue) ? configValue : storeDuration;
        }
        return storeDuration;
    }

    @Override
    public double getMemoryThreshold1() {
        if (configSvc != null) {
            Double configValue = configSvc.getDoubleValueByFullMark(MEMORY_THRESHOLD_1);
            return Objects.nonNull(configValue) ? configValue : memoryThreshold1;
        }
        return memoryThreshold1;
    }

    @Override
    public double getMemoryThreshold2() {
        if (configSvc != null) {
            Double configValue = configSvc.getDoubleValueByFullMark(MEMORY_THRESHOLD_2);
            return Objects.nonNull(configValue) ? configValue : memoryThreshold2;
        }
        return memoryThreshold2;
    }

    @Override
    public double getMemoryThreshold3() {
        if (configSvc != null) {
            Double configValue = configSvc.getDoubleValueByFullMark(MEMORY_THRESHOLD_3);
            return Objects.nonNull(configValue) ? configValue : memoryThreshold3;
        }
        return memoryThreshold3;
    }

    @Override
    public int getMemoryDuration() {
        if (configSvc != null) {
            Integer configValue = configSvc.getIntegerValueByFullMark(MEMORY_DURATION);
            return Objects.nonNull(configValue) ? configValue : memoryDuration;
        }
        return memoryDuration;
    }

    @Override
    public double getNetworkThreshold1() {
        if (configSvc != null) {
            Double configValue = configSvc.getDoubleValueByFullMark(NETWORK_THRESHOLD_1);
            return Objects.nonNull(configValue) ? configValue : networkThreshold1;
        }
        return networkThreshold1;
    }

    @Override
    public double getNetworkThreshold2() {
        if (configSvc != null) {
            Double configValue = configSvc.getDoubleValueByFullMark(NETWORK_THRESHOLD_2);
            return Objects.nonNull(configValue) ? configValue : networkThreshold2;
        }
        return networkThreshold2;
    }

    @Override
    public double getNetworkThreshold3() {
        if (configSvc != null) {
            Double configValue = configSvc.getDoubleValueByFullMark(NETWORK_THRESHOLD_3);
            return Objects.nonNull(configValue) ? configValue : networkThreshold3;
        }
        return networkThreshold3;
    }

    @Override
    public int getNetworkDuration() {
        if (configSvc != null) {
            Integer configValue = configSvc.getIntegerValueByFullMark(NETWORK_DURATION);
            return Objects.nonNull(configValue) ? configValue : networkDuration;
        }
        return networkDuration;
    }

    /**
     * Replaces null, negative, or 10-and-above digit counts with 2, so 12 becomes 2, while 0 is
     * kept and gives whole numbers.
     */
    int getMaximumFractionDigit() {
        if (reportMaximumFractionDigits == null) {
            return 2;
        }

        if (reportMaximumFractionDigits < 0 || reportMaximumFractionDigits >= 10) {
            return 2;
        }

        return reportMaximumFractionDigits;
    }

    /**
     * Per-type percent thresholds for levels 1 to 3 plus the notify repeat interval in seconds,
     * filled by getServerOverlapConfig.
     */
    private class DeviceOverlapConfig {
        double threshold1;
        double threshold2;
        double threshold3;
        int duration;
    }

    /**
     * One inactivity level: threshold is the silence timeout in seconds (0 switches the level
     * off), duration is the repeat interval in seconds (0 once, -1 never), and severity is set by
     * its position in ServerInactiveConfig.
     */
    private class InactiveLevelConfig {
        int threshold = SERVER_INACTIVE_NEVER;
        int duration = NOTIFICATION_DURATION_ONCE;
        AuditLogServerity severity = AuditLogServerity.NORMAL;

        public int getThreshold() {
            return threshold;
        }

        public void setThreshold(int threshold) {
            this.threshold = threshold;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

    }

    /**
     * Holds the three inactivity levels, in order of increasing timeout once sort() has run.
     */
    private class ServerInactiveConfig {

        final static int SIZE_TWO = 2;
        final static int SIZE_SINGLE = 1;

        InactiveLevelConfig level1;
        InactiveLevelConfig level2;
        InactiveLevelConfig level3;

        ServerInactiveConfig(InactiveLevelConfig... levelConfigs) {
            setArrayValues(levelConfigs);
        }

        /**
         * Assigns levels by position and then overwrites every severity by position, so severity
         * follows the slot rather than the object passed in.
         */
        void setArrayValues(InactiveLevelConfig[] levelConfigs) {
            if (ArrayUtils.isNotEmpty(levelConfigs)) {
                int length = levelConfigs.length;
                if (length > SIZE_TWO) {
                    level1 = levelConfigs[0];
                    level2 = levelConfigs[1];
                    level3 = levelConfigs[2];
                } else if (length == SIZE_TWO) {
                    level1 = levelConfigs[0];
                    level2 = levelConfigs[1];
                } else if (length == SIZE_SINGLE) {
                    level1 = levelConfigs[0];
                }
            }
            level1.severity = AuditLogServerity.NOTIFICATION;
            level2.severity = AuditLogServerity.WARNING;
            level3.severity = AuditLogServerity.FATAL;
        }

        // 按阈值升序重排各级配置
        ServerInactiveConfig sort() {
            // Stream sorting is stable here, so levels with equal timeouts keep their relative
            // order before severities are reassigned.
            InactiveLevelConfig[] array = { level1, level2, level3 };
            InactiveLevelConfig[] newArray = Stream.of(array)
                    .sorted(Comparator.comparing(InactiveLevelConfig::getThreshold))
                    .toArray(InactiveLevelConfig[]::new);

            setArrayValues(newArray);
            return this;
        }
    }

    /**
     * Threshold sets for the four monitored device types, each starting at zero until
     * getServerOverlapConfig fills it.
     */
    private class ServerOverlapConfig {
        DeviceOverlapConfig cpu = new DeviceOverlapConfig();
        DeviceOverlapConfig memory = new DeviceOverlapConfig();
        DeviceOverlapConfig store = new DeviceOverlapConfig();
        DeviceOverlapConfig network = new DeviceOverlapConfig();
    }

}
