/*
 * Stand-in for the framework's BaseController: wraps a result as {"success":true,"data":...}.
 */
package com.melnelor.bdf.framework.core.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public abstract class BaseController {

    protected String success() {
        return success(null);
    }

    protected String success(Object data) {
        JSONObject result = new JSONObject(true);
        result.put("success", true);
        result.put("data", data);
        return result.toJSONString();
    }

    /**
     * data is JSON text when json is true, else a plain string.
     */
    protected String success(String data, boolean json) {
        return success(json ? JSON.parse(data) : data);
    }
}
