/*
 * Integration tests for the collector-facing report service. Each test calls the service through
 * the HTTP proxy, then checks the rows it wrote with plain SQL. kpis builds CPU readings out of
 * 100, and auditRows reads back the audit log rows written for over-threshold reports, filtered by
 * server name and in insertion order. Every test registers its own server identity because the
 * database is shared.
 */
package com.melnelor.dasc.health.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import com.melnelor.dasc.HealthTestBase;
import com.melnelor.dasc.health.api.DeviceSubscribeInfo;
import com.melnelor.dasc.health.api.DeviceType;
import com.melnelor.dasc.health.api.HealthKPI;
import com.melnelor.dasc.health.api.HealthReportPubSvc;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The collector's calls, made over HTTP as a collector makes them.
 */
class HealthReportPubSvcTest extends HealthTestBase {

    /**
     * Arguments are pairs of name and percent. Each KPI is typed CPU with max 100, so used and
     * usedPercent carry the same number: ("cpu", 20D) means 20 used out of 100. Callers change the
     * type afterwards for other kinds of device.
     */
    static List<HealthKPI> kpis(Object... nameAndPercent) {
        List<HealthKPI> list = new ArrayList<>();
        for (int i = 0; i < nameAndPercent.length; i += 2) {
            HealthKPI kpi = new HealthKPI();
            kpi.setName((String) nameAndPercent[i]);
            kpi.setType(DeviceType.CPU);
            kpi.setMax(100);
            kpi.setUsed((Double) nameAndPercent[i + 1]);
            kpi.setUsedPercent((Double) nameAndPercent[i + 1]);
            list.add(kpi);
        }
        return list;
    }

    /**
     * Ordering by id makes assertions see audit rows in the order they were written.
     */
    List<Map<String, Object>> auditRows(String server) {
        return jdbc.queryForList("select event_name, serverity_name, remark, params from audit_log_entity"
                + " where server_name = ? order by id", server);
    }

    @Test
    void reportServerInfoRegistersTheServerAndItsDevices() {
        register("col-1", "cpu", DeviceType.CPU, "sda", DeviceType.STORE);
        // The blank identity is sent on purpose; the count below expects that no server row with a
        // blank guid is stored.
        register(" ", "cpu", DeviceType.CPU);

        assertThat(jdbc.queryForObject("select last_report_time from health_server_entity where guid = 'col-1'",
                Timestamp.class)).isNotNull();
        assertThat(jdbc.queryForObject("select count(*) from health_server_entity where trim(guid) = ''", Integer.class))
                .isZero();
        // H2 returns column labels in upper case, hence the keys. CPU is expected as type 1 with
        // "%" and base 1, and STORE as type 3 with "GB" and base 1073741824.
        assertThat(jdbc.queryForList("select name, type, display_unit_name, display_unit_base from health_device_entity"
                + " where server_guid = 'col-1' order by name")).extracting(row -> tuple(row.get("NAME"), row.get("TYPE"),
                        row.get("DISPLAY_UNIT_NAME"), row.get("DISPLAY_UNIT_BASE")))
                .containsExactly(tuple("cpu", 1, "%", 1L), tuple("sda", 3, "GB", 1073741824L));
    }

    @Test
    void reportAliveStampsTheLastReportTime() {
        register("col-2");
        // Backdating the stamp to the epoch lets the assertion tell a new stamp from the one
        // written at registration.
        jdbc.update("update health_server_entity set last_report_time = ? where guid = 'col-2'", new Timestamp(0));

        collector().reportAlive("col-2");

        // The assertion allows up to a minute between the call and the check.
        assertThat(jdbc.queryForObject("select last_report_time from health_server_entity where guid = 'col-2'",
                Timestamp.class).getTime()).isGreaterThan(System.currentTimeMillis() - 60000);
    }

    @Test
    void subscribeInfoGivesEnabledDevicesTheirThresholdsConfigFirstThenProperties() {
        // cpu has neither a config row nor a property, so it gets 60, 70 and 80 with duration
        // 3000. For mem, the config row's 55 wins, 72 comes from the test property and 80 stays,
        // and maxValue 16 comes from max_default. eth0 is disabled and must be absent.
        register("col-3", "cpu", DeviceType.CPU, "mem", DeviceType.MEMORY, "eth0", DeviceType.NETWORK);
        jdbc.update("update health_device_entity set max_default = 16 where server_guid = 'col-3' and name = 'mem'");
        jdbc.update("update health_device_entity set disabled = true where server_guid = 'col-3' and name = 'eth0'");
        setConfig("dasc.health.memory.topThreshold1", "55");
        // The finally block removes the config row so later tests on the shared database see no
        // memory override.
        try {
            List<DeviceSubscribeInfo> infos = collector().getServerSubscribeInfo("col-3");

            assertThat(infos).extracting(DeviceSubscribeInfo::getName, DeviceSubscribeInfo::getThreshold1,
                    DeviceSubscribeInfo::getThreshold2, DeviceSubscribeInfo::getThreshold3, DeviceSubscribeInfo::getDuration,
                    DeviceSubscribeInfo::getMaxValue).containsExactlyInAnyOrder(tuple("cpu", 60D, 70D, 80D, 3000, null),
                            tuple("mem", 55D, 72D, 80D, 3000, 16D));
        } finally {
            setConfig("dasc.health.memory.topThreshold1", null);
        }
    }

