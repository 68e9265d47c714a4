/*
 * Checks a SendCaptchaNewInfo before the newer SMS captcha request. validate tests network
 * availability, an empty phone and the phone format in that order. It shows a toast for the first
 * failure and returns true, and returns false only when all three pass. convert passes the body on
 * unchanged.
 */
package com.yixia.videoeditor.user.login.chain.phone.captcha.sendnew;

import android.content.Context;

import com.yixia.base.chain.AbstractHandler;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.bean.user.bean.SendCaptchaNewInfo;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.widget.toast.ToastUtils;

/**
 * 新手机验证码请求-参数校验
 */
public class NewSendCaptchaValidator extends AbstractHandler {

    private Context context;

    public NewSendCaptchaValidator(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandle(Object body) {
        return validate((SendCaptchaNewInfo) body);
    }

    @Override
    public Object convert(Object body) {
        return passThrough((SendCaptchaNewInfo) body);
    }

    public boolean validate(SendCaptchaNewInfo body) {
        // A null body skips every check and returns true without any toast.
        if (body != null) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.show(R.string.networkerror);
            } else if (body.getPhone().length() == 0) {
                ToastUtils.show(R.string.phone_number_empty_text);
            } else if (!LoginHelper.getInstance().isValidPhone(body.getPhone())) {
                ToastUtils.show(R.string.phone_number_error_text);
            } else {
                // This is the only false result: network available and a non-empty phone that
                // LoginHelper accepts.
                return false;
            }
        }

        return true;
    }

    public SendCaptchaNewInfo passThrough(SendCaptchaNewInfo body) {
        return body;
    }

}
