/*
 * Renders a find-friends row: icon, title, description and an action button whose label and click
 * depend on whether the entry is already bound. One FindFriendClickListener is made in initView
 * and re-bound with the UI callback and entry type on each bind. setUiCallback must come before
 * binding for the listener to get a callback.
 */
package com.yixia.videoeditor.home.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.FeedRecommendFriendPhoneBean;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.home.actions.FindFriendClickListener;

public class FeedItemRecommendPhoneAHolder extends BaseHolder {

    public TextView actionView;

    public TextView descView;

    public ImageView iconView;

    public TextView titleView;
    private BaseFragment uiCallback;

    private FindFriendClickListener clickListener;

    /**
     * Captured in initView, so unbound rows can restore the layout's own background after a bound
     * row replaced it.
     */
    private Drawable defaultActionBackground;

    @Override
    public void bindData(Object item) {
        bindPhoneFriend((FeedRecommendFriendPhoneBean) item);
    }

    public void setUiCallback(BaseFragment callback) {
        this.uiCallback = callback;
    }

    public FeedItemRecommendPhoneAHolder(View parent) {
        super((ViewGroup) parent, R.layout.feed_phone_layout);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.add_friend_type_icon);
        titleView = (TextView) findViewById(R.id.add_friend_type_title);
        descView = (TextView) findViewById(R.id.add_friend_type_des);
        actionView = (TextView) findViewById(R.id.add_friend_type_action);
        defaultActionBackground = actionView.getBackground();
        clickListener = new FindFriendClickListener();
        actionView.setOnClickListener(clickListener);

    }

    public void bindPhoneFriend(FeedRecommendFriendPhoneBean data) {
        // Null data returns early and leaves the row's previous content.
        if (data == null)
            return;
        clickListener.bind(uiCallback, data.type);
        // The stored image id is cast to the int resource id that setImageResource needs.
        iconView.setImageResource((int) data.imgId);
        titleView.setText(data.title);
        descView.setText(data.des);

        // Bound rows drop the click listener, and unbound rows attach it again, because a recycled
        // view may have lost it.
        if (data.isBind) {
            actionView.setText("已关联");
            actionView.setBackground(getContext().getResources().getDrawable(R.drawable.relation_relation_shape));
            actionView.setOnClickListener(null);
        } else {
            actionView.setText("关联");
            actionView.setBackground(defaultActionBackground);
            actionView.setOnClickListener(clickListener);
        }

    }
}
