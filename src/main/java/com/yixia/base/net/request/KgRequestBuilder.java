/*
 * Gathers parameters and headers for one request and turns them into an OkHttp Request.Builder.
 * Callers chain setUrl, setParams and setRequestType. build() then fills in the common device,
 * session and account parameters and the headers, and merges the caller's parameters over the
 * common ones. It places the result in the query string for type 0 or in a form body for type 1.
 * The URL must be set before build(), because the header step parses it with URI.create.
 */
package com.yixia.base.net.request;

import com.yixia.base.BaseApp;
import com.yixia.base.config.POGlobal;
import com.yixia.base.manager.AppInfo;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.request2.RequestUtils;
import com.yixia.base.prefs.ConfigHelper;
import com.yixia.base.utils.ChannelUtils;
import com.yixia.deliver.util.DeliverUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.DeviceUuidFactory;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.mpcommon.R;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public class KgRequestBuilder implements RequestOptions {

	private String appId;
	private int requestType;
	private String url;
	/**
	 * Holds the common parameters written by addCommonParams. customParams holds the caller's
	 * parameters, which are merged after these so that the caller wins on a shared key.
	 */
	private Map<String, Object> params;
	private Map<String, Object> customParams;
	private Map<String, String> headers;

	public KgRequestBuilder() {
		appId = "441";
		requestType = 0;
		headers = new HashMap<>();
		params = new HashMap<>();
		customParams = new HashMap<>();
	}

	@Override
	public RequestOptions setAppId(String appId) {
		// The default is "441".
		this.appId = appId;
		return this;
	}

	@Override
	public RequestOptions setRequestType(int requestType) {
		// 0 is GET with query params, and 1 is a form POST.
		this.requestType = requestType;
		return this;
	}

	public RequestOptions setUrl(String url) {
		this.url = url;
		return this;
	}

	/**
	 * Keys vend, os, version, token, channel and weiboUid are written only when absent. network,
	 * kg_udid, sessionid and timestamp are overwritten on every call, so each build() refreshes
	 * them. weiboUid is left out entirely when there is no user info or no Sina Weibo binding.
	 * DeliverUtils.fillCommonParams then adds its own entries to the same map.
	 */
	public RequestOptions addCommonParams() {

		String version = AppInfo.getInstance().getVersionName();
		long timestamp = System.currentTimeMillis();

		if (!params.containsKey("vend")) {
			params.put("vend", BaseApp.getApp().getString(R.string.vend));
		}
		if (!params.containsKey("os")) {
			params.put("os", BaseApp.getApp().getString(R.string.os));
		}
		if (!params.containsKey("version")) {
			params.put("version", version);
		}
		if (!params.containsKey("token")) {
			String token = UserManager.getInstance().getToken();
			params.put("token", token);
		}
		if (!params.containsKey("channel")) {
			params.put("channel", ChannelUtils.CHANNEL);
		}
		if(!params.containsKey("weiboUid")){
			if(UserManager.getInstance().getUserInfo()!=null && UserManager.getInstance().getUserInfo().getSinaWeibo()!=null){
				String weiboUid=UserManager.getInstance().getUserInfo().getSinaWeibo().getWeiboId();
				params.put("weiboUid", weiboUid);
			}
		}
		
		params.put("network", NetworkUtils.getNetworkTypeName(BaseApp.getApp()));
		params.put("kg_udid", DeliverUtils.getDeviceId(BaseApp.getApp()));
		params.put("sessionid", POGlobal.getLocalSessionId());
		// Milliseconds since the epoch, stored as a Long, so the value sent is the number itself.
		params.put("timestamp", timestamp);
		DeliverUtils.fillCommonParams(BaseApp.getApp(), params);
		return this;
	}

	/**
	 * URI.create throws NullPointerException when setUrl was never called, and
	 * IllegalArgumentException on a malformed URL, so this step fixes the precondition for
	 * build(). Every header here is overwritten unconditionally. Accept-Language falls back to
	 * "zh-Hans" when no "language" setting is stored. With version 3.2.1, build id 100 and channel
	 * "abc", User-Agent reads "VideoApp/3.2.1/100/abc(" plus the device info and ")".
	 */
	public RequestOptions addHeaders() {

		DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(BaseApp.getApp());
		deviceUuidFactory.getDeviceUuid();

		// 创建URI实例
		URI uriInstance = URI.create(url);
		String path = uriInstance.getPath();

		headers.put("udid", DeliverUtils.getUdid(BaseApp.getApp()));
		headers.put("kg_udid", DeliverUtils.getDeviceId(BaseApp.getApp()));
		headers.put("sessionid", POGlobal.getLocalSessionId());
		headers.put("appid", appId);
		headers.put("Accept-Language", ConfigHelper.getString("language", "zh-Hans"));
		headers.put("User-Agent", "VideoApp/" + AppInfo.getInstance().getVersionName() + "/" +
				AppInfo.getInstance().getBuildId() + "/" + ChannelUtils.CHANNEL +
				"(" + DeviceUtils.getUserAgentDeviceInfo() + ")");
		
		return this;
	}

	/**
	 * Calls accumulate: later maps add to earlier ones and replace equal keys. A null map is
	 * ignored.
	 */
	@Override
	public RequestOptions setParams(Map<String, Object> params) {
		if (params != null) {
			customParams.putAll(params);
		}
		return this;
	}

	@Override
	public Request.Builder build() {

		// Both fill steps run on every build(), so a reused builder sends a fresh timestamp and
		// session id each time.
		addCommonParams();
		addHeaders();

		/// 1、设置请求头 ///
		Request.Builder requestBuilder = new Request.Builder();
		Headers allHeaders = RequestUtils.toHeaders(headers);

		if (allHeaders != null) {
			requestBuilder.headers(allHeaders);
		}

		/// 2、设置请求参数
		Map<String, Object> allParams = new HashMap<>();
		// Common parameters go in first and custom ones second, so a caller-supplied "token" of
		// "x" replaces the stored user token.
		if (params.size() > 0) {
			allParams.putAll(params);
		}
		if (customParams.size() > 0) {
			allParams.putAll(customParams);
		}

		// Type 0 appends all parameters to the URL for a GET. Type 1 sends them as a form-encoded
		// POST body to the bare URL.
		switch (requestType) {
			case 0:
				requestBuilder
						.url(RequestUtils.appendParams(url, allParams))
						.get();
				break;
			case 1:
				requestBuilder
						.post(RequestUtils.formBody(allParams))
						.url(url);
				break;
		}

		return requestBuilder;
	}
}
