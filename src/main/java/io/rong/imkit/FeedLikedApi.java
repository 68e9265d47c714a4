package io.rong.imkit;

import com.yixia.annotation.http.Headers2;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path2;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.feed.home.MediaLikeBean;

/**
 * Like and dislike endpoints for one media item, both keyed by smid.
 */
public interface FeedLikedApi {
    @Headers2
    @Path2("1/attitude/media_like.json")
    ApiCall2<MediaLikeBean> postMediaLike(@Param("smid") String smid);

    @Headers2
    @Path2("1/attitude/media_dislike.json")
    ApiCall2<MediaLikeBean> postMediakDisLike(@Param("smid") String smid);
}
