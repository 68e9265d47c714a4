package com.yixia.videoeditor.user.login.core.captcha;

import android.app.Activity;

import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.user.bean.SendCaptchaInfo;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.chain.phone.captcha.SendCaptchaRequest;
import com.yixia.videoeditor.user.login.chain.phone.captcha.SendCaptchaValidator;

/**
 * Sends the captcha of a verified request (its reqid and type): the input check (with its
 * toast), then the request, whose answer goes to the callback.
 */
public class CaptchaSender2 {

    private final SendCaptchaValidator chain;

    public CaptchaSender2(LoginApi loginApi, Activity activity, SimpleApiCall<String> callback) {
        chain = new SendCaptchaValidator(activity);
        SendCaptchaRequest request = new SendCaptchaRequest(loginApi);
        request.setCallback(callback);
        chain.setNext(request);
    }

    public void send(SendCaptchaInfo info) {
        chain.handle(info);
    }
}
