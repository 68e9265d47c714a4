/*
 * Builds lazy map-SDK search tasks that return MpPoiBean lists. Each task exposes loadPois, which
 * runs a blocking SDK call on the io scheduler and delivers the result on the Android main thread;
 * any exception becomes an empty list. PoiSearchTask keeps page state, so every subscription
 * fetches the next 20-result page until the server's page count is passed. It also copies each
 * page into MPLocationManager's shared nearby cache. ReGeocodeTask looks up POIs within 200 metres
 * of a point. InputTipsTask returns keyword suggestions once and then only empty lists.
 */
package com.yixia.miaopai.location;

import android.text.TextUtils;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.yixia.base.BaseApp;
import com.yixia.bean.map.LocationBean2;
import com.yixia.bean.map.MpPoiBean;
import com.yixia.bridge.location.PoiLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PoiSearchFactory {
    /**
     * An empty keyword makes searchPois search a 2000-metre circle around the centre, sorted by
     * distance.
     */
    public static PoiSearchTask createNearbySearch(LocationBean2 center) {
        return createKeywordSearchWithRadius(center, "",
                2000);
    }

    public static PoiSearchTask createKeywordSearch(LocationBean2 center, String keyword) {
        return createKeywordSearchWithRadius(center, keyword, 2000);
    }


    public static PoiSearchTask createKeywordSearchWithRadius(LocationBean2 center, String keyword, int radius) {
        return new PoiSearchTask(center, keyword, radius);
    }


    public static PoiSearchTask createCategorySearch(LocationBean2 center, String keyword, String category) {
        return createCategorySearchWithRadius(center, keyword, category, 2000);
    }


    public static PoiSearchTask createCategorySearchWithRadius(LocationBean2 center, String keyword, String category, int radius) {
        return new PoiSearchTask(center, keyword, category, radius);
    }


    public static ReGeocodeTask createReverseGeocode(double latitude, double longitude) {
        return new ReGeocodeTask(latitude, longitude);
    }

    public static PoiLoader createTipsSearch(String keyword){
        return new InputTipsTask(keyword);
    }

    public static class PoiSearchTask implements PoiLoader {
        /**
         * pageNum is the next page to request, starting at 1. pageCount starts at 1 so that the
         * first call always runs and is replaced by the server's count afterwards.
         */
        private final int radius;
        private String category;
        private String keyword;
        private int pageNum = 1;
        private int pageCount = 1;
        private LocationBean2 center = null;


        public PoiSearchTask(LocationBean2 center, String keyword, int radius) {
            this.keyword = keyword;
            this.center = center;
            this.radius = radius;
        }

        public PoiSearchTask(LocationBean2 center, String keyword, String category, int radius) {
            this.keyword = keyword;
            this.center = center;
            this.category = category;
            this.radius = radius;
        }

        @Override
        public Observable<List<MpPoiBean>> loadPois() {
            // fromCallable runs the search once per subscription, so each subscription to the same
            // task advances to the next page.
            return Observable.fromCallable(new Callable<List<MpPoiBean>>() {
                @Override
                public List<MpPoiBean> call() throws Exception {

                    return searchPois();

                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        /**
         * Synchronized so that overlapping subscriptions read and advance pageNum and pageCount
         * one at a time, instead of fetching the same page twice.
         */
        public synchronized List<MpPoiBean> searchPois() {
            if (TextUtils.isEmpty(category)) {
                category = "";
            }

            // Once paging is exhausted, an empty list is returned without a request. With 3 pages
            // on the server, calls fetch pages 1, 2 and 3, and the fourth returns empty.
            if (pageNum > pageCount) {
                return new ArrayList<MpPoiBean>();
            }
            //构造 PoiSearch 对象
            PoiSearch poiSearch = null;
            PoiSearch.Query query = null;

            // With no centre, no search object is built. The call to searchPOI then throws, and
            // the catch returns an empty list while pageNum still advances.
            if (center != null) {
                //第一个参数表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域
                if (!TextUtils.isEmpty(keyword)) {
                    // A keyword search is limited to the centre's city by name and gets no
                    // circular bound.
                    query = new PoiSearch.Query(keyword, category, center.getCity());
                } else {
                    // Without a keyword, the given category is used, or a fixed default category
                    // when none was given.
                    query = new PoiSearch.Query("", TextUtils.isEmpty(category) ? "商务住宅" : category, center.getCity());
                }
                // Fixed page size of 20; pageNum selects which page of the result the server
                // returns.
                query.setPageSize(20);
                query.setPageNum(pageNum);
                Log.e("PublishLocationActivity", "key = " + keyword + ",curpage = " + pageNum);
                poiSearch = new PoiSearch(BaseApp.getApp(), query);
                LatLonPoint latLonPoint = new LatLonPoint(center.getLatitude(), center.getLongitude());
                if (TextUtils.isEmpty(keyword)) {
                    //设置搜索区域为以latLonPoint为圆心、radius为半径的圆，并按距离排序
                    poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, radius, true));
                }
            }


            List<MpPoiBean> poiBeans = null;
            try {
                poiBeans = new ArrayList<>();
                PoiResult result = poiSearch.searchPOI();
                // The page count from each response replaces the previous one and decides when the
                // check above stops paging.
                pageCount = result.getPageCount();
                ArrayList<PoiItem> list = result.getPois();
                for (int i = 0; i < list.size(); i++) {
                    poiBeans.add(LocationConverter.toPoiBean(list.get(i)));
                }
                //缓存当前页的数据
                MPLocationManager.get().getCacheArounds().clear();
                MPLocationManager.get().getCacheArounds().addAll(poiBeans);
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            } finally {
                // The page advances even when the request fails, so a failed page is skipped
                // rather than retried.
                pageNum++;
            }
            return poiBeans;
        }
    }


    public static class ReGeocodeTask implements PoiLoader {
        private final double latitude;
        private final double longitude;

        public ReGeocodeTask(double lat, double lng) {
            latitude = lat;
            longitude = lng;
        }

        @Override
        public Observable<List<MpPoiBean>> loadPois() {

            return Observable.fromCallable(new Callable<List<MpPoiBean>>() {
                @Override
                public List<MpPoiBean> call() throws Exception {

                    return searchAddresses();

                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        }


        public List<MpPoiBean> searchAddresses() {
            //构造 GeocodeSearch 对象
            GeocodeSearch gs = new GeocodeSearch(BaseApp.getApp());


            List<MpPoiBean> poiBeans = null;

            LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);

            // Searches within 200 metres of the point, with coordinates given in the map
            // provider's own system.
            RegeocodeQuery rq = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
            try {
                RegeocodeAddress ra = gs.getFromLocation(rq);
                poiBeans = new ArrayList<>();
                List<PoiItem> pis = ra.getPois();
                // A result with no POI list yields an empty list rather than null.
                if (pis != null) {
                    for (int i = 0; i < pis.size(); i++) {

                        poiBeans.add(LocationConverter.toPoiBean(pis.get(i)));
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
            return poiBeans;
        }
    }

    public static class InputTipsTask implements PoiLoader {
        private String keyword;
        /**
         * Counts the requests already made, so only the first call queries the service.
         */
        private int pageNum = 0;

        public InputTipsTask(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public Observable<List<MpPoiBean>> loadPois() {
            return Observable.fromCallable(new Callable<List<MpPoiBean>>() {
                @Override
                public List<MpPoiBean> call() throws Exception {
                    return searchTips();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
        public List<MpPoiBean> searchTips(){
            // Later calls return an empty list, so a caller that pages through this loader sees
            // just one page.
            if (pageNum > 0) {
                return new ArrayList<MpPoiBean>();
            }
            //构造 Inputtips 对象，不限制城市
            InputtipsQuery inputtipsQuery = new InputtipsQuery(keyword, null);
            inputtipsQuery.setCityLimit(false);
            Inputtips inputtips = new Inputtips(BaseApp.getApp(), inputtipsQuery);

            List<MpPoiBean> poiBeans = null;
            try {
                List<Tip> list = inputtips.requestInputtips();
                poiBeans = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Tips without a point convert to null and are added as null entries.
                    poiBeans.add(LocationConverter.toTipBean(list.get(i)));
                }

            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            } finally {
                // The count advances even after a failure, so a failed first request is not
                // retried by later calls.
                pageNum++;
            }
            return poiBeans;
        }
    }
}
