/*
 * Declares two parameterless GET calls for the red-packet activity: one returns a check bean, the
 * other returns its body as a raw String.
 */
package com.yixia.videoeditor.home.action;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.home.CheackRedMoneyBean;

public interface RedMoneyApi {

    @Path("1/activity/redpacket_check.json")
    @Get
    ApiCall2<CheackRedMoneyBean> getRedPacketCheck();

    @Path("1/activity/redpacket_send.json")
    @Get
    ApiCall2<String> sendRedPacket();
}
