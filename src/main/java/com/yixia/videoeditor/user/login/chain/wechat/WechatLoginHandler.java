/*
 * Sends a WeChat SendAuth request asking for the snsapi_userinfo scope. convert always returns
 * null and does nothing when wxApi is null.
 */
package com.yixia.videoeditor.user.login.chain.wechat;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.yixia.base.chain.AbstractHandler;

import java.util.Date;

/**
 * 微信登录
 */
public class WechatLoginHandler extends AbstractHandler {

    private final IWXAPI wxApi;


    public WechatLoginHandler(IWXAPI wxApi) {
        this.wxApi = wxApi;
    }

    @Override
    public boolean canHandle(Object param) {
        return true;
    }

    @Override
    public Object convert(Object param) {
        //向微信发送登录请求
        if (wxApi != null) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state is videoapp followed by the current time in milliseconds since the epoch,
            // so the value changes from one millisecond to the next.
            req.state = "videoapp" + new Date().getTime();
            wxApi.sendReq(req);
        }
        return null;
    }
}
