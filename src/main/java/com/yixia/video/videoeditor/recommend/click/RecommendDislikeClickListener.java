/*
 * Holds one row's user, listener and position, which setData must supply before the first tap.
 */
package com.yixia.video.videoeditor.recommend.click;

import android.view.View;

import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.video.videoeditor.bean.RecommendUserBean;

/**
 * Sends onAvatarClick and logs click type 0, at most one per second.
 */
public class RecommendDislikeClickListener implements View.OnClickListener {

    private int position;
    private RecommendUserBean user;
    private RecommendActionListener listener;

    public void setData(RecommendUserBean items, RecommendActionListener listener, int position) {
        this.user = items;
        this.listener = listener;
        this.position = position;
    }

    /**
     * Static, so the window is shared by every instance: a tap on any row within 1000 ms of the
     * last accepted one is dropped. Example: accepted at 5000, 5600 is dropped, 6100 passes.
     */
    private static long lastClickTime;
    @Override
    public void onClick(View view) {
        try{
            long time = System.currentTimeMillis();
            boolean isFastDoubleClick = time - lastClickTime < 1000;
            if (!isFastDoubleClick) {
                listener.onAvatarClick(user.suid);
                DeliverStatistics.getInstance().recUserClick(position, user.suid, 0, user.impressionId);
                lastClickTime = System.currentTimeMillis();
            }
        }catch (Exception e){
            // A null user or listener throws before lastClickTime is updated, so the next tap is
            // not throttled.
            e.printStackTrace();
        }
    }
}
