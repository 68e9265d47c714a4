/*
 * Prepares analytics payloads for upload. Each send method turns its input, either a JSON request
 * or a cached row's data string, into a "data" parameter through encodeData. encodeData returns an
 * empty string for empty input and runs HttpRequest.encode only when ApiConfig reports compression
 * off.
 */
package com.yixia.deliver.report;

import android.util.Log;

import com.yixia.base.db.DeliverCacheDao;
import com.yixia.base.net.request.ApiConfig;
import com.yixia.base.utils.StringUtils;
import com.yixia.deliver.PODeliverCache;
import com.yixia.utils.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeliverUploader {

	private DeliverCacheDao cacheDao;

	public void sendEvent(JSONObject event,String key) {
		if (event != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("data", encodeData(event.toString()));
		}
	}

	public void sendCachedEvent(PODeliverCache cached,String key) {
		if (cached != null) {
			cacheDao = new DeliverCacheDao(PODeliverCache.class);
			Map<String, String> params = new HashMap<String, String>();
			params.put("data", encodeData(cached.getData()));
		}
	}

	public void sendTimedEvent(JSONObject event, List<PODeliverCache> cacheList) {
		if (event != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("data", encodeData(event.toString()));
			Log.e("Deliver", " deliverTiming[ data=" + event.toString() + "]");
		}
	}

	private String encodeData(String data) {
		if (StringUtils.isEmpty(data))
			return "";

		// When deliver compression is enabled, encoding is skipped and the raw string is returned.
		if (!ApiConfig.isDeliverCompress()) {
			data = HttpRequest.encode(data);
		}

		return data;
	}
}
