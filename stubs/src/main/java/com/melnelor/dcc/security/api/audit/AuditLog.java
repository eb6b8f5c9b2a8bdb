/*
 * Stand-in for the security product's AuditLog: one audit log row, as its writers fill it.
 */
package com.melnelor.dcc.security.api.audit;

import java.util.Date;

public interface AuditLog {

    void setUri(String uri);

    void setUrl(String url);

    void setAppGuid(String appGuid);

    void setAppName(String appName);

    void setEventName(String eventName);

    void setEventType(int eventType);

    void setEventGuid(String eventGuid);

    void setStartTime(Date startTime);

    void setFinishTime(Date finishTime);

    void setElapsedTime(long elapsedTime);

    void setRemark(String remark);

    void setResult(String result);

    void setServerName(String serverName);

    void setServerPort(int serverPort);

    void setParams(String params);

    void setServerity(int serverity);

    void setServerityName(String serverityName);

    void setSuccess(boolean success);
}
