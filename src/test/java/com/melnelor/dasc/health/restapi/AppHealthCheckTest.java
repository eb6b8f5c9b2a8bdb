/*
 * Integration tests for application node health checks. A JDK HttpServer on a free local port
 * plays the application nodes: it answers 200 for paths under /ok/ and 500 for all others, and
 * records each path requested. Nodes are added and deleted through the REST API, and GET /h/check
 * runs a check. Notices are counted in captured standard output, where the message sender in use
 * logs one "message to" line per notice. Before each test the node table is emptied, since the
 * database is shared.
 */
package com.melnelor.dasc.health.restapi;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melnelor.dasc.HealthTestBase;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@ExtendWith(OutputCaptureExtension.class)
class AppHealthCheckTest extends HealthTestBase {
    HttpServer nodes;
    /**
     * A copy-on-write list because the server's handler thread adds paths while the test thread
     * reads them.
     */
    List<String> requested = new CopyOnWriteArrayList<>();
    String base;

    @BeforeEach
    void startNodes() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base. A backlog of 0
        // uses the system default.
        nodes = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        nodes.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            // -1 sends no body; only paths under /ok/ count as healthy.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().startsWith("/ok/") ? 200 : 500, -1);
            exchange.close();
        });
        nodes.start();
        base = "http://127.0.0.1:" + nodes.getAddress().getPort();
        jdbc.update("delete from app_health_config_entity");
    }

    @AfterEach
    void stopNodes() {
        nodes.stop(0);
    }

    JSONArray listNodes(String app) {
        return JSON.parseObject(rest.getForObject("/apps/health/listNodes?guid=" + app, String.class)).getJSONArray("data");
    }

    void post(String url, String... params) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        assertThat(JSON.parseObject(rest.postForObject(url, form, String.class)).getBoolean("success")).isTrue();
    }

    /**
     * Output accumulates over the whole test, so this count is cumulative.
     */
    int messages(CapturedOutput output) {
        return StringUtils.countMatches(output.getOut(), "message to ");
    }

    @Test
    void nodesAreAddedListedCheckedAndDeleted(CapturedOutput output) {
        // The app links its notified user by guid, and the notice addresses that user by login
        // name.
        jdbc.update("insert into user_entity (guid, login_name) values (?, ?)", "u-alice", "alice");
        jdbc.update("insert into app_entity (guid, name, notified_user_guid) values (?, ?, ?)", "app-crm", "crm", "u-alice");
        // One prefix ends in a slash and one does not. The expected paths show each is joined to
        // h/health with exactly one slash.
        post("/apps/health/addNode", "guid", "app-crm", "accessUrl", base + "/ok/");
        post("/apps/health/addNode", "guid", "app-crm", "accessUrl", base + "/down");

        JSONArray listed = listNodes("app-crm");
        assertThat(listed).extracting(node -> ((JSONObject) node).getString("nodeUrlPrefix"))
                .containsExactlyInAnyOrder(base + "/ok/", base + "/down");

        rest.getForObject("/h/check", String.class);
        assertThat(requested).containsExactlyInAnyOrder("/ok/h/health", "/down/h/health");
        // Only the node answering 500 produces a notice.
        assertThat(messages(output)).isEqualTo(1);
        assertThat(output.getOut()).contains("message to alice: 应用【crm】的节点【" + base + "/down】无法访问！");

        String down = listed.stream().map(node -> (JSONObject) node)
                .filter(node -> node.getString("nodeUrlPrefix").endsWith("/down")).findFirst().get().getString("guid");
        post("/apps/health/deleteNode", "guid", down);
        assertThat(listNodes("app-crm")).hasSize(1);
        requested.clear();
        // After the failing node is deleted, only /ok is requested. The count stays at 1 because
        // the first notice is still in the captured output and no new one is added.
        rest.getForObject("/h/check", String.class);
        assertThat(requested).containsExactly("/ok/h/health");
        assertThat(messages(output)).isEqualTo(1);
    }

    @Test
    void aNodeThatCannotBeReachedIsReported(CapturedOutput output) {
        jdbc.update("insert into user_entity (guid, login_name) values (?, ?)", "u-bob", "bob");
        jdbc.update("insert into app_entity (guid, name, notified_user_guid) values (?, ?, ?)", "app-erp", "erp", "u-bob");
        post("/apps/health/addNode", "guid", "app-erp", "accessUrl", base);
        // Stopping the server before the check makes the connection fail, which is also reported
        // as unreachable.
        nodes.stop(0);

        rest.getForObject("/h/check", String.class);

        assertThat(output.getOut()).contains("message to bob: 应用【erp】的节点【" + base + "】无法访问！");
    }

    @Test
    void anAppWithNoNotifiedUserSendsNothing(CapturedOutput output) {
        // No notified user is set, so the failing node is still requested but no notice is
        // written.
        jdbc.update("insert into app_entity (guid, name) values (?, ?)", "app-lone", "lone");
        post("/apps/health/addNode", "guid", "app-lone", "accessUrl", base + "/down");

        rest.getForObject("/h/check", String.class);

        assertThat(requested).containsExactly("/down/h/health");
        assertThat(messages(output)).isZero();
    }
}
