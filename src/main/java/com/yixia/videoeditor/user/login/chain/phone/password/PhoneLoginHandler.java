/*
 * Submits a password reset through findPassword with the phone, the MD5 hash of the password and
 * the captcha. validateInput returns true for every input. Each submission cancels the previous
 * call, and the new call is enqueued only when a callback has been set. The input object is
 * returned unchanged.
 */
package com.yixia.videoeditor.user.login.chain.phone.password;

import com.yixia.base.chain.AbstractHandler;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.MD5Util;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.videoeditor.user.login.api.LoginApi;

import java.util.HashMap;

/**
 * 手机号码重置密码
 */
public class PhoneLoginHandler extends AbstractHandler {

    private ApiCall2<POUser> call;
    private LoginApi api;
    private SimpleApiCall<POUser> callback;

    public PhoneLoginHandler(LoginApi api) {
        this.api = api;

    }

    @Override
    public boolean canHandle(Object param) {
        return validateInput((PhoneInfoInput) param);
    }

    @Override
    public Object convert(Object param) {
        return submitPasswordReset((PhoneInfoInput) param);
    }

    /**
     * 验证信息
     *
     * @param input
     * @return
     */
    public boolean validateInput(PhoneInfoInput input) {
        return true;
    }

    /**
     * 提交重置密码请求
     */
    public PhoneInfoInput submitPasswordReset(PhoneInfoInput input) {
        // Cancelling first keeps at most one outstanding request per handler.
        if (call != null) {
            call.cancel();
        }
        HashMap hashMap = new HashMap();
        hashMap.put("phone", input.getPhone());
        // Only the MD5 hash of the password goes into the request map, never the plain text.
        hashMap.put("pwd", MD5Util.getMD5(input.getPassWord()));
        hashMap.put("captcha", input.getCaptcha());
        call = api.findPassword(hashMap);
        if (callback != null) {
            call.enqueue(callback);
        }
        return input;
    }


    public void setCallback(SimpleApiCall<POUser> callback) {
        this.callback = callback;
    }
}
