/*
 * Declares the one parameterless GET call that fetches the unread notice as a HomeNoticeBean.
 */
package com.yixia.videoeditor.home.action;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.videoeditor.home.data.HomeNoticeBean;

public interface MessageApi {

    @Path("1/message/unread.json")
    @Get
    ApiCall2<HomeNoticeBean> getUnreadNotice();
}
