/*
 * Declares the discovery-page HTTP endpoints as annotated methods. Each one gives the HTTP verb, a
 * relative path and named parameters, and returns an ApiCall2 typed with the bean that the
 * response is parsed into. The listing endpoints page with count and page.
 */
package com.yixia.miaopai.faxian.ui.api;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Post;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.feed.base.FeedHeadBean;
import com.yixia.bean.feed.discovery.DiscoveryBannerBean;
import com.yixia.bean.feed.discovery.DiscoveryFeedBean;
import com.yixia.bean.feed.discovery.DiscoveryGuessFeedBean;
import com.yixia.bean.feed.discovery.DiscoveryMoneyBean;

import java.util.List;

public interface DiscoveryApi {
    /***获取banner列表
     */
    @Get
    @Path(value = "1/discovery/banner_list.json")
    ApiCall2<DiscoveryBannerBean> getBannerList();

    /**
     * Pages banners directly as a list of head beans rather than wrapping them in a banner bean.
     */
    @Get
    @Path(value = "1/discovery/banner.json")
    ApiCall2<List<FeedHeadBean>> getBanners(@Param(value = "count") int count, @Param(value = "page") int page);


    /**
     * The only POST endpoint, and its path has no .json suffix; tags filters the feed list.
     */
    @Post
    @Path(value = "1/discovery/feed_list")
    ApiCall2<DiscoveryFeedBean> getFeedList(@Param(value = "count") int count, @Param(value = "page") int page, @Param(value = "tags") String tag);
    /**
     * area and smid are passed through as given, together with the usual paging pair.
     */
    @Get
    @Path(value = "1/discovery/feed_recommend.json")
    ApiCall2<DiscoveryGuessFeedBean> getRecommendFeeds(@Param(value = "area") String area, @Param(value = "smid") String smid, @Param(value = "count") int count, @Param(value = "page") int page);

    @Get
    @Path(value = "1/activity/award_live.json")
    ApiCall2<DiscoveryMoneyBean> getLiveAward();

    /**
     * Same parameters and result type as getFeedList, but sent as a GET to the video list path.
     */
    @Get
    @Path(value = "1/discovery/video_list.json")
    ApiCall2<DiscoveryFeedBean> getVideoList(@Param(value = "count") int count, @Param(value = "page") int page, @Param(value = "tags") String tag);
}
