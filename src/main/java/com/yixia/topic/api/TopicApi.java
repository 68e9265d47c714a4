/*
 * Declares the topic HTTP endpoints: a paged fetch of one topic with its posts, plus follow and
 * unfollow requests keyed by the same stid. Each method returns an ApiCall2 that the caller
 * enqueues.
 */
package com.yixia.topic.api;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Post;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.topic.TopicBean;

public interface TopicApi {
    //topic_detail话题详情页的话题和话题下面的帖子
    @Get
    @Path("1/topic/list.json")
    ApiCall2<TopicBean> getTopicList(@Param("stid") String stid,
                                     @Param("page") int page,
                                     @Param("count") int count);

    //关注话题
    @Post
    @Path("1/topic/follow.json")
    ApiCall2<String> follow(@Param("stid")String stid);

    //取消关注
    @Post
    @Path("1/topic/unfollow.json")
    ApiCall2<String> unfollow(@Param("stid")String stid);
}
