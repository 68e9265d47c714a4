package com.yixia.videoeditor.user.login.core.bind;

import android.app.Activity;

import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.user.bean.BindPhoneInputInfo;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.chain.phone.bind.BindPhoneHandler;
import com.yixia.videoeditor.user.login.chain.phone.bind.BindPhoneInputChecker;

/**
 * Binds a phone to the logged-in account: the input check (with its toast), then the request.
 * setInputInfo gives the number being replaced; getInputInfo is the last number asked for.
 */
public class BindRequester {

    private final BindPhoneInputChecker chain;
    private final BindPhoneHandler handler;

    public BindRequester(LoginApi loginApi, Activity activity, SimpleApiCall<String> callback) {
        chain = new BindPhoneInputChecker(activity);
        handler = new BindPhoneHandler(loginApi);
        handler.setCallback(callback);
        chain.setNext(handler);
    }

    public void bind(BindPhoneInputInfo info) {
        chain.handle(info);
    }

    public void setInputInfo(BindPhoneInputInfo oldInfo) {
        handler.setOldInfo(oldInfo);
    }

    public BindPhoneInputInfo getInputInfo() {
        return chain.getInput();
    }
}
