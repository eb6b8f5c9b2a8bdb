/*
 * Serves the REST endpoints for health management, in two groups. App node access URLs are handled
 * by AppHealthConfigDmn, plus one app health check through HeathManagerSvc. Monitored servers and
 * their devices are handled by HealthManagerSvc. Each handler makes a single delegate call and
 * returns the result wrapped by the inherited success method as a String. Most handlers that read
 * or write servers and devices run inside a javax.transaction.Transactional boundary, so each
 * request's repository work shares one transaction.
 */
package com.melnelor.dasc.health.restapi;

import com.melnelor.bdf.framework.core.controller.BaseController;
import com.melnelor.dasc.health.api.AppHealthConfigDmn;
import com.melnelor.dasc.health.api.HealthManagerSvc;
import com.melnelor.dasc.health.api.HeathManagerSvc;
import com.melnelor.dasc.health.api.SimpleDeviceDTO;
import com.melnelor.dasc.health.api.SimpleServerDTO;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "健康管理接口")
public class HealthManagerController extends BaseController {
    /**
     * These two fields are filled both by field injection and by the autowired setters further
     * down. Both paths assign the same bean.
     */
    @Autowired
    AppHealthConfigDmn appHealthConfigDmn;
    @Autowired
    HeathManagerSvc heathManagerSvc;

    /**
     * Reached only through field injection; it has no setter.
     */
    @Autowired
    HealthManagerSvc healthManagerSvc;

    @ApiOperation("获取应用的所有访问节点访问URL")
    @RequestMapping(value = "/apps/health/listNodes", method = RequestMethod.GET)
    public String getAppNodes(@ApiParam("应用的Guid") @RequestParam String guid) {
        return success(appHealthConfigDmn.getAppNodes(guid));
    }

    /**
     * Adds an access URL under the app guid; this one has no transactional annotation, unlike
     * deleteNode.
     */
    @ApiOperation("添加应用的访问的URL")
    @RequestMapping(value = "/apps/health/addNode", method = RequestMethod.POST)
    public String addAppNode(@ApiParam("应用的Guid") @RequestParam String guid,
                             @ApiParam("应用节点访问url") @RequestParam String accessUrl) {
        appHealthConfigDmn.addAppNode(guid, accessUrl);
        return success();
    }

    @ApiOperation("删除应用访问URL")
    @RequestMapping(value = "/apps/health/deleteNode", method = RequestMethod.POST)
    @Transactional
    public String deleteAppNode(@ApiParam("应用访问Url配置对应的Guid") @RequestParam String guid) {
        appHealthConfigDmn.deleteAppNode(guid);
        return success();
    }

    /**
     * Has no Swagger description, unlike the other endpoints, and only returns the bare success
     * result after the check completes.
     */
    @RequestMapping(value = "/h/check", method = RequestMethod.GET)
    public String checkHealth() {
        heathManagerSvc.checkAppHealth();
        return success();
    }

    @Autowired
    public void setAppHealthConfigDmn(AppHealthConfigDmn appHealthConfigDmn) {
        this.appHealthConfigDmn = appHealthConfigDmn;
    }

    @Autowired
    public void setHeathManagerSvc(HeathManagerSvc heathManagerSvc) {
        this.heathManagerSvc = heathManagerSvc;
    }

    @ApiOperation("列出可监控的服务器")
    @RequestMapping(value = "/health/servers/list", method = RequestMethod.GET)
    @Transactional
    public String listServers() {
        return success(healthManagerSvc.listServers());
    }

    /**
     * The service returns the server entity, so the response serializes its fields directly.
     */
    @ApiOperation("获取可监控服务器的信息")
    @RequestMapping(value = "/health/servers/get", method = RequestMethod.GET)
    @Transactional
    public String loadServer(@ApiParam("可监控服务器的guid") @RequestParam String guid) {
        return success(healthManagerSvc.loadServer(guid));
    }

    @ApiOperation("修改可监控服务器的信息")
    @RequestMapping(value = "/health/servers/modify", method = RequestMethod.POST)
    @Transactional
    public String modifyServer(@ApiParam("可监控服务器的guid") @RequestBody SimpleServerDTO dto) {
        healthManagerSvc.modifyServer(dto);
        return success();
    }

    /**
     * Takes the guids as a JSON array in the request body. Removing several servers is done in one
     * service call inside one transaction.
     */
    @ApiOperation("删除已失效的可监控服务器")
    @RequestMapping(value = "/health/servers/delete", method = RequestMethod.POST)
    @Transactional
    public String deleteServer(@ApiParam("可监控服务器的guid") @RequestBody List<String> guids, CurrentAction currentAction) {
        healthManagerSvc.deleteServers(guids);
        return success();
    }

    /**
     * The value is matched as a server guid, and the devices of that server are returned.
     */
    @ApiOperation("获取设备列表")
    @RequestMapping(value = "/health/devices/list", method = RequestMethod.GET)
    @Transactional
    public String listDevices(@ApiParam("设备的guid") @RequestParam String serverGuid) {
        return success(healthManagerSvc.listDevicesOfServer(serverGuid));
    }

    @ApiOperation("修改获取设备的信息")
    @RequestMapping(value = "/health/devices/get", method = RequestMethod.GET)
    @Transactional
    public String loadDeviceInfo(@ApiParam("可监控服务器的guid") @RequestParam String guid) {
        return success(healthManagerSvc.loadDevice(guid));
    }

    /**
     * The service copies only alias, maxDefault and disabled from the body onto the stored device.
     */
    @ApiOperation("修改设备的信息")
    @RequestMapping(value = "/health/devices/modify", method = RequestMethod.POST)
    @Transactional
    public String modifyDeviceInfo(@ApiParam("设备的对象") @RequestBody SimpleDeviceDTO dto) {
        healthManagerSvc.modifyDevice(dto);
        return success();
    }

    /**
     * Marked deprecated and not transactional; the extra true argument selects a different success
     * variant than the other handlers use.
     */
    @ApiOperation("修改设备信息准备")
    @RequestMapping(value = "/health/devices/prepare", method = RequestMethod.GET)
    @Deprecated
    public String modifyDevicePrepare() {
        return success(healthManagerSvc.prepare(), true);
    }
}
