/*
 * Fetches the splash ad configuration, downloads the image chosen for the current screen into the
 * app cache directory, and stores the ad as JSON in ConfigHelper under SPLASH_SAVE_TAG. The flow
 * runs requestSplashAd, then handleAd in the network callback, then downloadAd, then this object's
 * DownloadListener.onComplete. Only that onComplete writes non-empty JSON, so getCachedAd can
 * return an ad only after its image file exists. The image file is named by the MD5 of the URL
 * picked by getImageUrl, and getCacheFile, downloadAd and deleteCachedAd each rebuild that name
 * from the display metrics at call time. One shared instance is created when the class loads.
 */
package com.yixia.utils.splash;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.yixia.base.BaseApp;
import com.yixia.base.prefs.ConfigHelper;
import com.yixia.base.download.DownloadManager;
import com.yixia.base.download.download.DownloadError;
import com.yixia.base.download.download.DownloadInfo;
import com.yixia.base.download.download.DownloadListener;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.FileUtils;
import com.yixia.base.utils.GsonUtil;
import com.yixia.base.utils.MD5Util;
import com.yixia.data.SplashAd;

import java.io.File;

/**
 * 启动广告的请求、下载与缓存
 */
public class SplashAdManager implements DownloadListener {

    private static SplashAdManager instance;

    static {
        instance = new SplashAdManager();
    }

    public static SplashAdManager getInstance() {
        return instance;
    }

    private final String SPLASH_SAVE_TAG = "SPLASH_SAVE_TAG";

    /**
     * Shared by every download this manager starts; it is built with the application context
     * because the instance is created in the static block.
     */
    private final DownloadManager downloader = new DownloadManager(BaseApp.getApp());

    // construct
    private SplashAdManager() {
        downloader.initExecutor(1);
        // Routes download events back to the onComplete below, which persists the ad tagged on
        // each DownloadInfo.
        downloader.setDownloadListener(this);
    }

