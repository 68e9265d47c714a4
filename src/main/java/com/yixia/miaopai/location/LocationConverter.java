/*
 * Converts map SDK results into the app's own location and POI beans. It takes a located fix, a
 * POI search item or an input tip, and a null input (or a tip without coordinates) yields null
 * instead of a bean.
 */
package com.yixia.miaopai.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.map.LocationBean2;
import com.yixia.bean.map.MpPoiBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationConverter {


    /**
     * Copies the coordinates and each administrative address field into a new LocationBean2; a
     * null fix returns null.
     */
    public static LocationBean2 toLocationBean(AMapLocation aMapLocation) {
        LocationBean2 locationBean = new LocationBean2();
        if (aMapLocation == null) {
            locationBean = null;
        } else {
            aMapLocation.getLocationType();//获取当前定位结果来源
            locationBean.setLatitude(aMapLocation.getLatitude());
            locationBean.setLongitude(aMapLocation.getLongitude());
            aMapLocation.getAccuracy();//获取精度信息
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(aMapLocation.getTime());
            df.format(date);//定位时间
            locationBean.setAddress(aMapLocation.getAddress());//地址
            locationBean.setCountry(aMapLocation.getCountry());//国家信息
            locationBean.setProvince(aMapLocation.getProvince());//省信息
            locationBean.setCity(aMapLocation.getCity());//城市信息
            locationBean.setDistrict(aMapLocation.getDistrict());//城区信息
            locationBean.setStreet(aMapLocation.getStreet());//街道信息
            locationBean.setStreetNum(aMapLocation.getStreetNum());
            //街道门牌号信息
            locationBean.setCityCode(aMapLocation.getCityCode());//城市编码
            locationBean.setAdCode(aMapLocation.getAdCode());//地区编码
        }
        return locationBean;
    }

    /**
     * Coordinates are stored as decimal strings through String.valueOf, and the POI title fills
     * both the title and the name.
     */
    public static MpPoiBean toPoiBean(PoiItem poiItem) {
        MpPoiBean mpPoiBean = new MpPoiBean();
        if (poiItem == null) {
            mpPoiBean = null;
        } else {
            mpPoiBean.setTitle(poiItem.getTitle());//poi title
            mpPoiBean.setSnippet(poiItem.getSnippet());//poi description
            mpPoiBean.setLongitude(String.valueOf(poiItem.getLatLonPoint().getLongitude()));//poi longitude
            mpPoiBean.setLatitude(String.valueOf(poiItem.getLatLonPoint().getLatitude()));//poi latitude
            mpPoiBean.setDirection(poiItem.getDirection());//poi direction
            mpPoiBean.setDistance(poiItem.getDistance());//poi distance
            mpPoiBean.setName(poiItem.getTitle());
            // When the province and city are the same, the city is written only once. For example,
            // province "A", city "A", area "B" and snippet "C" gives "ABC" instead of "AABC".
            if (StringUtils.equals(poiItem.getProvinceName(), poiItem.getCityName())) {
                mpPoiBean.setAddress(poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
            } else {
                mpPoiBean.setAddress(poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
            }
        }
        return mpPoiBean;
    }

    /**
     * A tip without a point returns null. Callers that add the result straight into a list can
     * therefore end up with null entries.
     */
    public static MpPoiBean toTipBean(Tip tip) {
        MpPoiBean mpPoiBean = new MpPoiBean();
        if (tip == null || tip.getPoint() == null) {
            mpPoiBean = null;
        } else {
            LatLonPoint latLonPoint = tip.getPoint();
            mpPoiBean.setLongitude(String.valueOf(latLonPoint.getLongitude()));//poi longitude
            mpPoiBean.setLatitude(String.valueOf(latLonPoint.getLatitude()));//poi latitude
            mpPoiBean.setTitle(tip.getName());//poi title
            mpPoiBean.setName(tip.getName());//poi title
            // The address is simply the tip's district followed by its address, with no separator.
            mpPoiBean.setAddress(tip.getDistrict() + tip.getAddress());
        }
        return mpPoiBean;
    }

}
