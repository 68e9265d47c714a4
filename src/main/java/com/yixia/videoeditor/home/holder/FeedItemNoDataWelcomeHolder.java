/*
 * Shows a welcome line with the app's name and a find-friends button in an empty feed. initView
 * attaches a single FindFriendClickListener to the button. Each bindWelcome rebinds that listener
 * to the host stored by setFragment, which is null unless setFragment ran first, and resets the
 * text.
 */
package com.yixia.videoeditor.home.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.manager.AppInfo;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.FeedItemWelcomeBean;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.home.actions.FindFriendClickListener;

/**
 * 欢迎关注
 */
public class FeedItemNoDataWelcomeHolder extends BaseHolder {

    private TextView welcomeText;
    private FindFriendClickListener welcomeClickListener;
    private BaseFragment fragment;

    public FeedItemNoDataWelcomeHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.layout_feed_home_bang);
    }

    @Override
    public void bindData(Object T) {
        bindWelcome((FeedItemWelcomeBean) T);
    }

    public void setFragment(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override
    protected void initView() {
        welcomeText = itemView.findViewById(R.id.un_login_welcome_tv);
        View findFriendView = itemView.findViewById(R.id.un_login_welcome_find_friend_tv);
        welcomeClickListener = new FindFriendClickListener();
        findFriendView.setOnClickListener(welcomeClickListener);
    }

    public void bindWelcome(FeedItemWelcomeBean feedItemWelcomeBean) {
        // Rebinding on every bind keeps the listener pointing at the current host; the second
        // argument is always 0 here.
        welcomeClickListener.bind(fragment, 0);
        // The app name is read from AppInfo under "app_name" and appended to the fixed greeting.
        String appName = AppInfo.getString("app_name");
        welcomeText.setText("欢迎加入" + appName);
    }
}
