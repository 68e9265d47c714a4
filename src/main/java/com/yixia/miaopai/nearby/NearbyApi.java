/*
 * Declares the nearby-feed request: a GET to a relative path with the coordinates, address text,
 * page number and page size as named parameters, returning an ApiCall2 that yields a NearFeedbean.
 */
package com.yixia.miaopai.nearby;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.feed.near.NearFeedbean;

public interface NearbyApi {

    @Get
    @Path(value = "1/location/around.json")
    ApiCall2<NearFeedbean> getAroundFeeds(
            @Param(value = "lat") float lat,
            @Param(value = "lng") float lng,
            @Param(value = "location_text") String locationText,
            @Param(value = "page") int page,
            @Param(value = "count") int count
    );

}
