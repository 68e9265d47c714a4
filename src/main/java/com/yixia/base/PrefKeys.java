/*
 * Shared string keys; appOnCreateTime, for example, is the MemoryCache key that BaseApp writes its
 * start time under.
 */
package com.yixia.base;

public class PrefKeys {
    //首页关注是否有新消息
    public static String homeFollowHasNewMsg = "HOME_FOLLOW_HAS_NEW_MSG";
    // 保存在内存中， BaseApp#onCreate方法调用时间
    public static String appOnCreateTime = "APP_ONCREATE_TIME";
    public static String splashHasAd   = "SPLASH_HAS_AD";

    // 打点信息上传
    public static String staticsTimeHasUpload = "STATICS_TIME_HAS_UPLOAD";
}
