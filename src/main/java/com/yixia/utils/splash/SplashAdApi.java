/*
 * Declares the GET request to 1/ad/info.json that returns the splash ad configuration as a
 * SplashAd.
 */
package com.yixia.utils.splash;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.data.SplashAd;

public interface SplashAdApi {

    /**
     * 获取启动广告信息
     */
    @Get
    @Path("1/ad/info.json")
    ApiCall2<SplashAd> requestSplashAd();

}
