/*
 * Declares the GET request for topics near a place: latitude, longitude and place text are sent as
 * strings, paging as a page number and count, and the caller enqueues the returned ApiCall2.
 */
package com.yixia.map.api;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.topic.MapTopicBean;

public interface MapApi {
    @Path("1/location/list")
    @Get
    ApiCall2<MapTopicBean> loadLocationTopics(@Param("lat")String lat,
                                              @Param("lng")String lng,
                                              @Param("location_text") String location_text,
                                              @Param("page")int page,
                                              @Param("count")int count);
}
