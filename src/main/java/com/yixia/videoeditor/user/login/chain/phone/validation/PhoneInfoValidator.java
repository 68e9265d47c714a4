/*
 * Checks a phone registration input in a fixed order (network, empty phone, phone format, empty
 * password, password length, empty captcha) and shows a toast for the first check that fails, then
 * stops. Within the handler chain, canHandle returns the result of validate and convert hands the
 * input on unchanged. validate returns true for failure and false only when every check passes.
 */
package com.yixia.videoeditor.user.login.chain.phone.validation;

import android.content.Context;

import com.yixia.base.chain.AbstractHandler;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.widget.toast.ToastUtils;

/**
 * <p>
 *      验证手机输入信息是否合法<br/>
 *      Validate the validate of the phone and password
 * </p>
 */
public class PhoneInfoValidator extends AbstractHandler<PhoneInfoInput> {
    /**
     * Used only to ask whether the network is available.
     */
    private Context context;

    @Override
    public boolean canHandle(PhoneInfoInput phoneInfoInput) {
        // True here means validation failed, null input included, following the return convention
        // of validate.
        return validate(phoneInfoInput);
    }

    @Override
    public PhoneInfoInput convert(PhoneInfoInput o) {
        return passThrough(o);
    }

    public PhoneInfoValidator (Context context)
    {
        this.context = context;
    }

    /**
     * 验证手机信息
     * @param phoneInfoInput
     * @return <ul>
     *     <li>true 表示验证失败 </li>
     *     <li>false 表示验证成功 </li>
     * </ul>
     */
    public boolean validate(PhoneInfoInput phoneInfoInput)
    {
        // Starts as failure, so a null input returns true without showing any toast.
        boolean ret = true;

        if (phoneInfoInput != null) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.show(R.string.networkerror);
            } else if (phoneInfoInput.getPhone().length() == 0) {
                ToastUtils.show(R.string.phone_number_empty_text);
            } else if (!LoginHelper.getInstance().isValidPhone(phoneInfoInput.getPhone())) {
                ToastUtils.show(R.string.phone_number_error_text);
            } else if (StringUtils.isEmpty(phoneInfoInput.getPassWord())) {
                ToastUtils.show(R.string.password_error);
            } else if (phoneInfoInput.getPassWord().length() < 6 || phoneInfoInput.getPassWord().length() > 20) {
                ToastUtils.show(R.string.password_length_error);
            } else if (StringUtils.isEmpty(phoneInfoInput.getCaptcha())) {
                ToastUtils.show(R.string.captcha_error_text);
            } else {
                // Reached only when every earlier check has passed.
                ret = false;
            }
        }

        return ret;
    }

    public PhoneInfoInput passThrough (PhoneInfoInput phoneInfoInput)
    {
        return phoneInfoInput;
    }
}
