/*
 * Declares one GET call to "1/user/asyncweibofriends.json" sending weibo_id and weibo_token as
 * parameters, typed as ApiCall2<String>.
 */
package com.yixia.base.weibo;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;

public interface WeiboFriendsApi {
    @Get
    @Path(value = "1/user/asyncweibofriends.json")
    ApiCall2<String> fetchWeiboFriends(@Param(value = "weibo_id") String weiboId, @Param(value = "weibo_token") String token);
}
