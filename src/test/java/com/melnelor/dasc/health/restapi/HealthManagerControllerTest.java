/*
 * Integration tests for the server and device management REST endpoints, called with the test REST
 * client and parsed with fastjson. Servers and devices are created through the collector
 * registration path, then listed, read, modified and deleted over HTTP. Results are checked in the
 * response's data field, and errors in its message field.
 */
package com.melnelor.dasc.health.restapi;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melnelor.dasc.HealthTestBase;
import com.melnelor.dasc.health.api.DeviceType;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

class HealthManagerControllerTest extends HealthTestBase {

    JSONObject get(String url) {
        return JSON.parseObject(rest.getForObject(url, String.class));
    }

    JSONObject post(String url, Object body) {
        return JSON.parseObject(rest.postForObject(url, body, String.class));
    }

    @Test
    void prepareListsTheFourDeviceTypes() {
        JSONArray types = get("/health/devices/prepare").getJSONObject("data").getJSONArray("types");
        // The four types are expected in exactly this order, each enum name paired with its
        // display name.
        assertThat(types).extracting(type -> ((JSONObject) type).getString("type") + "=" + ((JSONObject) type).getString("name"))
                .containsExactly("CPU=CPU", "MEMORY=内存", "STORE=硬盘", "NETWORK=网卡");
    }

    @Test
    void serversAreListedReadRenamedAndDeletedWithTheirDevices() {
        register("srv-a", "cpu0", DeviceType.CPU);
        register("srv-b", "cpu0", DeviceType.CPU);

        // contains rather than containsExactly, because servers from other tests stay in the
        // shared database.
        assertThat(get("/health/servers/list").getJSONArray("data")).extracting(s -> ((JSONObject) s).getString("identity"))
                .contains("srv-a", "srv-b");

        assertThat(post("/health/servers/modify", JSON.parseObject("{\"guid\":\"srv-a\",\"alias\":\"db\"}"))
                .getBoolean("success")).isTrue();
        JSONObject server = get("/health/servers/get?guid=srv-a").getJSONObject("data");
        assertThat(server.getString("guid")).isEqualTo("srv-a");
        assertThat(server.getString("alias")).isEqualTo("db");

        // The delete body is a JSON array of guids. The device count below shows the server's
        // devices are removed with it.
        post("/health/servers/delete", Collections.singletonList("srv-a"));
        assertThat(get("/health/servers/list").getJSONArray("data")).extracting(s -> ((JSONObject) s).getString("identity"))
                .contains("srv-b").doesNotContain("srv-a");
        assertThat(jdbc.queryForObject("select count(*) from health_device_entity where server_guid = 'srv-a'", Integer.class))
                .isZero();
    }

    @Test
    void devicesAreListedSortedReadAndModified() {
        // Devices are registered in scrambled order. The list comes back sorted by type code and
        // then by name, so cpu0 comes before cpu1 and the network device comes last.
        register("srv-d", "eth0", DeviceType.NETWORK, "sdb", DeviceType.STORE, "cpu1", DeviceType.CPU, "cpu0", DeviceType.CPU,
                "mem", DeviceType.MEMORY);

        JSONArray devices = get("/health/devices/list?serverGuid=srv-d").getJSONArray("data");
        assertThat(devices).extracting(d -> ((JSONObject) d).getString("name"))
                .containsExactly("cpu0", "cpu1", "mem", "sdb", "eth0");

        // Index 3 is sdb, the STORE device.
        String guid = devices.getJSONObject(3).getString("guid");
        JSONObject device = get("/health/devices/get?guid=" + guid).getJSONObject("data");
        // The type comes back as the enum name, though the database stores it as a number.
        assertThat(device.getString("type")).isEqualTo("STORE");

        // The object read back is edited and posted whole, so fields not changed here are sent
        // back as they were.
        device.put("alias", "data disk");
        device.put("maxDefault", 500);
        device.put("disabled", true);
        post("/health/devices/modify", device);
        device = get("/health/devices/get?guid=" + guid).getJSONObject("data");
        assertThat(device.getString("alias")).isEqualTo("data disk");
        assertThat(device.getDouble("maxDefault")).isEqualTo(500D);
        assertThat(device.getBoolean("disabled")).isTrue();
    }

    @Test
    void anUnknownGuidAnswersAnErrorNamingTheEntity() {
        // For both servers and devices, an unknown guid gives HTTP 500 with a message naming the
        // entity kind and the guid.
        for (String url : Arrays.asList("/health/servers/get?guid=nothing", "/health/devices/get?guid=nothing")) {
            ResponseEntity<String> response = rest.getForEntity(url, String.class);
            assertThat(response.getStatusCode()).isEqualTo(HttpStatus.INTERNAL_SERVER_ERROR);
            assertThat(JSON.parseObject(response.getBody()).getString("message")).matches("(可监控服务器|指标监控描述)\\[nothing\\]不存在");
        }
        // Modifying an unknown server fails with the same message.
        ResponseEntity<String> response = rest.postForEntity("/health/servers/modify",
                JSON.parseObject("{\"guid\":\"nothing\",\"alias\":\"x\"}"), String.class);
        assertThat(response.getBody()).contains("可监控服务器[nothing]不存在");
    }
}
