/*
 * Declares the search endpoints as annotated methods. Each one is a GET whose path is relative,
 * and each sends its arguments under their @Param keys. Each returns an ApiCall2 typed with the
 * bean or list the response should hold.
 */
package com.yixia.api;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.search.map.MapSearchItemBean;
import com.yixia.bean.search.topic.TopicSearchItemBean;
import com.yixia.bean.search.videoinfo.VideoInfoItemBean;
import com.yixia.search.bean.SearchUserBean;
import com.yixia.search.bean.TopicSearchHostBean;

import java.util.List;

/**
 * Search calls: videos, users, places and topics, plus the hot topics.
 */
public interface ApiService {

    /**
     * page and count are primitive ints, so they are always sent; only key can be dropped by
     * passing null.
     */
    @Get
    @Path(value = "1/search/media.json")
    ApiCall2<List<VideoInfoItemBean>> searchVideo(@Param(value = "key") String key, @Param(value = "page") int page, @Param(value = "count") int count);

    @Get
    @Path(value = "1/search/users.json")
    ApiCall2<SearchUserBean> searchUsers(@Param(value = "key") String key, @Param(value = "page") int page, @Param(value = "count") int count);

    @Get
    @Path(value = "1/search/location.json")
    ApiCall2<List<MapSearchItemBean>> searchLocations(@Param(value = "key") String key, @Param(value = "page") int page, @Param(value = "count") int count);

    /**
     * Takes no arguments and, like searchUsers, returns a single bean rather than a list.
     */
    @Get
    @Path(value = "1/topic/hot.json")
    ApiCall2<TopicSearchHostBean> getHotTopics();

    @Get
    @Path(value = "1/search/topic.json")
    ApiCall2<List<TopicSearchItemBean>> searchTopics(@Param(value = "key") String key, @Param(value = "page") int page, @Param(value = "count") int count);
}
