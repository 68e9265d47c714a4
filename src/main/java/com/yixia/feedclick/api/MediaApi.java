/*
 * Declares the HTTP endpoints for one media item, each keyed by its smid: remove, like and dislike
 * are POSTs and info is a GET. An ApiClient turns the interface into calls through create, and
 * callers enqueue the returned ApiCall2.
 */
package com.yixia.feedclick.api;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Post;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.home.MediaLikeBean;

public interface MediaApi {
    @Post
    @Path("1/media/remove.json")
    ApiCall2<String> removeMedia(@Param("smid") String smid);

    @Post
    @Path("1/attitude/media_like.json")
    ApiCall2<MediaLikeBean> likeMedia(@Param("smid") String smid);

    @Post
    @Path("1/attitude/media_dislike.json")
    ApiCall2<MediaLikeBean> dislikeMedia(@Param("smid") String smid);

    @Get
    @Path("1/media/info.json")
    ApiCall2<FeedBean> fetchMediaInfo(@Param("smid") String smid);
}
