/*
 * Shows a feed row with one button whose clicks go to a FindFriendClickListener. The listener is
 * created and attached once in initView, then rebound to the host fragment on every bindData call.
 */
package com.yixia.videoeditor.home.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.ui.BaseFragment;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.home.actions.FindFriendClickListener;

public class FeedItemNoFollowBHolder extends BaseHolder {

    private FindFriendClickListener noFollowListener;
    private View noFollowButton;
    private BaseFragment uiHost;


    public FeedItemNoFollowBHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.feed_item_no_follow_layout);
    }

    public void setUiHost(BaseFragment uiHost) {
        this.uiHost = uiHost;
    }

    @Override
    protected void initView() {
        noFollowListener = new FindFriendClickListener();
        noFollowButton = findViewById(R.id.no_follow_btn);
        noFollowButton.setOnClickListener(noFollowListener);

    }

    @Override
    public void bindData(Object data) {
        // The row's data is ignored. The listener gets whatever fragment setUiHost last stored, or
        // null if setUiHost was never called.
        noFollowListener.bind(uiHost, 0);
    }
}
