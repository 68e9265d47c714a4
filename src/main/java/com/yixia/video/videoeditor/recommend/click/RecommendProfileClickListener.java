/*
 * Holds one row's user, listener and position from setData; each tap is forwarded without any time
 * limit.
 */
package com.yixia.video.videoeditor.recommend.click;

import android.view.View;

import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.video.videoeditor.bean.RecommendUserBean;

/**
 * Sends onDislikeClick for the bound user, then logs it with click type 2.
 */
public class RecommendProfileClickListener implements View.OnClickListener {

    private int position;
    private RecommendUserBean user;
    private RecommendActionListener listener;

    public void setData(RecommendUserBean items, RecommendActionListener listener, int position) {
        this.user = items;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Any exception, such as a null user or listener before setData, is swallowed silently; if
        // onDislikeClick throws, the click is not logged.
        try {
            listener.onDislikeClick(user.suid);
            DeliverStatistics.getInstance().recUserClick(position, user.suid, 2, user.impressionId);
        } catch (Exception e) {
        }
    }
}
