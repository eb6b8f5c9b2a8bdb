/*
 * Mutable value object describing one abnormal server event. Only the event name is fixed, by the
 * constructor. All other fields are filled by setters and keep null or 0 until set. The event
 * names the server, the affected device and its type, a time span, a uri, free text remark and
 * result, and an audit severity.
 */
package com.melnelor.dasc.health.api;

import com.melnelor.dcc.security.auditLog.AuditLogServerity;

/**
 * 服务器异常事件：未存活或使用率超出阈值
 */
public class AbnormalHealthEvent {
    /**
     * Final, and no setter exists, so an event cannot change from one kind to the other after
     * construction.
     */
    final ServerExceedName eventName;
    /**
     * Has a setter but no getter, so the Guid cannot be read back through this class.
     */
    String serverGuid;
    String serverName;
    /**
     * Plain longs that default to 0. This class fixes no time unit and does not check that endTime
     * is not before beginTime.
     */
    long beginTime;
    long endTime;
    /**
     * Null until set. The device fields describe the affected device, separately from the server
     * fields above.
     */
    DeviceType type;
    String deviceName;
    String uri;
    String remark;
    String result;
    /**
     * Audit severity enum. This class does not derive it from eventName or the device type.
     */
    AuditLogServerity serverity;

    public AbnormalHealthEvent(ServerExceedName eventName) {
        this.eventName = eventName;
    }

    public ServerExceedName getEventName() {
        return eventName;
    }

    public void setServerGuid(String serverGuid) {
        this.serverGuid = serverGuid;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public AuditLogServerity getServerity() {
        return serverity;
    }

    public void setServerity(AuditLogServerity serverity) {
        this.serverity = serverity;
    }
}
