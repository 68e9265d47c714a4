/*
 * Sends a bind-phone request built from the input's phone and captcha, adding old_phone from the
 * info given to setOldInfo when that phone is non-empty. Each convert cancels the previous request
 * before starting a new one, and the new request is enqueued on the callback set through
 * setCallback. The input is returned unchanged and canHandle accepts every input.
 */
package com.yixia.videoeditor.user.login.chain.phone.bind;

import com.yixia.base.chain.AbstractHandler;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.bean.BindPhoneInputInfo;
import com.yixia.videoeditor.user.login.api.LoginApi;

import java.util.HashMap;

/**
 * 绑定手机处理器
 */
public class BindPhoneHandler extends AbstractHandler<BindPhoneInputInfo> {

    private ApiCall2<String> call;
    private LoginApi api;
    private SimpleApiCall<String> callback;
    private BindPhoneInputInfo oldInfo;

    public BindPhoneHandler(LoginApi api) {
        this.api = api;
    }

    public void setOldInfo(BindPhoneInputInfo oldInfo) {
        this.oldInfo = oldInfo;
    }

    @Override
    public boolean canHandle(BindPhoneInputInfo info) {
        return true;
    }

    @Override
    public BindPhoneInputInfo convert(BindPhoneInputInfo info) {
        // Cancelling the earlier call keeps only the newest request reporting to the shared
        // callback.
        if (call != null) {
            call.cancel();
        }
        HashMap hashMap = new HashMap();
        hashMap.put("phone", info.getPhone());
        hashMap.put("captcha", info.getCaptcha());
        if (oldInfo != null) {
            String oldPhone = oldInfo.getPhone();
            if (StringUtils.isNotEmpty(oldPhone)) {
                hashMap.put("old_phone", oldPhone);
            }
        }
        call = api.bindPhone(hashMap);
        // With no callback set, the call is created but not enqueued.
        if (callback != null) {
            call.enqueue(callback);
        }

        return info;
    }

    public void setCallback(SimpleApiCall<String> callback) {
        this.callback = callback;
    }
}
