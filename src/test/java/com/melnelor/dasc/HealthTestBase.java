/*
 * Base for the integration tests. It starts the whole application against an in-memory H2 database
 * whose schema Hibernate creates at startup, and gives subclasses a REST client, a JDBC handle and
 * helpers that act as a collector would. Spring reuses one context for identical test
 * configuration, so rows persist across test classes; each test therefore uses its own server
 * identities and removes any config it sets. The extra property fixes the memory level-2 threshold
 * at 72.
 */
package com.melnelor.dasc;

import com.melnelor.dasc.health.api.DeviceType;
import com.melnelor.dasc.health.api.HealthDevice;
import com.melnelor.dasc.health.api.HealthReportPubSvc;
import com.melnelor.dasc.health.api.ServerInfoDTO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * The started service on a random port with an in-memory database; collectors reach it over HTTP.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.datasource.url=jdbc:h2:mem:dasc;DB_CLOSE_DELAY=-1", "spring.jpa.hibernate.ddl-auto=create",
        "dasc.health.memory.topThreshold2=72" })
public abstract class HealthTestBase {
    @LocalServerPort
    protected int port;
    @Autowired
    protected TestRestTemplate rest;
    @Autowired
    protected JdbcTemplate jdbc;

    // Builds a fresh proxy on each call. afterPropertiesSet must run before getObject, or the
    // proxy for the URL and interface is not created.
    protected HealthReportPubSvc collector() {
        HttpInvokerProxyFactoryBean proxy = new HttpInvokerProxyFactoryBean();
        proxy.setServiceUrl("http://127.0.0.1:" + port + "/remote/healthReportPubSvc");
        proxy.setServiceInterface(HealthReportPubSvc.class);
        proxy.afterPropertiesSet();
        return (HealthReportPubSvc) proxy.getObject();
    }

    /**
     * Registers a server through the collector path; devices are given as name, type pairs.
     */
    protected void register(String identity, Object... devices) {
        List<HealthDevice> list = new ArrayList<>();
        // Arguments are read as name and type pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException and a wrong type in either slot throws
        // ClassCastException. With no devices, the server is registered with an empty list.
        for (int i = 0; i < devices.length; i += 2) {
            HealthDevice device = new HealthDevice();
            device.setName((String) devices[i]);
            device.setType((DeviceType) devices[i + 1]);
            list.add(device);
        }
        ServerInfoDTO info = new ServerInfoDTO();
        info.setIdentity(identity);
        info.setDevices(list);
        collector().reportServerInfo(info);
    }

    /**
     * Sets a config value by full mark, as the config module's rows hold it.
     */
    protected void setConfig(String fullMark, String value) {
        // Both deletes run first, so a repeated call replaces the value instead of adding a second
        // row, and a null value only removes the setting. The full mark also serves as the
        // definition guid, and the value row's guid is the mark plus ".value".
        jdbc.update("delete from config_value_entity where definition_guid = ?", fullMark);
        jdbc.update("delete from config_definition_entity where guid = ?", fullMark);
        if (value != null) {
            jdbc.update("insert into config_definition_entity (guid, full_mark) values (?, ?)", fullMark, fullMark);
            jdbc.update("insert into config_value_entity (guid, definition_guid, config_value) values (?, ?, ?)",
                    fullMark + ".value", fullMark, value);
        }
    }
}
