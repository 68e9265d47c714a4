/*
 * Declares profile and relation endpoints for the API client, which builds an implementation from
 * the annotations. Each method maps to a GET or POST on its path, sends its arguments under the
 * @Param names, and returns an ApiCall2 typed to the response bean. Feed and list calls page with
 * count and page.
 */
package com.yixia.videoeditor.user.mine.ui;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Post;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.feed.base.BaseResultBean;
import com.yixia.bean.feed.home.HomeFeedBean;
import com.yixia.bean.my.PoFansBean;
import com.yixia.bean.user.POUser;
import com.yixia.video.videoeditor.bean.RecommendFriendBean;

public interface UserRelationApi {

    @Post
    @Path(value = "1/feed/user")
    ApiCall2<HomeFeedBean> getUserFeed(@Param(value = "suid") String suid, @Param(value = "count") int count, @Param(value = "page") int page);


    /**
     * The galleryId argument is sent as the area parameter, and id is sent under its own name.
     */
    @Get
    @Path(value = "1/recommend/users.json")
    ApiCall2<RecommendFriendBean> getRecommendUsers(@Param(value = "area") String galleryId, @Param(value = "page") int page, @Param(value = "count") int count, @Param(value = "id") String id);

    @Get
    @Path(value = "1/recommend/dislikeuser.json")
    ApiCall2<BaseResultBean> dislikeUser(@Param(value = "suid") String suid);


    @Get
    @Path(value = "1/user/school_medias.json")
    ApiCall2<HomeFeedBean> getSchoolMedias(@Param(value = "suid") String suid, @Param(value = "count") int count, @Param(value = "page") int page);

    @Get
    @Path(value = "1/user/marked_medias.json")
    ApiCall2<HomeFeedBean> getMarkedMedias(@Param(value = "suid") String suid, @Param(value = "count") int count, @Param(value = "page") int page);

    @Get
    @Path(value = "1/collection/medias.json")
    ApiCall2<HomeFeedBean> getCollectionMedias(@Param(value = "suid") String suid, @Param(value = "count") int count, @Param(value = "page") int page);


    /**
     * Fans and following share the PoFansBean response that the relation list fragments hold.
     */
    @Get
    @Path(value = "1/relation/fans.json")
    ApiCall2<PoFansBean> getFans(@Param(value = "suid") String suid, @Param(value = "count") int count, @Param(value = "page") int page);

    @Get
    @Path(value = "1/relation/following.json")
    ApiCall2<PoFansBean> getFollowing(@Param(value = "suid") String suid, @Param(value = "count") int count, @Param(value = "page") int page);

    /**
     * A POST that returns a POUser and also sends count and page parameters.
     */
    @Post
    @Path(value = "1/user/user")
    ApiCall2<POUser> getUserInfo(@Param(value = "suid") String suid, @Param(value = "count") int count, @Param(value = "page") int page);
}
