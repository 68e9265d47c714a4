/*
 * Forwards taps to onPhoneClick at most once per 1000 ms across all instances; setListener must
 * supply a non-null listener first, as onClick does not check it.
 */
package com.yixia.video.videoeditor.recommend.click;

import android.view.View;

public class RecommendPhoneClickListener implements View.OnClickListener {

    private RecommendActionListener listener;

    public void setListener(RecommendActionListener listener) {
        this.listener = listener;
    }

    private static long lastClickTime;
    @Override
    public void onClick(View view) {
        long time=System.currentTimeMillis();
        boolean isFastDoubleClick=time-lastClickTime<1000;
        if(!isFastDoubleClick){
            listener.onPhoneClick();
            lastClickTime = System.currentTimeMillis();
        }
    }
}
