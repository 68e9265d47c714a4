/*
 * Returns true only for text that parses as a JSON object whose "status" is 200. Text rejected by
 * StringUtils.isNotEmpty, invalid JSON (whose stack trace is printed) and a missing status, which
 * optInt reads as 0, all return false.
 */
package com.yixia.base.net.request2;

import com.yixia.base.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseValidator {
    public static boolean isSuccessResponse(String response) {
        try {
            if (!StringUtils.isNotEmpty(response)) {
                return false;
            }

            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("status");
            if (code == 200) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }
}
