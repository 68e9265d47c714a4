/*
 * Declares one GET endpoint that fetches a single feed item by its smid and returns it as a
 * FeedBean through an ApiCall2.
 */
package com.yixia.feed.detail;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.feed.base.FeedBean;

public interface FeedApi {

//    GET /1/media/info.json
    @Get
    @Path("1/media/info.json")
    ApiCall2<FeedBean> requestMediaInfo(@Param("smid") String smid);


}
