/*
 * Sends a registration request with the phone, an MD5 of the password and the captcha when convert
 * runs, and returns the input unchanged. check accepts every input. The handler keeps its last
 * call, so each new request cancels the one before it. The response goes to the listener only if
 * setListener was called before convert.
 */
package com.yixia.videoeditor.user.login.chain.phone.validation;

import com.yixia.base.chain.AbstractHandler;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.MD5Util;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.videoeditor.user.login.api.LoginApi;

import java.util.HashMap;

public class PhoneLoginHandler extends AbstractHandler<PhoneInfoInput> {
    private LoginApi loginApi;
    /**
     * The most recent register call, kept so that the next requestRegister can cancel it.
     */
    private ApiCall2<POUser> request;
    private SimpleApiCall<POUser> listener;

    @Override
    public boolean canHandle(PhoneInfoInput phoneInfoInput) {
        return check(phoneInfoInput);
    }

    @Override
    public PhoneInfoInput convert(PhoneInfoInput o) {
        return requestRegister(o);
    }

    public PhoneLoginHandler(LoginApi loginApi) {
        this.loginApi = loginApi;
    }

    public boolean check(PhoneInfoInput phoneInfoInput)
    {
        // Always accepts, so convert runs for every input that reaches this handler.
        return true;
    }

    public PhoneInfoInput requestRegister(PhoneInfoInput phoneInfoInput)
    {
        if (request != null)
        {
            // Cancels any earlier call, so only the latest request delivers a result.
            request.cancel();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phoneInfoInput.getPhone());
        if (StringUtils.isNotEmpty(phoneInfoInput.getPassWord()))
        {
            // The password is sent only as an MD5 digest, and the pwd key is left out when the
            // password is empty.
            params.put("pwd", MD5Util.getMD5(phoneInfoInput.getPassWord()));
        }
        params.put("captcha", phoneInfoInput.getCaptcha());

        request = loginApi.register(params);
        if (this.listener != null)
        {
            // With no listener set, the call is created but not enqueued.
            request.enqueue(this.listener);
        }
        return phoneInfoInput;
    }

    public void setListener(SimpleApiCall<POUser> listener) {
        this.listener = listener;
    }
}
