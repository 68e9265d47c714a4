/*
 * Forwards every tap to onCloseClick with no throttling; taps before setListener, or with a null
 * listener, are ignored.
 */
package com.yixia.video.videoeditor.recommend.click;

import android.view.View;

public class RecommendCloseClickListener implements View.OnClickListener {

    private RecommendActionListener listener;

    public void setListener(RecommendActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if(null != listener){
            listener.onCloseClick();
        }
    }
}
