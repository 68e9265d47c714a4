/*
 * Declares a GET request to 1/user/infos.json returning chat user info for the users in the suids
 * parameter.
 */
package com.yixia.videoeditor.chat.userinfo;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;

public interface ChatUserInfoApi {


    @Get
    @Path("1/user/infos.json")
    ApiCall2<POChatUserInfo> fetchUserInfos(@Param("suids") String suids);
}
