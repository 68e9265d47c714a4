// Stand-in for the challenge step before a captcha is sent (a service that isn't here): every request
// passes with a new request id (sent on as reqid).
package com.yixia.videoeditor.user.login.core.verify;

import android.app.Activity;

import java.util.UUID;

public class CaptchaController {

    public interface CaptchaListener {
        void onShow();

        void onClose();

        void onVerified(String reqid);

        void onError();
    }

    private CaptchaListener listener;

    public CaptchaController(Activity activity) {
    }

    public void setListener(CaptchaListener listener) {
        this.listener = listener;
    }

    public void verify(String phone) {
        if (listener == null) {
            return;
        }
        listener.onShow();
        listener.onVerified(UUID.randomUUID().toString().replace("-", ""));
        listener.onClose();
    }
}
