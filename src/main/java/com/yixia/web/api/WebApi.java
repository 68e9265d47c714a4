package com.yixia.web.api;

import com.yixia.annotation.http.Headers2;
import com.yixia.base.net.request.ApiCall2;

public interface WebApi {
    @Headers2
    ApiCall2<String> fetchFirst();

    @Headers2
    ApiCall2<String> fetchSecond();
}
