/*
 * Splash screen that records app-entry statistics, asks for storage permissions and starts several
 * background requests while it is shown. With the permissions granted it loads the splash ad;
 * without them it shows a toast and finishes. The requests load the global config, store the
 * red-money and clock-in activity states on BaseApp, and fetch the first two feed pages. The feed
 * JSON is cached per user token, and the outcome of each feed request is written to the shared
 * UpRefreshBean and reported to DeliverStatistics. All the requests go through homeService, so it
 * must be created before any of them is made.
 */
package com.yixia.videoeditor.home.ui;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.WindowManager;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.yixia.base.BaseApp;
import com.yixia.base.account.UserManager;
import com.yixia.base.config.Global;
import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.daka.DaKaActivityBean;
import com.yixia.bean.feed.base.UpRefreshBean;
import com.yixia.bean.redmoney.RedMoneyActivityBean;
import com.yixia.bean.user.POUser;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.insdb.cachedata.CacheData;
import com.yixia.insdb.cachedata.CacheDataDao;
import com.yixia.insdb.cachedata.CacheDataType;
import com.yixia.video.videoeditor.bean.daka.DaKaInfoBean;
import com.yixia.videoeditor.home.action.ActivityApi;
import com.yixia.widget.toast.ToastUtils;

import java.util.List;

import rx.functions.Action1;

public class SplashActivity extends BaseSplashActivity {

    private ActivityApi homeService;
    private ApiClient netFactory;
    private UpRefreshBean refreshBean;


    private long startTimeMillis;
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        // Taken before super.onCreate, so the time also covers the base class's setup.
        startTimeMillis = System.currentTimeMillis();

        super.onCreate(bundle);
        refreshBean = UpRefreshBean.getInstance();
        netFactory = ApiFactory.createClient();
        // The fetch and load methods below use this service; fetchRedMoneyActivity and
        // fetchDaKaActivity do not null-check it, so they must run after this line.
        homeService = netFactory.create(ActivityApi.class);

        DeliverStatistics.getInstance().setEnterAppStartAt(System.currentTimeMillis());
        DeliverStatistics.getInstance().setEnterAppStartType(1);

