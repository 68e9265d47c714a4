package com.yixia.mprecord.common;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.record.PublishTopicList;
import com.yixia.bean.search.topic.TopicSearchItemBean;

import java.util.List;

/**
 * The #topic suggestions of the publish screen: the current topics, and topics matching what is
 * typed after '#'. Pages count from 1.
 */
public interface TopicApi {

    @Get
    @Path("1/topic/publish_list.json")
    ApiCall2<PublishTopicList> getTopicList(@Param("page") int page,
                                            @Param("count") int count);

    @Get
    @Path("1/topic/search.json")
    ApiCall2<List<TopicSearchItemBean>> searchTopic(@Param("q") String query,
                                                    @Param("page") int page,
                                                    @Param("count") int count);
}
