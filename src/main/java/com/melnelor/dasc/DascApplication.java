/*
 * Boots the Spring application, scanning every package under com.melnelor and enabling scheduled
 * tasks. It also publishes the health report service so that collectors can call it over Spring's
 * HTTP invoker.
 */
package com.melnelor.dasc;

import com.melnelor.dasc.health.api.HealthReportPubSvc;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication(scanBasePackages = "com.melnelor")
@EnableScheduling
public class DascApplication {

    public static void main(String[] args) {
        SpringApplication.run(DascApplication.class, args);
    }

    /**
     * 采集器通过 HTTP 调用的上报接口
     */
    @Bean("/remote/healthReportPubSvc")
    HttpInvokerServiceExporter healthReportPubSvcExporter(HealthReportPubSvc healthReportPubSvc) {
        HttpInvokerServiceExporter exporter = new HttpInvokerServiceExporter();
        // The service interface limits the remote calls to HealthReportPubSvc's methods. The bean
        // name begins with a slash, so it acts as the URL path the exporter is mapped to.
        exporter.setService(healthReportPubSvc);
        exporter.setServiceInterface(HealthReportPubSvc.class);
        return exporter;
    }
}