    /**
     * 请求广告
     */
    public void requestSplashAd() {
        ApiFactory.createClient().create(SplashAdApi.class).requestSplashAd
                ().enqueue(new SimpleApiCall() {

            @Override
            public void onComplete(Object result) throws Exception {
                handleAd((SplashAd) result);
            }

            /**
             * 启动广告
             * @param ad 广告信息
             */
            public void handleAd(SplashAd ad) throws Exception {
                // 服务器无广告配置，则移除空白广告数据，不下载广告
                if (ad == null) {
                    // With no config from the server, the last saved ad and its image are dropped,
                    // so getCachedAd returns null afterwards.
                    clearSavedAd();
                    return;
                }
                // 没有配置图片，则移除空白广告数据，不下载广告
                if (TextUtils.isEmpty(getImageUrl(ad))) {
                    clearSavedAd();
                    return;
                }
                // 只处理type为1的广告
                if (ad.getType() == 1) {
                    // download ad
                    downloadAd(ad);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                // On a network failure the saved ad is left as it is, so the previously downloaded
                // splash can still be shown.
                super.onFailed(e);
                e.printStackTrace();
            }

        });

    }

    /**
     * Returns the ad last stored by onComplete, or null when the stored string is empty.
     */
    private SplashAd loadSavedAd() {
        String adJson = ConfigHelper.getString(SPLASH_SAVE_TAG, "");
        if (!TextUtils.isEmpty(adJson)) {
            SplashAd ad = GsonUtil.get().fromJson(adJson, SplashAd.class);
            return ad;
        }
        return null;
    }

    /**
     * Unlike loadSavedAd, this also requires the image file for the current screen to exist and
     * the type to be 1; otherwise it returns null.
     */
    public SplashAd getCachedAd() {
        SplashAd result = null;
        String adJson = ConfigHelper.getString(SPLASH_SAVE_TAG, "");
        if (!TextUtils.isEmpty(adJson)) {
            SplashAd ad = GsonUtil.get().fromJson(adJson, SplashAd.class);
            File f = getCacheFile(ad);
            if (f.exists() && ad .getType()==1) {
                result = ad;
            }
        }
        return result;
    }

    /**
     * All four image URLs must be non-empty, even though getImageUrl only ever returns the h, s or
     * b one.
     */
    public boolean isValidAd(SplashAd ad){
        return ad!=null&&!TextUtils.isEmpty(ad.getImage_url_s())&&!TextUtils.isEmpty(ad.getImage_url_b())
                &&!TextUtils.isEmpty(ad.getImage_url_m())&&!TextUtils.isEmpty(ad.getImage_url_h())&&ad.getIs_show()!=0&&ad.getType()==1;
    }

    /**
     * Uses the same name rule as downloadAd, so it finds the file that a download wrote for the
     * same URL.
     */
    public File getCacheFile(SplashAd ad) {
        String imgeUrl = getImageUrl(ad);
        File file = new File(BaseApp.getApp().getCacheDir(), MD5Util
                .calcMd5(imgeUrl));
        return file;
    }

    private void downloadAd(SplashAd ad) {
        String url = getImageUrl(ad);
        File f = new File(BaseApp.getApp().getCacheDir(), MD5Util.calcMd5(url));
        // The download is skipped only when the file exists and the saved ad is equal; a different
        // ad sharing the same image URL is fetched again so that its config gets saved.
        if (f.exists()) {
            // 当前缓存的广告和要下载的广告相同，不做处理
            SplashAd cachedAd = loadSavedAd();
            if (cachedAd != null && cachedAd.equals(ad)) {
                return;
            }
        }
        DownloadInfo info = new DownloadInfo(url, url, BaseApp.getApp()
                .getCacheDir().getPath(), MD5Util.calcMd5(url));
        // The tag carries the ad to onComplete, which needs it to save the config.
        info.setTag(ad);
        if (!downloader.isDownloading(info)) {
            downloader.startDownload(info);
        }
    }

    /**
     * The file must be deleted before the JSON is blanked, because deleteCachedAd finds the file
     * through the saved ad.
     */
    public void clearSavedAd() {
        deleteCachedAd();
        ConfigHelper.putString(SPLASH_SAVE_TAG, "");
    }

    public String getImageUrl(SplashAd ad) {

        if (!isValidAd(ad)){
            return "";
        }
        DisplayMetrics dm = BaseApp.getApp().getResources()
                .getDisplayMetrics();
        // Example: 1080x2160 gives 2.0, which is at or above the threshold, so the h URL is used;
        // 1080x1920 gives about 1.78, so density decides, with 480 dpi picking b and 240 dpi
        // picking s.
        float scale = dm.heightPixels * 1.0f / (dm.widthPixels * 1.0f);
        String imageurl = "";
        int screenDpi = dm.densityDpi;

        if (scale >= 1.8777777777777775) {
            // 高清
            imageurl = ad.getImage_url_h();
        } else if (screenDpi < 320) {
            // 小
            imageurl = ad.getImage_url_s();
        }
        else if (screenDpi >= 320) {
            imageurl = ad.getImage_url_b();
        }
        return imageurl;
    }

    /**
     * Follows the same three branches as getImageUrl, so the returned factor matches whichever
     * image that method picked for this screen.
     */
    public float getImageScale(){
        DisplayMetrics dm = BaseApp.getApp().getResources()
                .getDisplayMetrics();
        float scale = dm.heightPixels * 1.0f / (dm.widthPixels * 1.0f);
        int screenDpi = dm.densityDpi;
        float density = 0.6f;
        if (scale>=1.8777777777777775){
            density = 0.572f;
        }else if (screenDpi<320){
            density = 0.779f;
        }else if (screenDpi >= 320) {
            density = 0.698f;
        }
        return density;
    }

    /**
     * 删除已缓存的广告图片
     */
    private void deleteCachedAd() {
        SplashAd oldAd = loadSavedAd();
        if (oldAd != null) {
            // The path is recomputed from the old ad with the current metrics, so it finds the
            // file only if the screen rule still picks the same URL.
            File old = getCacheFile(oldAd);
            if (old.exists()) {
                FileUtils.deleteFile(old);
            }
        }
    }

    @Override
    public void onStart(DownloadInfo info) {
        // do nothing
    }

    @Override
    public void onProgress(DownloadInfo info, long mReadLength, long mReadSpeed) {
        // do nothing
    }

    @Override
    public void onRemoved(DownloadInfo info) {
        // do nothing

    }

    @Override
    public void onComplete(DownloadInfo info) {
        Object tag = info.getTag();
        if (tag != null && tag instanceof SplashAd) {
            SplashAd ad = (SplashAd) tag;
            // 广告有变化时删除旧图片
            if (isAdChanged(ad)) {
                deleteCachedAd();
            }
            // 保存最新广告配置
            ConfigHelper.putString(SPLASH_SAVE_TAG, GsonUtil.get().toJson(tag));
        }
    }


    /**
     * True when nothing is stored, or when the URL picked for the stored ad differs from the new
     * one.
     */
    private boolean isAdChanged(SplashAd newAd) {
        SplashAd old = loadSavedAd();
        boolean result = old == null || !getImageUrl(old).equals(
                getImageUrl(newAd));
        return result;
    }

    @Override
    public void onCancelled(DownloadInfo info) {
        // do nothing

    }

    @Override
    public void onError(DownloadInfo info, DownloadError error) {
        // do nothing

    }

    @Override
    public void onAlreadyDownloading(DownloadInfo info) {
        // do nothing

    }

}
