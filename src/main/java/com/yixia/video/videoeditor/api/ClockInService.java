/*
 * Declares a GET call to the award rank endpoint that takes a date query parameter and yields a
 * RedMoneyawardRankBean.
 */
package com.yixia.video.videoeditor.api;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.video.videoeditor.bean.redmoney.RedMoneyawardRankBean;

public interface ClockInService {

    @Get
    @Path("1/activity/award_rank.json")
    ApiCall2<RedMoneyawardRankBean> getAwardRank(@Param("date") String date);
}
