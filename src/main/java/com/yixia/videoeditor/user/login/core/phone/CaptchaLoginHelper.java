/*
 * Links a phone-and-captcha validator to a login request once, in the constructor. Each login call
 * then runs the validator, which passes the input on to the request when it is accepted. The
 * callback is set on the request at every call, so the answer goes to the callback of the most
 * recent call.
 */
package com.yixia.videoeditor.user.login.core.phone;

import android.app.Activity;

import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.chain.phone.login.PhoneCaptchaLoginRequest;
import com.yixia.videoeditor.user.login.chain.phone.login.PhoneCaptchaValidator;

/**
 * Login by phone and SMS captcha: the input check (with its toast), then the request.
 */
public class CaptchaLoginHelper {

    private final PhoneCaptchaValidator chain;
    private final PhoneCaptchaLoginRequest request;

    public CaptchaLoginHelper(LoginApi loginApi, Activity activity) {
        chain = new PhoneCaptchaValidator(activity);
        request = new PhoneCaptchaLoginRequest(loginApi);
        chain.setNext(request);
    }

    /**
     * The callback must be set before handle runs, because handle may reach the request within
     * this call.
     */
    public void login(PhoneInfoInput input, SimpleApiCall<POUser> callback) {
        request.setCallback(callback);
        chain.handle(input);
    }
}
