package com.yixia.videoeditor.user.burse.api;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Post;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;

/**
 * 钱包api接口
 */

public interface BurseApi {
  /**
   * 钱包信息
   */
  @Get @Path("1/user/wallet.json") ApiCall2<String> getWallet();

  /**
   * 微信提现
   */
  @Post @Path("1/pay/wx_transfer_apply.json") ApiCall2<String> applyWxTransfer(
      @Param(value = "vcode") String vcode,
      @Param(value = "amount") String amount,@Param(value = "phone")String phone);

  /**
   * 微信账户绑定
   */
  @Post @Path("2/pay/wx_account_bind.json") ApiCall2<String> bindWxAccount(
      @Param(value = "access_code") String access_code);
}
