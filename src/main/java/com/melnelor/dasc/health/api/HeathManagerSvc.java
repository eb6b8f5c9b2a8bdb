/*
 * Declares one application health check, triggered by the controller's /h/check endpoint.
 */
package com.melnelor.dasc.health.api;

public interface HeathManagerSvc {
    /**
     * 检查应用的健康状态
     */
    void checkAppHealth();

}
