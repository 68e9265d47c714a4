/*
 * Requests an SMS captcha for a phone number as one chain step. canHandle is always true. convert
 * calls send, which cancels the previous call, starts loginApi.sendSmsCaptcha with only the phone
 * number and attaches the callback if one was set. The body is returned unchanged.
 */
package com.yixia.videoeditor.user.login.chain.phone.captcha.sendnew;

import com.yixia.base.chain.AbstractHandler;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.user.bean.SendCaptchaNewInfo;
import com.yixia.videoeditor.user.login.api.LoginApi;

/**
 * 新版请求发送手机验证码
 */
public class NewSendCaptchaRequest extends AbstractHandler {

    private LoginApi loginApi;

    private ApiCall2<String> request;
    private SimpleApiCall<String> callback;

    public NewSendCaptchaRequest(LoginApi loginApi) {
        this.loginApi = loginApi;
    }

    @Override
    public boolean canHandle(Object body) {
        return validate((SendCaptchaNewInfo) body);
    }

    @Override
    public Object convert(Object body) {
        return send((SendCaptchaNewInfo) body);
    }

    public SendCaptchaNewInfo send(SendCaptchaNewInfo body) {
        if (request != null) {
            // This keeps at most one send in flight, because an earlier unfinished call is
            // cancelled before the new one starts.
            request.cancel();
        }

        request = loginApi.sendSmsCaptcha(body.getPhone());
        // Set the callback before convert runs; it is not applied to calls that were already
        // issued.
        if (callback != null) {
            request.setCallback(callback);
        }
        return body;
    }

    public boolean validate(SendCaptchaNewInfo body) {
        return true;
    }

    public void setCallback(SimpleApiCall<String> callback) {
        this.callback = callback;
    }

}
