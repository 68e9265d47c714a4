/*
 * Declares two POST calls, each returning an ApiCall2 that yields a String.
 */
package com.yixia.web.api;

import com.yixia.annotation.http.Post;
import com.yixia.base.net.request.ApiCall2;

public interface WebApi {
    @Post
    ApiCall2<String> fetchFirst();

    @Post
    ApiCall2<String> fetchSecond();
}
