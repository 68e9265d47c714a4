/*
 * Declares POST endpoints that like or dislike a media item identified by smid, each returning a
 * call that yields a MediaLikeBean.
 */
package io.rong.imkit;

import com.yixia.annotation.http.Post;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.feed.home.MediaLikeBean;

public interface FeedLikedApi {
    @Post
    @Path("1/attitude/media_like.json")
    ApiCall2<MediaLikeBean> postMediaLike(@Param("smid") String smid);

    @Post
    @Path("1/attitude/media_dislike.json")
    ApiCall2<MediaLikeBean> postMediakDisLike(@Param("smid") String smid);
}
