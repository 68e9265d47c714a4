package com.yixia.miaopai.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.PoiItem;
import com.yixia.bean.map.LocationBean2;
import com.yixia.bean.map.MpPoiBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The device's fix and the place service's places, as the app's beans. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationConverterTest {

    @Test
    public void theDevicesLastFixBecomesTheLocationBeanAndNoFixGivesNull() {
        Context context = RuntimeEnvironment.getApplication();
        AMapLocationClient client = new AMapLocationClient(context);
        assertNull(LocationConverter.toLocationBean(client.getLastKnownLocation()));

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9042);
        fix.setLongitude(116.4074);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        LocationBean2 bean = LocationConverter.toLocationBean(client.getLastKnownLocation());
        assertEquals(39.9042, bean.getLatitude(), 1e-9);
        assertEquals(116.4074, bean.getLongitude(), 1e-9);
    }

    @Test
    public void placeAddressLeavesOutAProvinceThatIsAlsoTheCity() throws Exception {
        MpPoiBean cityProvince = LocationConverter.toPoiBean(new PoiItem(new JSONObject()
                .put("title", "Park").put("snippet", "No.1 Road").put("lat", 39.9).put("lng", 116.4)
                .put("province", "Beijing").put("city", "Beijing").put("district", "Dongcheng")
                .put("distance", 120)));
        assertEquals("BeijingDongchengNo.1 Road", cityProvince.getAddress());
        assertEquals("Park", cityProvince.getName());
        assertEquals("116.4", cityProvince.getLongitude());
        assertEquals(120, cityProvince.getDistance());

        MpPoiBean other = LocationConverter.toPoiBean(new PoiItem(new JSONObject()
                .put("title", "Lake").put("snippet", "Shore").put("lat", 30.2).put("lng", 120.1)
                .put("province", "Zhejiang").put("city", "Hangzhou").put("district", "Xihu")));
        assertEquals("ZhejiangHangzhouXihuShore", other.getAddress());
        assertNull(LocationConverter.toPoiBean(null));
    }
}
