/*
 * Declares home-screen network calls as annotated interface methods: each pairs an HTTP verb with
 * a relative path, @Param names the request parameter each argument fills, and the ApiCall2 type
 * argument sets the response type.
 */
package com.yixia.videoeditor.home.action;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Post;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.config.Global;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.redmoney.RedMoneyActivityBean;
import com.yixia.video.videoeditor.bean.daka.DaKaInfoBean;

public interface ActivityApi {

    /**
     * Like getDiscoveryFeedList, returns the body as a raw String; its path differs from FeedApi's
     * list path by the .json suffix.
     */
    @Post
    @Path("1/feed/list.json")
    ApiCall2<String> getFeedList(@Param("page") int page,
                                 @Param("count") int count);

    @Path("1/discovery/feed_list.json")
    @Get
    ApiCall2<String> getDiscoveryFeedList(@Param("page") int page,
                                          @Param("count") int count);

    @Path("1/activity/clock_detail.json")
    @Get
    ApiCall2<DaKaInfoBean> getClockDetail();

    @Path("1/activity/redpacket_status.json")
    @Get
    ApiCall2<RedMoneyActivityBean> getRedMoneyStatus();


    /**
     * Sent as a POST with no parameters.
     */
    @Post
    @Path("1/client/global")
    ApiCall2<Global> getGlobalConfig();
}
