/*
 * Assembles an OkHttp Request.Builder for JSON-style requests. The payload is a fixed "global"
 * object plus the caller's parameters wrapped under "custom". A set of headers carries content
 * type, version, device id, OS version, token, time, channel, app id and A/B key. build() fills
 * both, then sends the payload in the query string for type 0 or as a JSON body for types 1 and 2.
 * Headers already present are kept, except cp_channel, which is rewritten on each call.
 */
package com.yixia.base.net.request;

import android.os.Build;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yixia.base.ConfigHelper;
import com.yixia.base.config.POGlobal;
import com.yixia.base.manager.AppInfo;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.request2.RequestUtils;
import com.yixia.base.utils.ChannelUtils;
import com.yixia.base.utils.GsonUtil;
import com.yixia.base.utils.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Headers;
import okhttp3.Request;

public class MpRequestBuilder implements RequestOptions {

	private String appId;
	private int requestType;
	private String url;
	private Map<String, Object> globalParams;
	private Map<String, Object> customParams;
	private Map<String, String> headers;

	public MpRequestBuilder() {
		requestType = 0;
		headers = new HashMap<>();
		globalParams = new HashMap<>();
		customParams = new HashMap<>();
		// Uses the stored "CONF_HTTP_APPID" setting, with "423" when none is stored; setAppId can
		// override it before build().
		appId = ConfigHelper.getString("CONF_HTTP_APPID", "423");
	}

	@Override
	public RequestOptions setAppId(String appId) {
		this.appId = appId;
		return this;
	}

	@Override
	public RequestOptions setRequestType(int requestType) {
		// 0 is GET, and 1 and 2 are both a JSON POST.
		this.requestType = requestType;
		return this;
	}
	
	public RequestOptions setUrl(String url) {
		this.url = url;
		return this;
	}

	/**
	 * Writes the same "global" key each time, so repeated builds replace it rather than stack it.
	 * After setParams with {"id":5}, the payload is {"global":{"app_key":520},"custom":{"id":5}}.
	 */
	public RequestOptions addGlobalParams() {
		JsonObject global = new JsonObject();
		global.addProperty("app_key", 520);
		globalParams.put("global", global);
		return this;
	}

	/**
	 * Each header is guarded by containsKey, so the first call fixes most values: a reused builder
	 * keeps its first cp_time and cp_token. Values put in through getHeaders() before build() take
	 * precedence over these defaults.
	 */
	public RequestOptions addHeaders() {

		if (!headers.containsKey("cache-control")) {
			headers.put("cache-control", "no-cache");
		}
		if (!headers.containsKey("content-type")) {
			headers.put("content-type", "application/json");
		}
		if (!headers.containsKey("postman-token")) {
			headers.put("postman-token", "67a349b6-ddfc-4c94-c82e-1477646e2677");
		}
		if (!headers.containsKey("cp_os")) {
			headers.put("cp_os", "android");
		}

		String version = AppInfo.getInstance().getVersionName();
		if (!headers.containsKey("cp_ver")) {
			headers.put("cp_ver", version);
		}

		UUID uuid = RequestUtils.getDeviceUuid();
		if (!headers.containsKey("cp_uuid")) {
			headers.put("cp_uuid", uuid.toString());
		}

		// If reading the OS release throws, cp_sver is still set, to an empty string, so the
		// header is always present.
		try {
			String osVersion = Build.VERSION.RELEASE;
			if (!headers.containsKey("cp_sver")) {
				headers.put("cp_sver", osVersion);
			}
		} catch (Throwable throwable) {
			if (!headers.containsKey("cp_sver")) {
				headers.put("cp_sver", "");
			}
		}

		// A missing or empty token leaves cp_token out, so requests made while logged out carry no
		// token header.
		if (!headers.containsKey("cp_token")
				&& StringUtils.isNotEmpty(UserManager.getInstance().getToken())) {
			headers.put("cp_token", UserManager.getInstance().getToken());
		}

		if (!headers.containsKey("cp_vend")) {
			headers.put("cp_vend", ConfigHelper.getString("CONF_HTTP_CP_VEND", "videoapp_ins"));
		}

		// Seconds rather than milliseconds: 1234567 ms becomes "1234".
		String timestamp = String.valueOf(new Date().getTime() / 1000);
		if (!headers.containsKey("cp_time")) {
			headers.put("cp_time", timestamp);
		}

		headers.put("cp_channel", ChannelUtils.CHANNEL);

		if (!headers.containsKey("cp_appid")) {
			headers.put("cp_appid", appId);
		}

		String abTestKey = POGlobal.getLocalABTestKey();
		if (!headers.containsKey("cp_abid")) {
			headers.put("cp_abid", abTestKey);
		}

		return this;
	}
	
	/**
	 * Serializes the map with GsonUtil and re-parses it into a JsonObject stored under "custom". A
	 * second call replaces the earlier object instead of merging into it. A null map is ignored.
	 */
	@Override
    public RequestOptions setParams(Map<String, Object> params) {
		if (params != null) {
			String beanJson = GsonUtil.get().toJson(params);
			JsonObject json = new JsonParser().parse(beanJson).getAsJsonObject();
			customParams.put("custom", json);
		}
		return this;
	}

	@Override
    public Request.Builder build() {

		addGlobalParams();
		addHeaders();

		/// 1、设置请求头 ///
		Request.Builder requestBuilder = new Request.Builder();
		Headers allHeaders = RequestUtils.toHeaders(headers);

		if (allHeaders != null) {
			requestBuilder.headers(allHeaders);
		}

		/// 2、设置请求参数
		Map<String, Object> allParams = new HashMap<>();
		// "global" and "custom" are distinct keys, so merging the two maps never overwrites
		// anything.
		if (globalParams.size() > 0) {
			allParams.putAll(globalParams);
		}
		if (customParams.size() > 0) {
			allParams.putAll(customParams);
		}

		// Types 1 and 2 build identical JSON POSTs. Any type other than 0 sends the payload in the
		// body, not the URL.
		switch (requestType) {
			case 0:
				requestBuilder
						.url(RequestUtils.appendParams(url, allParams))
						.get();
				break;
			case 1:
				requestBuilder
						.post(RequestUtils.jsonBody(allParams))
						.url(url);
				break;
			case 2:
				requestBuilder
						.post(RequestUtils.jsonBody(allParams))
						.url(url);
				break;
		}

		return requestBuilder;
	}

	/**
	 * Returns the live map, not a copy, so entries added here before build() survive the guarded
	 * defaults.
	 */
	public Map<String, String> getHeaders() {
		return headers;
	}
}
