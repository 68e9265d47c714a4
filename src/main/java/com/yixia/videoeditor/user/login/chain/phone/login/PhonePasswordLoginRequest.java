/*
 * Sends a phone-plus-password login through loginApi.loginByPhone as a chain step. canHandle is
 * always true. convert calls login, which cancels the previous call, builds the parameter map with
 * an MD5 digest of the password, the current time and the device UUID, and then issues the
 * request. The POUser result arrives only through the callback set beforehand, and the body is
 * returned unchanged.
 */
package com.yixia.videoeditor.user.login.chain.phone.login;

import com.yixia.base.chain.AbstractHandler;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.net.request2.RequestUtils;
import com.yixia.base.utils.MD5Util;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.videoeditor.user.login.api.LoginApi;

import java.util.HashMap;

/**
 * 登录-手机号+密码登录请求
 */
public class PhonePasswordLoginRequest extends AbstractHandler {

    private LoginApi loginApi;

    private ApiCall2<POUser> request;
    private SimpleApiCall<POUser> callback;

    public PhonePasswordLoginRequest(LoginApi loginApi) {
        this.loginApi = loginApi;
    }

    @Override
    public boolean canHandle(Object body) {
        return validate((PhoneInfoInput) body);
    }

    @Override
    public Object convert(Object body) {
        return login((PhoneInfoInput) body);
    }

    public PhoneInfoInput login(PhoneInfoInput body) {
        if (request != null) {
            // Only the latest login attempt stays active; a pending earlier one is cancelled
            // first.
            request.cancel();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", body.getPhone());
        // Tells the server that pwd holds an MD5 digest and not the plain password.
        params.put("type", "md5");
        params.put("pwd", MD5Util.getMD5(body.getPassWord()));
        // The timestamp is in milliseconds since the epoch, taken at the moment the request is
        // built.
        params.put("timestamp", System.currentTimeMillis());
        // The device UUID is sent as its string form.
        params.put("unique_id", RequestUtils.getDeviceUuid().toString());
        params.put("othertype", "0");

        request = loginApi.loginByPhone(params);
        // The callback must be set before convert runs, because it is attached only when the
        // request is created.
        if (callback != null) {
            request.setCallback(callback);
        }
        return body;
    }

    public boolean validate(PhoneInfoInput body) {
        return true;
    }

    public void setCallback(SimpleApiCall<POUser> callback) {
        this.callback = callback;
    }

}