        // RxPermissions emits true only when every requested permission is granted, so denying
        // either storage permission leads to the finishing branch.
        new RxPermissions(SplashActivity.this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            loadSplashAd();
                        } else {
                            ToastUtils.show(SplashActivity.this, "缺少权限");
                            ActivityCompat.finishAfterTransition(SplashActivity.this);
                        }
                    }
                });
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // On success, initData is called on the received Global; a failure is left to
        // SimpleApiCall's default handling.
        homeService.getGlobalConfig().enqueue(new SimpleApiCall<Global>() {
            @Override
            public void onComplete(Global globalBean) throws Exception {
                handleGlobalConfig(globalBean);
            }
            public void handleGlobalConfig(Global globalBean) throws Exception{
                globalBean.initData();
            }
        });
        fetchRedMoneyActivity();
        fetchDaKaActivity();
        // The first (video) feed is prefetched only for a logged-in user, while the discovery feed
        // below is always requested.
        if (UserManager.getInstance() != null && UserManager.getInstance().isLogin()) {
            loadFirstPage();
        }
        loadSecondPage();
        if(Logger.getIsDebug()){
            logCacheData();
        }
    }


    public void loadFirstPage() {
        try {
            if (homeService != null) {
                homeService.getFeedList(1, 20).enqueue(new SimpleApiCall<String>() {
                    @Override
                    public void onComplete(String json) throws Exception {
                        handleFirstPage(json);
                    }

                    public void handleFirstPage(String json) throws Exception {
                        // On success the refresh state is set to type 1, page 1, video content,
                        // with status 0 and an empty message. The JSON is then cached under
                        // FIRST_PAGE and the current token.
                        updateRefreshBean(1, 1, DeliverConstants.ContentType.video);
                        updateRefreshStatus(0, "");
                        POUser mUser = UserManager.getInstance().getUser();
                        // The token falls back to an empty string when there is no user or the
                        // user has no token, so every logged-out fetch shares one cache row per
                        // page type.
                        String token = mUser != null && StringUtils.isNotEmpty(mUser.getToken()) ? mUser.getToken() : "";
                        saveCacheData(CacheDataType.FIRST_PAGE, json, token);
                    }
                    @Override
                    public void onFailed(Throwable error) {
                        super.onFailed(error);
                        // A failure records status 1 with the error message, so statistics still
                        // receive a refresh event.
                        updateRefreshBean(1, 1, DeliverConstants.ContentType.video);
                        updateRefreshStatus(1, error.getMessage());
                    }
                });
            }
        } catch (Exception e) {
        }
    }


    /**
     * setRefreshBean takes its arguments as type, videoType, page, which is a different order from
     * this method's parameters; this call reorders them to match.
     */
    public void updateRefreshBean(int type, int page, int videoType) {
        if (refreshBean != null)
            refreshBean.setRefreshBean(type, videoType, page);
    }

    /**
     * Statistics are reported only after the status has been written into the bean, so the report
     * carries the latest status.
     */
    public void updateRefreshStatus(int status, String errorMsg) {
        if (refreshBean != null) {
            refreshBean.setRefreshStatusBea(status, errorMsg);
            DeliverStatistics.getInstance().refresh(refreshBean);
        }
    }

    public void loadSecondPage() {
        if (homeService != null) {
            homeService.getDiscoveryFeedList(1, 18).enqueue(new SimpleApiCall<String>() {
                @Override
                public void onComplete(String json) throws Exception {
                    handleSecondPage(json);
                }
                public void handleSecondPage(String json) throws  Exception{
                    // Same success path as the first page, but tagged as feed content and cached
                    // under SECOND_PAGE.
                    updateRefreshBean(1, 1, DeliverConstants.ContentType.feed);
                    updateRefreshStatus(0, "");
                    POUser mUser = UserManager.getInstance().getUser();
                    String token = mUser != null && StringUtils.isNotEmpty(mUser.getToken()) ? mUser.getToken() : "";
                    saveCacheData(CacheDataType.SECOND_PAGE, json, token);
                }
                @Override
                public void onFailed(Throwable error) {
                    super.onFailed(error);
                    updateRefreshBean(1, 1, DeliverConstants.ContentType.feed);
                    updateRefreshStatus(1, error.getMessage());
                }
            });
        }
    }


    /**
     * Keeps at most one updated row per type and token. If the query finds no row, a new one is
     * inserted; otherwise the first match is overwritten. For example, two FIRST_PAGE saves with
     * token "" insert on the first call and update that same row on the second. Any database
     * exception is logged and the save is dropped.
     */
    public void saveCacheData(int type, String data, String token) {
        Logger.e("cachelog", "获取缓存json 数据 == " + data);
        try {
            CacheDataDao cacheDataDao = new CacheDataDao(CacheData.class);
            List<CacheData> list = cacheDataDao.getQueryBuilder().where().eq("type", type).and().eq("token",token).query();
            if (list != null) {
                if (list.size() == 0) {
                    CacheData cacheData = new CacheData();
                    cacheData.type = type;
                    cacheData.data = data;
                    cacheData.token = token;
                    cacheDataDao.insert(cacheData);
                } else if (list.size() > 0) {
                    CacheData cacheData = list.get(0);
                    cacheData.type = type;
                    cacheData.data = data;
                    cacheData.token = token;
                    cacheDataDao.update(cacheData);
                }
            }
        } catch (Exception e) {
            Logger.e("cachelog", "缓存json 数据异常" + e.toString());
        }
    }

    /**
     * Logs the token and JSON of every cached row; any exception, such as a query failure, is
     * ignored.
     */
    public void logCacheData(){
        try{
            CacheDataDao cacheDataDao = new CacheDataDao(CacheData.class);
            List<CacheData> all = cacheDataDao.getQueryBuilder().query();
            for (int i = 0 ; i < all.size() ; i++){
                Logger.e("cachelog","已更新缓存json数据 == "+ " \n token =  "+all.get(i).token+"\n"+all.get(i).data);
            }
        }catch (Exception e){
        }
    }

    /**
     * On success the received bean replaces the one on BaseApp; on failure nothing changes, so any
     * earlier value stays.
     */
    private void fetchRedMoneyActivity() {
        homeService.getRedMoneyStatus().enqueue(new ApiCallback<RedMoneyActivityBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(RedMoneyActivityBean activity) throws Exception {
                Log.e("splash_redmoney", "红包活动是否开启  ： " + activity.active);
                BaseApp.getApp().setRedMoneyActivity(activity);
            }

            @Override
            public void onFailed(Throwable error) {
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onEnd() {

            }

        });
    }


    private void fetchDaKaActivity() {
        homeService.getClockDetail().enqueue(new ApiCallback<DaKaInfoBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(DaKaInfoBean activity) throws Exception {
                // Updates the existing bean on BaseApp, or a new one if there is none. A null
                // response leaves the app's state untouched, and only the activity flag and
                // today's total amount are copied.
                DaKaActivityBean bean = BaseApp.getApp().getDaKaActivity();
                if (bean==null){
                    bean=new DaKaActivityBean();
                }
                if (activity!=null) {
                    bean.setAcitivity(activity.isActivity());
                    bean.setTotalMoney(activity.getToday_total_amount());
                    BaseApp.getApp().setDaKaActivity(bean);

                }
            }

            @Override
            public void onFailed(Throwable error) {
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onEnd() {

            }

        });
    }

}
