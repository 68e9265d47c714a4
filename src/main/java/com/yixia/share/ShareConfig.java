package com.yixia.share;

import com.yixia.base.ConfigHelper;

/**
 * @file ShareConfig.java
 * @brief 分享配置文件
 */
public class ShareConfig {

    // 微信id信息
    public static final String weixinAppId = ConfigHelper.getString(
            "CONF_WEIXIN_APPID", "YOUR_WEIXIN_APP_ID");

    // QQ分享id
    public static final String qqAppId = ConfigHelper.getString(
            "CONF_QQ_APPID", "YOUR_QQ_APP_ID");

    // 新浪微博分享id
    public static final String weiboAppId = ConfigHelper.getString(
            "CONF_WEIBO_APPID", "YOUR_WEIBO_APP_ID");
}
