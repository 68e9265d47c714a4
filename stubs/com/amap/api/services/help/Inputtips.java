// Stand-in for AMap's input tips: asks the backend replacement's place service
// (GET 1/place/tips.json with keywords, city, city_limit; answer {"tips":[tip..]}).
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tips come from the backend's place service rather than AMap's servers, and the context is
 * ignored.
 */
public class Inputtips {
    private final InputtipsQuery query;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public List<Tip> requestInputtips() throws AMapException {
        JSONObject params = new JSONObject();
        try {
            params.put("keywords", query.keyword).put("city", query.city).put("city_limit", query.cityLimit);
        } catch (JSONException e) {
            throw new AMapException(e.getMessage());
        }
        JSONArray array = PlaceService.ask("1/place/tips.json", params).optJSONArray("tips");
        List<Tip> tips = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            tips.add(new Tip(array.optJSONObject(i)));
        }
        return tips;
    }
}
