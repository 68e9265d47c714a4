/*
 * Checks a PhoneInfoInput before a phone-plus-password login. validate tests network availability,
 * an empty phone, the phone format, an empty password and the password length in that order. Only
 * the first failure shows a toast, and the method then returns true. It returns false only when
 * all checks pass. convert passes the body on unchanged.
 */
package com.yixia.videoeditor.user.login.chain.phone.login;

import android.content.Context;

import com.yixia.base.chain.AbstractHandler;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.widget.toast.ToastUtils;

/**
 * 登录-手机号+密码参数校验
 */
public class PhonePasswordValidator extends AbstractHandler {

    private Context context;

    public PhonePasswordValidator(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandle(Object body) {
        return validate((PhoneInfoInput) body);
    }

    @Override
    public Object convert(Object body) {
        return passThrough((PhoneInfoInput) body);
    }

    public boolean validate(PhoneInfoInput body) {
        // A null body skips every check and returns true without a toast.
        if (body != null) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.show(R.string.networkerror);
            } else if (body.getPhone().length() == 0) {
                ToastUtils.show(R.string.phone_number_empty_text);
            } else if (!LoginHelper.getInstance().isValidPhone(body.getPhone())) {
                ToastUtils.show(R.string.phone_number_error_text);
            } else if (StringUtils.isEmpty(body.getPassWord())) {
                ToastUtils.show(R.string.password_error);
            } else if (body.getPassWord().length() < 6 || body.getPassWord().length() > 20) {
                ToastUtils.show(R.string.password_length_error);
            } else {
                // This is the only false result: network, phone and password all passed.
                return false;
            }
        }

        return true;
    }

    public PhoneInfoInput passThrough(PhoneInfoInput body) {
        return body;
    }

}
