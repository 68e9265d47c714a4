/*
 * Checks the address string that LocationConverter.toPoiBean builds from a PoiItem. Each case
 * makes the PoiItem from a JSONObject holding snippet, province, city and district, and reads
 * getAddress on the converted bean.
 */
package com.yixia.miaopai.location;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.amap.api.services.core.PoiItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A place's address as the place lists show it (the backend replacement's places carry no province or city). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationConverterTest {

    @Test
    public void placeAddressLeavesOutAProvinceThatIsAlsoTheCity() throws Exception {
        // Province and city are both Beijing, and the expected string names Beijing only once,
        // followed by the district and the snippet.
        assertEquals("BeijingDongchengNo.1 Road", LocationConverter.toPoiBean(new PoiItem(new JSONObject()
                .put("snippet", "No.1 Road").put("province", "Beijing").put("city", "Beijing")
                .put("district", "Dongcheng"))).getAddress());
        // With a distinct province and city, all four parts appear, in the order province, city,
        // district, snippet, with nothing between them.
        assertEquals("ZhejiangHangzhouXihuShore", LocationConverter.toPoiBean(new PoiItem(new JSONObject()
                .put("snippet", "Shore").put("province", "Zhejiang").put("city", "Hangzhou")
                .put("district", "Xihu"))).getAddress());
    }
}
