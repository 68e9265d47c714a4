/*
 * A countdown started by startCountdown disables the view and rewrites its text once a second with
 * the seconds left. The text and enabled state come back when the countdown runs out. The timer
 * field is non-null only while a countdown is live, which is what isCounting reports.
 */
package com.yixia.videoeditor.user.login.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yixia.mpuser.R;

/**
 * The "send captcha" button: after a send it counts down 60 seconds, disabled, then can be
 * tapped again.
 */
public class SendCaptchaTextView extends TextView {

    private CountDownTimer timer;

    public SendCaptchaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.login_send_captcha);
    }

    public void startCountdown() {
        // Cancelling the running timer first keeps two timers from both writing the text; calling
        // again restarts the full 60 seconds.
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounding up shows a partial second as a whole one, so 59,001 ms left gives
                // (59001 + 999) / 1000 = 60.
                setText(getContext().getString(R.string.login_captcha_countdown, (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                // Clearing the field here is what turns isCounting false once the countdown ends.
                timer = null;
                setText(R.string.login_send_captcha);
                setEnabled(true);
            }
        }.start();
    }

    public boolean isCounting() {
        return timer != null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops further ticks; the text and enabled state are left as they
        // were at that moment.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }
}
