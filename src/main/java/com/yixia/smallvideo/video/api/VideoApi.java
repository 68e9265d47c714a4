/*
 * Declarative HTTP interface: annotations give each GET's path and query keys, and each call
 * returns an ApiCall2 typed to the parsed bean.
 */
package com.yixia.smallvideo.video.api;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.discovery.DiscoveryFeedBean;
import com.yixia.bean.user.PoUserFollow;

/**
 * Some argument names differ from their query keys: in getRelevantFeeds, sid is sent as smid and
 * pageStart as page.
 */
public interface VideoApi {
    /**
     * 批量获取用户信息
     */
    @Get
    @Path(value = "1/user/infos.json")
    ApiCall2<PoUserFollow> getUserInfos(@Param(value = "suids") String suids);

    /**
     * 相关推荐
     *
     * @param sid 视频id
     */
    @Get
    @Path(value = "1/recommend/relevant.json")
    ApiCall2<DiscoveryFeedBean> getRelevantFeeds(@Param(value = "smid") String sid, @Param(value = "count") int count, @Param(value = "page") int pageStart);

    /**
     * 获取视频详情
     *
     * @param smid 视频id
     */
    @Get
    @Path(value = "1/media/info.json")
    ApiCall2<FeedBean> getMediaInfo(@Param(value = "smid") String smid);
}
