/*
 * Declares the feed, recommendation, like, collection and removal calls as annotated interface
 * methods. Each method's annotations give the HTTP verb and relative path, @Param names the
 * request parameters, and the ApiCall2 type argument names the bean the response is read into.
 * Calls on a single media item are keyed by an smid string, and calls on a user by a suid string.
 */
package com.yixia.videoeditor.home.action;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Post;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.feed.base.BaseResultBean;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.home.HomeFeedBean;
import com.yixia.bean.feed.home.MediaLikeBean;
import com.yixia.bean.feed.home.PostsLikedBean;
import com.yixia.video.videoeditor.bean.RecommendFriendBean;

public interface FeedApi {

    /**
     * getHomeFeed, getHomeFeedPage and getPopularFeed all POST to the same path. getHomeFeed and
     * getPopularFeed send identical parameters, and getHomeFeedPage adds page.
     */
    @Post
    @Path("1/feed/list")
    ApiCall2<HomeFeedBean> getHomeFeed(@Param("count") int count);

    @Post
    @Path("1/feed/list")
    ApiCall2<HomeFeedBean> getHomeFeedPage(@Param("count") int count,
                                           @Param("page") int page);

    /**
     * The home feed of a logged-out user: the list path answers one without a session with
     * everyone's posts.
     */
    @Post
    @Path("1/feed/list")
    ApiCall2<HomeFeedBean> getPopularFeed(@Param("count") int count);

    @Post
    @Path("1/feed/feed")
    ApiCall2<FeedBean> getFeed(@Param("smid") String SMID);

    /**
     * The order here is area, page, count, while getUserFeed and getSchoolMedias take count before
     * page. Because both are plain ints, a swapped argument still compiles, so callers must follow
     * each signature.
     */
    @Path("1/recommend/users.json")
    @Get
    ApiCall2<RecommendFriendBean> getRecommendUsers(@Param("area") String areaId,
                                                    @Param("page") int page,
                                                    @Param("count") int count);

    @Path("1/recommend/dislikeuser.json")
    @Get
    ApiCall2<BaseResultBean> dislikeUser(@Param("suid") String SUID);

    @Post
    @Path("1/feed/user")
    ApiCall2<HomeFeedBean> getUserFeed(@Param("suid") String SUID,
                                       @Param("count") int count,
                                       @Param("page") int page);

    @Path("1/user/school_medias.json")
    @Get
    ApiCall2<HomeFeedBean> getSchoolMedias(@Param("suid") String SUID,
                                           @Param("count") int count,
                                           @Param("page") int page);

    /**
     * The like, dislike, collect and uncollect calls all return MediaLikeBean, while removeMedia
     * returns the raw String body.
     */
    @Post
    @Path("1/attitude/media_like.json")
    ApiCall2<MediaLikeBean> likeMedia(@Param("smid") String SMID);

    @Post
    @Path("1/attitude/media_dislike.json")
    ApiCall2<MediaLikeBean> dislikeMedia(@Param("smid") String SMID);

    @Post
    @Path("1/collection/collect.json")
    ApiCall2<MediaLikeBean> collectMedia(@Param("smid") String SMID);

    @Post
    @Path("1/collection/remove.json")
    ApiCall2<MediaLikeBean> removeCollection(@Param("smid") String SMID);

    @Path("1/media/remove.json")
    @Post
    ApiCall2<String> removeMedia(@Param("smid") String SMID);

    @Path("1/media/liked_users.json")
    @Get
    ApiCall2<PostsLikedBean> getLikedUsers(@Param("smid") String SMID,
                                           @Param("page") int page,
                                           @Param("count") int count);
}
