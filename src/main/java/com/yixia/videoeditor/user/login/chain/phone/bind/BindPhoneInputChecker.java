/*
 * Checks bind-phone input in order: network availability, then a non-empty phone, then a phone
 * accepted by LoginHelper. validateInput returns true when a check fails, after showing that
 * check's toast, and returns false only when all of them pass. convert returns the info unchanged.
 */
package com.yixia.videoeditor.user.login.chain.phone.bind;

import android.content.Context;

import com.yixia.base.chain.AbstractHandler;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.bean.user.bean.BindPhoneInputInfo;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.widget.toast.ToastUtils;

/**
 * 绑定手机号码输入检测处理器
 */
public class BindPhoneInputChecker extends AbstractHandler {

    private Context context;
    private BindPhoneInputInfo input;

    public BindPhoneInputChecker(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandle(Object param) {
        return validateInput((BindPhoneInputInfo) param);
    }

    @Override
    public Object convert(Object param) {
        return handleInput((BindPhoneInputInfo) param);
    }

    /**
     * 验证入参
     *
     * @return
     */
    public boolean validateInput(BindPhoneInputInfo info) {
        // Stored before any check, so getInput returns the last info passed in, including null or
        // invalid input.
        input = info;
        if (info != null) {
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
            // Reaching here means the network, emptiness and format checks all passed.
            return false;
        }
        // A null info returns true with no toast.
        return true;
    }

    /**
     * 处理入参
     * @param info
     * @return
     */
    public BindPhoneInputInfo handleInput(BindPhoneInputInfo info){
        return info;
    }

    public BindPhoneInputInfo getInput() {
        return input;
    }
}
