/*
 * Validates phone, password and captcha input in a fixed order: network, empty phone, phone format
 * via LoginHelper, empty password, password length, empty captcha. The first failing check shows
 * its toast and makes validateInput return true, so false means every check passed. convert hands
 * the info back unchanged.
 */
package com.yixia.videoeditor.user.login.chain.phone.password;

import android.content.Context;

import com.yixia.base.chain.AbstractHandler;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.widget.toast.ToastUtils;

/**
 * 手机号码、密码与验证码输入检测处理器
 */
public class PhoneLoginInputChecker extends AbstractHandler {

    private Context context;

    public PhoneLoginInputChecker(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandle(Object param) {
        return validateInput((PhoneInfoInput) param);
    }

    @Override
    public Object convert(Object param) {
        return handleInput((PhoneInfoInput) param);
    }

    /**
     * 验证输入是否合法
     *
     * @param info
     * @return
     */
    public boolean validateInput(PhoneInfoInput info) {
        if (info != null) {
            // Network is checked first, so offline input is rejected without any field error being
            // reported.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showShort(R.string.networkerror);
                return true;
            }
            // 输入号码为空
            if (info.getPhone().length() == 0) {
                ToastUtils.showShort(R.string.phone_number_empty_text);
                return true;
            }
            // 验证手机号码合法性
            if (!LoginHelper.getInstance().isValidPhone(info.getPhone())) {
                ToastUtils.showShort(R.string.phone_number_error_text);
                return true;
            }
            // Runs before the length check, so an empty password gets the password error toast
            // rather than the length toast.
            if (StringUtils.isEmpty(info.getPassWord())) {
                ToastUtils.showShort(R.string.password_error);
                return true;
            }
            // Length is inclusive from 6 to 20: a 5-character password fails with the length
            // toast, 6 and 20 characters pass, and 21 fails.
            if (info.getPassWord().length() < 6 || info.getPassWord().length() > 20) {
                ToastUtils.showShort(R.string.password_length_error);
                return true;
            }
            if (StringUtils.isEmpty(info.getCaptcha())) {
                ToastUtils.showShort(R.string.captcha_error_text);
                return true;
            }
            return false;
        }
        // A null info returns true with no toast.
        return true;
    }

    /**
     * 处理相关的信息
     *
     * @param info
     * @return
     */
    public PhoneInfoInput handleInput(PhoneInfoInput info) {
        return info;
    }
}
