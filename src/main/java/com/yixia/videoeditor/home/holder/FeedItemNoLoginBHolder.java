/*
 * Shows a feed row with one login button. Its LoginClickListener is attached in initView and
 * handed the holder's context on every bind, while the bound data is ignored.
 */
package com.yixia.videoeditor.home.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.home.actions.LoginClickListener;

public class FeedItemNoLoginBHolder extends BaseHolder {

    private LoginClickListener loginListener;
    private View loginButton;


    public FeedItemNoLoginBHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.feed_item_no_login_layout);
    }

    @Override
    protected void initView() {
        loginButton = findViewById(R.id.no_login_btn);
        // One listener instance per holder, kept across every later bindData call.
        loginListener = new LoginClickListener();
        loginButton.setOnClickListener(loginListener);
    }

    @Override
    public void bindData(Object data) {
        loginListener.bind(getContext());
    }
}
