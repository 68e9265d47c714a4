/*
 * Binds a notification row that has an open text and a close icon. The bean carries nothing to
 * show. Binding only attaches the two listeners given to setClickListeners, so that call has to
 * come before bindData for taps on either view to do anything.
 */
package com.yixia.videoeditor.user.setting.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.user.setting.ui.po.FollowmineNotificationBean;

/**
 * 消息通知
 */
public class NotificationHolder extends BaseHolder {

    public TextView openView;
    public ImageView closeView;
    private View.OnClickListener openClickListener;
    private View.OnClickListener closeClickListener;

    @Override
    public void bindData(Object data) {
        FollowmineNotificationBean bean =(FollowmineNotificationBean)data;
        bindItem(bean);
    }

    public NotificationHolder(View itemView) {
        super((ViewGroup)itemView, R.layout.mpuser_followmine_notification);
    }

    @Override
    protected void initView() {
        openView = (TextView)itemView.findViewById(R.id.fllow_mine_notification_open);
        closeView = (ImageView)itemView.findViewById(R.id.fllow_mine_notification_close);
    }


    public void setClickListeners(View.OnClickListener openListener, View.OnClickListener closeListener) {
        this.openClickListener = openListener;
        this.closeClickListener = closeListener;
    }

    /**
     * Each listener is attached only when both it and its view are non-null, so a null listener
     * leaves any listener from an earlier bind in place instead of clearing it.
     */
    public void bindItem(FollowmineNotificationBean bean) {
        if (openView != null && openClickListener != null) {
            openView.setOnClickListener(openClickListener);
        }
        if (closeView != null && closeClickListener != null) {
            closeView.setOnClickListener(closeClickListener);
        }
    }
}
