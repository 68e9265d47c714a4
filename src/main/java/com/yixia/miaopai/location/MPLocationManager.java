/*
 * Provides the app's location service as a single shared instance. It wraps one map-SDK client
 * that is set up to deliver a single fix per request. startLocation answers at once from the last
 * known fix when there is one, and otherwise hands the next fix or failure to the pending
 * callback, after which onLocationChanged stops the client and unregisters itself. The instance
 * also keeps two caches shared with other code: the last located bean, and a list of nearby POIs
 * that preloadAroundLocation fills and every paged PoiSearchTask overwrites. Search calls only
 * build PoiLoader tasks through PoiSearchFactory; nothing runs until their observable is
 * subscribed.
 */
package com.yixia.miaopai.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.yixia.base.BaseApp;
import com.yixia.base.utils.Logger;
import com.yixia.bean.map.LocationBean2;
import com.yixia.bean.map.MpPoiBean;
import com.yixia.bridge.location.LocationCallback;
import com.yixia.bridge.location.LocationService;
import com.yixia.bridge.location.PoiLoader;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class MPLocationManager implements AMapLocationListener, LocationService {
    private AMapLocationClient mlocationClient;
    /**
     * Created eagerly when the class loads, and the constructor is private, so get() always
     * returns this one instance.
     */
    private static MPLocationManager INS = new MPLocationManager();
    /**
     * Returned as the live list by getCacheArounds, so whatever the caller or a search task clears
     * or adds is seen by everyone.
     */
    private List<MpPoiBean> mpPoiBeens = new ArrayList<>();
    private LocationBean2 mCacheLocationBean;// 缓存地址

    private MPLocationManager() {

    }

    public static MPLocationManager get() {
        return INS;
    }

    /**
     * The callback of the request under way, held until its result arrives: callers pass callbacks
     * that nothing else references.
     */
    private LocationCallback locationCallback = null;

    private void checkLocationInstance() {
        // The client is built once, with the application context, and asks for a single
        // most-recent fix that includes address fields. This manager listens to it again on every
        // call, as onLocationChanged unregisters it.
        if (mlocationClient == null) {
            //初始化AMapLocationClientOption对象
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            mLocationOption.setOnceLocation(true);//获取一次定位结果
            mLocationOption.setOnceLocationLatest(true);
            mlocationClient = new AMapLocationClient(BaseApp.getApp());
            mLocationOption.setNeedAddress(true);
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(800);

            //给定位客户端对象设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }
        mlocationClient.setLocationListener(this);
    }

    @Override
    public LocationBean2 startLocation(LocationCallback locationListener) {
        checkLocationInstance();
        // A new request replaces any pending callback, so an earlier caller whose fix has not
        // arrived yet gets no answer.
        locationCallback = locationListener;
        if (mlocationClient != null) {
            // Stopping first lets the single-fix request below start anew.
            if (mlocationClient.isStarted()) {
                mlocationClient.stopLocation();
            }
            LocationBean2 locationBean2 = null;
            AMapLocation aMapLocation = mlocationClient.getLastKnownLocation();
            // A cached fix is stored and delivered synchronously, before this method returns, and
            // answers the request alone: the fresh fix goes to no callback.
            if (aMapLocation != null) {
                mCacheLocationBean = LocationConverter.toLocationBean(aMapLocation);
                locationCallback = null;
                locationListener.onLocated(LocationConverter.toLocationBean(aMapLocation));
            }
            // This is null when there is no last known fix, and callers then have to wait for the
            // callback.
            locationBean2 = LocationConverter.toLocationBean(aMapLocation);
            // The request is started even after a cached answer. With the callback cleared, its
            // result is only logged, and the client is then stopped.
            mlocationClient.startLocation();
            return locationBean2;
        }
        return null;
    }

    /**
     * Only builds a reverse-geocode loader; the lookup runs when its observable is subscribed.
     */
    public PoiLoader queryByPos(double latitue, double longitu) {
        PoiLoader poiResponse = PoiSearchFactory.createReverseGeocode(latitue, longitu);
        return poiResponse;

    }

    public void stoplocation() {
        if (mlocationClient != null && mlocationClient.isStarted()) {

            mlocationClient.stopLocation();
        }
    }


    @Override
    public PoiLoader startSearch(LocationBean2 center) {
        // Nearby search with an empty keyword within the factory's 2000-metre default radius.
        PoiLoader poiResponse = PoiSearchFactory.createNearbySearch(center);
        return poiResponse;
    }

    public PoiLoader startSearch(LocationBean2 center, String keyword) {
        PoiLoader poiResponse = PoiSearchFactory.createKeywordSearch(center, keyword);
        return poiResponse;
    }

    public PoiLoader startSearchTips(String keyword) {
        PoiLoader poiResponse = PoiSearchFactory.createTipsSearch(keyword);
        return poiResponse;
    }

    public PoiLoader startSearch(LocationBean2 center, String keyword, String category) {
        PoiLoader poiResponse = PoiSearchFactory.createCategorySearch(center, keyword, category);
        return poiResponse;
    }

    public PoiLoader startSearch(LocationBean2 center, String keyword, int radius) {
        PoiLoader poiResponse = PoiSearchFactory.createKeywordSearchWithRadius(center, keyword, radius);
        return poiResponse;
    }

    public PoiLoader startSearch(LocationBean2 center, String keyword, String category, int radius) {
        PoiLoader poiResponse = PoiSearchFactory.createCategorySearchWithRadius(center, keyword, category, radius);
        return poiResponse;

    }

    /**
     * Holds only the page most recently fetched by any PoiSearchTask or by the preload, not an
     * accumulated list.
     */
    public List<MpPoiBean> getCacheArounds() {
        return mpPoiBeens;

    }

    public LocationBean2 getCacheLocationBean() {
        return mCacheLocationBean;
    }

    public void preloadAroundLocation() {
        startLocation(new LocationCallback() {
            @Override
            public void onLocated(LocationBean2 location) {
                mCacheLocationBean = location;
                // When a last known fix exists, this callback runs inside startLocation itself.
                // The search is therefore subscribed before startLocation returns.
                startSearch(location).loadPois().subscribe(new Action1<List<MpPoiBean>>() {
                    @Override
                    public void call(List<MpPoiBean> mpPoiBeen) {
                        mpPoiBeens.clear();
                        mpPoiBeens.addAll(mpPoiBeen);
                    }
                });
            }

            @Override
            public void onFailed() {

            }
        });
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // A null fix is ignored entirely: the callback stays pending and the client keeps running.
        if (aMapLocation != null) {
            // An error code of 0 is the SDK's success value; any other value is reported through
            // onFailed.
            if (aMapLocation.getErrorCode() == 0) {
                Logger.e("Amap", LocationConverter.toLocationBean(aMapLocation).toString());

                // The field is read into a local once, so the callback that is notified is the one
                // that was pending when this fix arrived.
                LocationCallback locationListener = locationCallback;
                if (locationListener != null) {
                    mCacheLocationBean = LocationConverter.toLocationBean(aMapLocation);
                    locationListener.onLocated(LocationConverter.toLocationBean(aMapLocation));
                }


            } else {
                //ErrCode是错误码，errInfo是错误信息
                LocationCallback locationListener = locationCallback;
                if (locationListener != null) {
                    locationListener.onFailed();
                }
                Logger.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
            // Each request is one-shot: clearing the callback and unregistering means the next fix
            // is ignored until startLocation is called again.
            locationCallback = null;
            mlocationClient.stopLocation();
            mlocationClient.unRegisterLocationListener(this);
        }
    }
}
