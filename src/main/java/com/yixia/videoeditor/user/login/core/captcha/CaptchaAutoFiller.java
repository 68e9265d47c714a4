/*
 * Registers a high-priority SMS receiver as soon as it is built and passes each message text to a
 * two-step chain. The keyword filter comes first, then the code extractor, which hands any code it
 * finds to the listener given by setCodeListener. release detaches and unregisters the receiver,
 * and a second call is harmless.
 */
package com.yixia.videoeditor.user.login.core.captcha;

import android.app.Activity;
import android.content.IntentFilter;

import com.yixia.videoeditor.user.login.chain.phone.captcha.receive.CaptchaCodeExtractor;
import com.yixia.videoeditor.user.login.chain.phone.captcha.receive.CaptchaKeywordFilter;
import com.yixia.videoeditor.user.login.chain.phone.captcha.receive.ReceiveCaptchaBroadcastReceiver;

/**
 * Reads incoming SMS while the screen lives: a message naming the app goes on to the code
 * extractor, and the code it finds reaches the code listener.
 */
public class CaptchaAutoFiller {

    public interface CaptchaCodeListener {
        void onCodeReceived(String code);
    }

    private final Activity activity;
    private final ReceiveCaptchaBroadcastReceiver receiver = new ReceiveCaptchaBroadcastReceiver();
    private final CaptchaKeywordFilter chain = new CaptchaKeywordFilter();
    private final CaptchaCodeExtractor extractor = new CaptchaCodeExtractor();

    public CaptchaAutoFiller(Activity activity) {
        this.activity = activity;
        chain.setNext(extractor);
        receiver.setListener(this);
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // The highest priority a normal receiver may use, so this receiver is offered the
        // broadcast ahead of lower-priority ones.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        activity.registerReceiver(receiver, filter);
    }

    public void setCodeListener(CaptchaCodeListener listener) {
        extractor.setListener(listener);
    }

    public void onSmsReceived(String message) {
        chain.handle(message);
    }

    public void release() {
        // The listener is cleared before unregistering, so a message that still arrives in between
        // reaches nothing.
        receiver.setListener(null);
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, which is what a repeated release meets.
            activity.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // already released
        }
    }
}
