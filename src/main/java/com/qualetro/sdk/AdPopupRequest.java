/*
 * Turns the package name, app version, device model and system version held by SystemUtils into
 * one JSON string; Init must run first to fill the first two.
 */
package com.qualetro.sdk;

import com.alibaba.fastjson.JSONObject;

// 向配置服务器请求时发送的应用与设备信息
public class AdPopupRequest {
	public String toJsonString() {
		SystemUtils su = SystemUtils.getInstance();
		JSONObject json = new JSONObject();
		json.put("packageName", su.packageName);
		json.put("appVersion", su.appVersion);
		json.put("deviceModel", su.deviceModel);
		json.put("systemVersion", su.systemVersion);
		return json.toJSONString();
	}
}
