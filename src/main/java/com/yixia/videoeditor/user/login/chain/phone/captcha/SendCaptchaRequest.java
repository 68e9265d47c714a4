/*
 * Starts the voice captcha send call as one step of a handler chain. canHandle always returns true
 * through validate. convert calls send, which cancels any earlier call, builds the parameter map
 * from the SendCaptchaInfo and starts loginApi.sendVoiceCaptcha. The server reply reaches the
 * caller only through the callback set beforehand, and the body is returned unchanged to the
 * chain.
 */
package com.yixia.videoeditor.user.login.chain.phone.captcha;

import android.text.TextUtils;

import com.yixia.base.chain.AbstractHandler;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.user.bean.SendCaptchaInfo;
import com.yixia.videoeditor.user.login.api.LoginApi;

import java.util.HashMap;

/**
 * 请求发送手机验证码
 */
public class SendCaptchaRequest extends AbstractHandler {

    private LoginApi loginApi;

    private ApiCall2<String> request;
    private SimpleApiCall<String> callback;

    public SendCaptchaRequest(LoginApi loginApi) {
        this.loginApi = loginApi;
    }

    @Override
    public boolean canHandle(Object body) {
        return validate((SendCaptchaInfo) body);
    }

    @Override
    public Object convert(Object body) {
        return send((SendCaptchaInfo) body);
    }

    public SendCaptchaInfo send(SendCaptchaInfo body) {
        if (request != null) {
            // Cancelling first keeps only the latest send alive, so a repeated tap drops the
            // earlier unfinished call.
            request.cancel();
        }
        HashMap<String, Object> params = new HashMap<>();

        params.put("reqid", body.getReqid());
        // The captcha key is added only when the value is non-empty, so an empty captcha is left
        // out instead of being sent as an empty string.
        if (!TextUtils.isEmpty(body.getCaptcha())) {
            params.put("captcha", body.getCaptcha());
        }
        params.put("phone", body.getPhone());
        // Any type other than 1 is sent as 0; for example a type of 2 goes out as 0.
        params.put("type", body.getType() == 1 ? 1 : 0);

        request = loginApi.sendVoiceCaptcha(params);
        // The callback is attached only when the call is issued, so setCallback must come before
        // convert to receive this call's result.
        if (callback != null) {
            request.setCallback(callback);
        }
        return body;
    }

    public boolean validate(SendCaptchaInfo body) {
        return true;
    }

    public void setCallback(SimpleApiCall<String> callback) {
        this.callback = callback;
    }

}
