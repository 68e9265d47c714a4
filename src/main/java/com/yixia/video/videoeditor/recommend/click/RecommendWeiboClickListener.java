/*
 * Forwards taps to onWeiboClick, dropping any that come less than 1000 ms after the last accepted
 * tap on any instance, since lastClickTime is static; the listener must be set first.
 */
package com.yixia.video.videoeditor.recommend.click;

import android.view.View;

public class RecommendWeiboClickListener implements View.OnClickListener {

    private RecommendActionListener listener;

    public void setListener(RecommendActionListener listener) {
        this.listener = listener;
    }

    private static long lastClickTime;

    @Override
    public void onClick(View view) {
        long time = System.currentTimeMillis();
        boolean isFastDoubleClick = time - lastClickTime < 1000;
        if (!isFastDoubleClick) {
            listener.onWeiboClick();
            lastClickTime = System.currentTimeMillis();
        }
    }

}
