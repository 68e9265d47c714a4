package com.yixia.videoeditor.user.login.core.captcha;

import android.app.Activity;

import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.user.bean.SendCaptchaNewInfo;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.chain.phone.captcha.sendnew.NewSendCaptchaRequest;
import com.yixia.videoeditor.user.login.chain.phone.captcha.sendnew.NewSendCaptchaValidator;

/**
 * Sends the SMS captcha for a phone: the input check (with its toast), then the request, whose
 * answer goes to the callback.
 */
public class CaptchaSender {

    private final NewSendCaptchaValidator chain;

    public CaptchaSender(LoginApi loginApi, Activity activity, SimpleApiCall<String> callback) {
        chain = new NewSendCaptchaValidator(activity);
        NewSendCaptchaRequest request = new NewSendCaptchaRequest(loginApi);
        request.setCallback(callback);
        chain.setNext(request);
    }

    public void send(SendCaptchaNewInfo info) {
        chain.handle(info);
    }
}
