/*
 * Builds the shared parameters of stats reports and stores pending reports locally.
 * fillCommonParams writes app, user and device fields into a caller's map, fillEventParams adds
 * the event id, time and session, and saveInCache inserts a keyed payload into the deliver cache
 * table. The device id, udid and cache DAO are kept in static fields after first use, so later
 * calls reuse them.
 */
package com.yixia.deliver.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.yixia.base.BaseApp;
import com.yixia.base.config.POGlobal;
import com.yixia.base.db.DeliverCacheDao;
import com.yixia.base.manager.AppInfo;
import com.yixia.base.account.UserManager;
import com.yixia.base.utils.ChannelUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.DeviceUuidFactory;
import com.yixia.base.utils.MD5Util;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.OnlyUUid;
import com.yixia.bean.user.PoSinaWeibo;
import com.yixia.deliver.PODeliverCache;
import com.yixia.mpcommon.R;

import java.util.Map;

/**
 * 数据统计工具类
 */
public class DeliverUtils {

    private static DeliverCacheDao cacheDao;
    /**
     * Filled by getUdid, and fetched again while it is empty.
     */
    private static String localUuid;

    /**
     * 设备id，由 IMEI 与 MAC 计算 MD5
     */
    private static String deviceId;

    /**
     * 网络类型编码：wifi 为 1，移动网络按制式映射，未知制式为 -1，无网络或其他类型为空串
     */
    public static String getNetworkType(Context ctx) {
        if (ctx == null) {
            return "";
        }
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(ctx.CONNECTIVITY_SERVICE);
        // Without a connectivity service or an active network, the method ends with the empty
        // string; a network that is neither wifi nor mobile ends there too.
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "1";
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                    int networkType = telephonyManager.getNetworkType();
                    // The codes do not follow the constants' order: HSDPA gives 5, HSPAP 12 and
                    // LTE 14, and any type not listed gives -1.
                    switch (networkType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            return "2";
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            return "3";
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            return "4";
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            return "8";
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            return "9";
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            return "10";
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            return "11";
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            return "5";
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            return "6";
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            return "7";
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return "14";
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            return "15";
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return "12";
                        default:
                            return "-1";
                    }
                }
            }
        }
        return "";
    }

    public static void fillCommonParams(Context context, Map<String, Object> params) {

        // A null map is a no-op. Otherwise each key below is written, overwriting any value the
        // caller already put under the same key.
        if (params == null) {
            return;
        }

        // The unique id comes from the application instance rather than from the passed context.
        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(BaseApp.getInstance());
        params.put("uniqueId", deviceUuidFactory.getDeviceUuid());

        //common
        params.put("appName", BaseApp.getApp().getResources().getString(R.string.app_name));
        params.put("partnerId", "1");
        params.put("platformId", "1");
        params.put("os", "android");
        params.put("vName", AppInfo.getInstance().getVersionName());
        params.put("pcId", ChannelUtils.CHANNEL);
        params.put("vApp", AppInfo.getInstance().getVersionCode());
        params.put("ip", NetworkUtils.getIPAddress(true));
        params.put("abId", POGlobal.getLocalABTestKey());
        // userId is null while the user is logged out.
        params.put("userId", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUser().getSuid() : null);
        params.put("devId", getDeviceId(context));
        params.put("mac", DeviceUtils.getLocalMacAddress(context));
        params.put("imei", DeviceUtils.getIMEI(context));
        params.put("udid", getUdid(context));
        // idfa is always empty here.
        params.put("idfa", "");

        //deviceInfo
        params.put("pName", AppInfo.getInstance().getPackageInfo(context).packageName);
        params.put("vOs", DeviceUtils.getReleaseVersion());
        params.put("model", DeviceUtils.getDeviceModel());
        params.put("brand", DeviceUtils.getDeviceBrand());
        params.put("facturer", DeviceUtils.getManufacturer());
        params.put("resolution", DeviceUtils.getResolution(context));
        params.put("density", DeviceUtils.getScreenDensity(context) + "");
        params.put("dpi",DeviceUtils.getDeviceDensityDpi(context));
        params.put("cpu", DeviceUtils.getCpuInfo());
        params.put("net", getNetworkType(context));
        params.put("carrier", DeviceUtils.getSimOperatorInfo(context));

        // weiboUid falls back to the empty string when there is no user or no linked Weibo
        // account.
        String weiboUid = "";
        if (UserManager.getInstance().getUser() != null) {
            PoSinaWeibo sinaWeibo = UserManager.getInstance().getUser().getSinaWeibo();
            if (sinaWeibo != null) {
                weiboUid = sinaWeibo.getUserId();
            }
        }
        params.put("weiboUid", weiboUid);
        // deviceToken is added only when a push channel exists, so the key can be missing.
        if (BaseApp.getApp().getPushChannel() != null) {
            params.put("deviceToken", BaseApp.getApp().getPushChannel().getDeviceToken());
        }
    }

    /**
     * 抛事件时用的公共参数
     */
    public static void fillEventParams(long millis, String eventId, Map<String, Object> eventParams) {

        if (eventParams == null) {
            return;
        }

        // logTime takes the caller's millis rather than reading the clock.
        eventParams.put("eventId", eventId);
        eventParams.put("logTime", millis);
        eventParams.put("sessionId", POGlobal.getLocalSessionId());
    }

    public static String getDeviceId(Context context) {
        // Computed once per process as the MD5 of the IMEI followed by the MAC, then returned from
        // the static field even if either value later changes.
        if (deviceId == null) {
            deviceId = MD5Util.calcMd5(DeviceUtils.getIMEI(context) + DeviceUtils.getLocalMacAddress(context));
        }
        return deviceId;
    }

    public static String getUdid(Context context) {
        // Cached only once it is non-empty, so an empty lookup is retried on the next call.
        if (TextUtils.isEmpty(localUuid)) {
            localUuid = OnlyUUid.getLocalUUID(context);
        }

        return localUuid;
    }

    /**
     * 将数据写入本地缓存
     */
    public static void saveInCache(String key, String note, int type) {
        PODeliverCache poDeliverCache = new PODeliverCache();
        poDeliverCache.setKey(key);
        poDeliverCache.setData(note);
        poDeliverCache.setType(type);
        // The DAO is created on the first save and reused afterwards.
        if (cacheDao == null) {
            cacheDao = new DeliverCacheDao(PODeliverCache.class);
        }
        cacheDao.insert(poDeliverCache);
        // The log labels type 0 as instantly and every other type as timing, so SendMode.manual
        // (2) also shows as timing.
        Log.e("Deliver", " saveincache[ key=" + key + " type:"
                + (type == 0 ? "instantly" : "timing") + "]");
        Log.e("Deliver", " saveincache[ data=" + note + "]");

    }

}
