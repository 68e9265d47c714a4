// Part of the AMap search stand-in (no such class in AMap): place search, reverse geocoding and input
// tips ask the backend replacement at the app's API domain, in the app's request format.
package com.amap.api.services.core;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PlaceService {
    public static JSONObject ask(String path, JSONObject params) throws AMapException {
        HttpURLConnection connection = null;
        try {
            // Read by reflection so this stand-in compiles apart from the app's network layer.
            String domain = (String) Class.forName("com.yixia.base.net.request.ApiConfig")
                    .getMethod("getApiDomain").invoke(null);
            String url = domain + path
                    + "?global=" + URLEncoder.encode("{\"app_key\":520}", "UTF-8")
                    + "&custom=" + URLEncoder.encode(params.toString(), "UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() / 100 != 2) {
                throw new AMapException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONObject body = new JSONObject(out.toString("UTF-8"));
            if (body.optInt("status") != 200) {
                throw new AMapException(body.optString("msg"));
            }
            JSONObject result = body.optJSONObject("result");
            return result != null ? result : new JSONObject();
        } catch (AMapException e) {
            throw e;
        } catch (Exception e) {
            throw new AMapException(String.valueOf(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
