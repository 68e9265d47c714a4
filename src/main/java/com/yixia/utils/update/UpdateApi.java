/*
 * checkUpdate makes a GET on the relative path, sends the channel as its "channel" parameter, and
 * returns an ApiCall2 typed to UpdateBean.
 */
package com.yixia.utils.update;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;

public interface UpdateApi {

    /**
     * The newest release offered to this channel.
     */
    @Get
    @Path("1/client/update.json")
    ApiCall2<UpdateBean> checkUpdate(@Param(value = "channel") String channel);
}
