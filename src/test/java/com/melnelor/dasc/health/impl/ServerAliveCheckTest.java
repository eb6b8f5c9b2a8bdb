/*
 * Integration tests for the scheduled not-alive check. Each test sets up to three alarm levels as
 * config rows, each a notAlive threshold in seconds plus a reportInterval for repeats. It then
 * backdates servers' last report times and calls checkServerAlive directly, switching the
 * healthEnable field by reflection. The after-each hook sets the switch back to false and removes
 * every level row, so other tests on the shared database start clean.
 */
package com.melnelor.dasc.health.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import com.melnelor.dasc.HealthTestBase;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.config.IntervalTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;
import org.springframework.scheduling.support.ScheduledMethodRunnable;
import org.springframework.test.util.ReflectionTestUtils;

class ServerAliveCheckTest extends HealthTestBase {
    static final String LEVEL = "dasc.health.alarm.level";

    @Autowired
    HealthManagerSvcImpl healthManagerSvcImpl;
    @Autowired
    ScheduledTaskHolder scheduledTaskHolder;

    @AfterEach
    void reset() {
        ReflectionTestUtils.setField(healthManagerSvcImpl, "healthEnable", "false");
        for (int level = 1; level <= 3; level++) {
            setConfig(LEVEL + level + ".notAlive", null);
            setConfig(LEVEL + level + ".reportInterval", null);
        }
    }

    void level(int level, String notAlive, String reportInterval) {
        setConfig(LEVEL + level + ".notAlive", notAlive);
        setConfig(LEVEL + level + ".reportInterval", reportInterval);
    }

    /**
     * Registers the server, sets its last report to the given number of seconds ago, and clears
     * handle_date so the server counts as not yet noticed.
     */
    void silence(String server, long seconds) {
        register(server);
        jdbc.update("update health_server_entity set last_report_time = ?, handle_date = null where guid = ?",
                new Timestamp(System.currentTimeMillis() - seconds * 1000), server);
    }

    /**
     * healthEnable is a string field, so "true" or "false" is written before the check runs. With
     * false, the check writes nothing.
     */
    void check(boolean enable) {
        ReflectionTestUtils.setField(healthManagerSvcImpl, "healthEnable", String.valueOf(enable));
        healthManagerSvcImpl.checkServerAlive();
    }

    List<Map<String, Object>> auditRows(String server) {
        return jdbc.queryForList("select event_name, serverity_name, remark from audit_log_entity where server_name = ?",
                server);
    }

    @Test
    void theCheckRunsEveryMinute() {
        // Finds the scheduled task that runs checkServerAlive and expects a fixed 60000 ms
        // interval. The casts assume an interval task that invokes a scheduled method.
        assertThat(scheduledTaskHolder.getScheduledTasks()).anySatisfy(task -> {
            assertThat(((ScheduledMethodRunnable) task.getTask().getRunnable()).getMethod().getName())
                    .isEqualTo("checkServerAlive");
            assertThat(((IntervalTask) task.getTask()).getInterval()).isEqualTo(60000L);
        });
    }

    @Test
    void aSilentServerIsReportedOncePerInterval() {
        // Every interval is 300 seconds. quiet-1 has been silent for 120 s, past level 1's 60 s
        // but short of level 2's 600 s, so it sits at level 1.
        level(1, "60", "300");
        level(2, "600", "300");
        level(3, "3600", "300");
        silence("quiet-1", 120);
        register("never-1");
        // A server with no last report time is expected to be skipped.
        jdbc.update("update health_server_entity set last_report_time = null where guid = 'never-1'");

        check(false);
        assertThat(auditRows("quiet-1")).isEmpty();

        // Two enabled runs write one row, because the second run falls inside the 300-second
        // interval since handle_date. The remark shows 120 seconds formatted as 2 minutes.
        check(true);
        check(true);
        assertThat(auditRows("quiet-1")).extracting(row -> tuple(row.get("EVENT_NAME"), row.get("SERVERITY_NAME"), row.get("REMARK")))
                .containsExactly(tuple("服务器存活检查", "通知", "超过2分钟未收到服务器[quiet-1]的存活报告"));
        assertThat(auditRows("never-1")).isEmpty();

        // Backdating handle_date by 301 s puts it just past the interval, so the next run writes a
        // second row.
        jdbc.update("update health_server_entity set handle_date = ? where guid = 'quiet-1'",
                new Timestamp(System.currentTimeMillis() - 301000L));
        check(true);
        assertThat(auditRows("quiet-1")).hasSize(2);
    }

    @Test
    void levelsAreSortedByThresholdAndAZeroLevelIsOff() {
        // Two levels are set out of order. The expectations show thresholds are matched after
        // sorting: 30 s reaches none, 120 s gets the warning severity of the 60 s threshold, and 2
        // hours gets the serious severity of the 3600 s threshold.
        level(1, "3600", "0");
        level(2, "60", "0");
        silence("quiet-30s", 30);
        silence("quiet-2m", 120);
        silence("quiet-2h", 7200);

        check(true);

        assertThat(auditRows("quiet-30s")).isEmpty();
        assertThat(auditRows("quiet-2m")).extracting(row -> row.get("SERVERITY_NAME")).containsExactly("警告");
        assertThat(auditRows("quiet-2h")).extracting(row -> row.get("SERVERITY_NAME")).containsExactly("严重");
    }

    @Test
    void aZeroIntervalNotifiesOnceAndMinusOneNever() {
        // An interval of 0 means one notice only: even with handle_date at the epoch, the second
        // run writes nothing. An interval of -1 means no notice: never-2, silent 700 s and past
        // level 2's 600 s, gets no row.
        level(1, "60", "0");
        level(2, "600", "-1");
        silence("once-1", 120);
        silence("never-2", 700);

        check(true);
        jdbc.update("update health_server_entity set handle_date = ? where guid = 'once-1'", new Timestamp(0));
        check(true);

        assertThat(auditRows("once-1")).hasSize(1);
        assertThat(auditRows("never-2")).isEmpty();
    }

    @Test
    void formatDurationTruncatesWithStrictBounds() {
        // 60000 ms is not more than a minute, so it stays in seconds. 60001 switches to minutes
        // and truncates to 1. 3600000 is exactly an hour and stays 60 minutes. 5400000 (90
        // minutes) truncates to 1 hour.
        assertThat(healthManagerSvcImpl.formatDuration(60000)).isEqualTo("60秒");
        assertThat(healthManagerSvcImpl.formatDuration(60001)).isEqualTo("1分钟");
        assertThat(healthManagerSvcImpl.formatDuration(3600000)).isEqualTo("60分钟");
        assertThat(healthManagerSvcImpl.formatDuration(5400000)).isEqualTo("1小时");
    }
}
