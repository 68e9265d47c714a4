/*
 * Checks a SendCaptchaInfo before a captcha is requested. validate runs the network, empty phone
 * and phone format checks in that order, shows a toast for the first one that fails and returns
 * true. It returns false only when all checks pass. convert hands the body on unchanged.
 */
package com.yixia.videoeditor.user.login.chain.phone.captcha;

import android.content.Context;

import com.yixia.base.chain.AbstractHandler;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.bean.user.bean.SendCaptchaInfo;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.widget.toast.ToastUtils;

/**
 * 手机验证码请求-参数校验
 */
public class SendCaptchaValidator extends AbstractHandler {

    private Context context;

    public SendCaptchaValidator(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandle(Object body) {
        return validate((SendCaptchaInfo) body);
    }

    @Override
    public Object convert(Object body) {
        return passThrough((SendCaptchaInfo) body);
    }

    public boolean validate(SendCaptchaInfo body) {
        // A null body skips every check and yields true without a toast.
        if (body != null) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.show(R.string.networkerror);
            } else if (body.getPhone().length() == 0) {
                ToastUtils.show(R.string.phone_number_empty_text);
            } else if (!LoginHelper.getInstance().isValidPhone(body.getPhone())) {
                ToastUtils.show(R.string.phone_number_error_text);
            } else {
                // This is the only path that returns false: network up and a non-empty phone
                // accepted by LoginHelper.
                return false;
            }
        }

        return true;
    }

    public SendCaptchaInfo passThrough(SendCaptchaInfo body) {
        return body;
    }

}
