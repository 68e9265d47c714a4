package com.yixia.mprecord.base;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/** Shared view helpers of the record screens. */
public class MpRecordBaseView {

    /** Blinks the view (the recording dot) until its animation is cleared. */
    public static void doAlpha(Context context, View view) {
        AlphaAnimation blink = new AlphaAnimation(1f, 0f);
        blink.setDuration(500);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        view.startAnimation(blink);
    }
}
