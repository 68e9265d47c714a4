/*
 * Receives SMS broadcasts, decodes each PDU into an SmsMessage and hands every non-empty display
 * body to the CaptchaAutoFiller set through setListener.
 */
package com.yixia.videoeditor.user.login.chain.phone.captcha.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.yixia.base.utils.StringUtils;
import com.yixia.videoeditor.user.login.core.captcha.CaptchaAutoFiller;

/**
 * 验证码广播接收器
 */
public class ReceiveCaptchaBroadcastReceiver extends BroadcastReceiver {

    public CaptchaAutoFiller listener;

    public void setListener(CaptchaAutoFiller listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored; getAction must not be null for this
        // comparison.
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            Object[] pdus = (Object[]) intent.getExtras().get("pdus");
            if (pdus == null) {
                return;
            }

            // Each PDU is forwarded on its own, so a message split into several parts produces one
            // onSmsReceived call per part.
            for (Object pdu : pdus) {
                SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
                String msg = message.getDisplayMessageBody();

                // Bodies are dropped silently while no listener is set.
                if (listener != null && StringUtils.isNotEmpty(msg)) {
                    listener.onSmsReceived(msg);
                }
            }

        }
    }

}
