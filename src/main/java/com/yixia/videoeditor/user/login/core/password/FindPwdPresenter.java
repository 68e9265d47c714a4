package com.yixia.videoeditor.user.login.core.password;

import android.app.Activity;

import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.chain.phone.password.PhoneLoginHandler;
import com.yixia.videoeditor.user.login.chain.phone.password.PhoneLoginInputChecker;

/**
 * Resets the password of a phone account by SMS captcha: the input check (with its toast), then
 * the request, whose answer goes to the callback.
 */
public class FindPwdPresenter {

    private final PhoneLoginInputChecker chain;

    public FindPwdPresenter(LoginApi loginApi, Activity activity, SimpleApiCall<POUser> callback) {
        chain = new PhoneLoginInputChecker(activity);
        PhoneLoginHandler handler = new PhoneLoginHandler(loginApi);
        handler.setCallback(callback);
        chain.setNext(handler);
    }

    public void resetPassword(PhoneInfoInput input) {
        chain.handle(input);
    }
}