    @Test
    void reportNormalStatusStoresUsageOnMatchingDevicesAndDropsTheRest() {
        register("col-4", "cpu", DeviceType.CPU);

        // "ghost" has no device on col-4, so its reading is dropped and only the cpu row gets max
        // 100 and used 20.
        collector().reportNormalStatus("col-4", kpis("cpu", 20D, "ghost", 30D));

        assertThat(jdbc.queryForList("select name, max_value, used_value from health_device_entity where server_guid = 'col-4'"))
                .extracting(row -> tuple(row.get("NAME"), row.get("MAX_VALUE"), row.get("USED_VALUE")))
                .containsExactly(tuple("cpu", 100D, 20D));
    }

    @Test
    void reportOverlapStatusWritesOneAuditRowPerNotice() {
        register("col-5", "cpu", DeviceType.CPU, "sda", DeviceType.STORE);
        HealthReportPubSvc collector = collector();

        // With CPU thresholds 60, 70 and 80, a reading of 75 reaches level 2 and writes a row. The
        // repeat at 75 is the same level within the duration, so it writes nothing. 85 is a higher
        // level and is written at once as level 3.
        collector.reportOverlapStatus("col-5", kpis("cpu", 75D));
        collector.reportOverlapStatus("col-5", kpis("cpu", 75D));
        collector.reportOverlapStatus("col-5", kpis("cpu", 85D));
        HealthKPI disk = kpis("sda", 90D).get(0);
        // The disk reading is retyped as STORE, so it is checked against the storage event and
        // thresholds.
        disk.setType(DeviceType.STORE);
        collector.reportOverlapStatus("col-5", List.of(disk));

        assertThat(auditRows("col-5")).extracting(row -> tuple(row.get("EVENT_NAME"), row.get("SERVERITY_NAME"), row.get("REMARK")))
                .containsExactly(tuple("服务器CPU使用率检查", "警告", "设备【cpu】的使用率【75】超出【2级】阈值"),
                        tuple("服务器CPU使用率检查", "严重", "设备【cpu】的使用率【85】超出【3级】阈值"),
                        tuple("服务器磁盘使用率检查", "严重", "设备【sda】的使用率【90】超出【3级】阈值"));
    }

    @Test
    void levelBoundsAreInclusive() {
        register("col-6", "c59", DeviceType.CPU, "c60", DeviceType.CPU, "c80", DeviceType.CPU);

        // 59.99 stays below the level-1 bound of 60 and writes nothing. Exactly 60 is level 1 and
        // exactly 80 is level 3, so a bound counts as reached. The params column holds the device
        // name.
        collector().reportOverlapStatus("col-6", kpis("c59", 59.99D, "c60", 60D, "c80", 80D));

        assertThat(auditRows("col-6")).extracting(row -> tuple(row.get("PARAMS"), row.get("SERVERITY_NAME")))
                .containsExactly(tuple("c60", "通知"), tuple("c80", "严重"));
    }

    @Test
    void theSameOrALowerLevelNotifiesAgainOnlyAfterAPositiveDuration() {
        register("col-7", "cpu", DeviceType.CPU);
        HealthReportPubSvc collector = collector();
        String backdate = "update health_device_entity set notify_date = ? where server_guid = 'col-7'";

        // 75 sets level 2. The following 65 is the lower level 1 within the duration, so only one
        // row is written.
        collector.reportOverlapStatus("col-7", kpis("cpu", 75D));
        collector.reportOverlapStatus("col-7", kpis("cpu", 65D));
        assertThat(auditRows("col-7")).hasSize(1);

        // Backdating notify_date by 3001 seconds puts it just past the 3000-second duration, so
        // the same 65 reading is noticed again.
        jdbc.update(backdate, new Timestamp(System.currentTimeMillis() - 3001000L));
        collector.reportOverlapStatus("col-7", kpis("cpu", 65D));
        assertThat(auditRows("col-7")).hasSize(2);

        // A duration of 0 turns repeats off: even with notify_date at the epoch, a repeat at level
        // 1 writes nothing.
        setConfig("dasc.health.cpu.duration", "0");
        try {
            jdbc.update(backdate, new Timestamp(0));
            collector.reportOverlapStatus("col-7", kpis("cpu", 65D));
            assertThat(auditRows("col-7")).hasSize(2);
        } finally {
            setConfig("dasc.health.cpu.duration", null);
        }
    }
}
