/*
 * Shows a list row that asks the user to authorize a friend source, with an icon, title,
 * description and an action button whose look depends on whether the source is already bound.
 * bindData casts the item to FeedRecommendFriendPhoneBean and hands it to showFriend. initView
 * creates one FindFriendClickListener that every bind reuses. showFriend binds that listener to
 * the fragment last given to setHost, so setHost must run before binding, or the listener gets a
 * null host.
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

public class FeedItemRecommendWeiboAHolder extends BaseHolder {

    public TextView   title;
    public TextView   des;
    public TextView   action;
    public ImageView icon;
    private FindFriendClickListener clickListener;
    private BaseFragment host;
    private Drawable actionBackground;

    @Override
    public void bindData(Object obj) {
        FeedRecommendFriendPhoneBean bean = (FeedRecommendFriendPhoneBean) obj;
        showFriend(bean);
    }

    public void setHost(BaseFragment host) {
        this.host = host;
    }

    public FeedItemRecommendWeiboAHolder(View view) {
        super((ViewGroup) view, R.layout.feed_phone_layout);
    }

    @Override
    protected void initView() {
        icon = (ImageView)findViewById(R.id.add_friend_type_icon);
        title = (TextView) findViewById(R.id.add_friend_type_title);
        des = (TextView) findViewById(R.id.add_friend_type_des);
        action = (TextView) findViewById(R.id.add_friend_type_action);
        // The layout's own button background is kept so that unbound rows can restore it after a
        // recycled bound row swapped in the relation shape.
        actionBackground = action.getBackground();
        clickListener = new FindFriendClickListener();
        action.setOnClickListener(clickListener);
    }

    public void showFriend(FeedRecommendFriendPhoneBean bean) {
        if (bean != null) {
            // The shared listener is rebound on every bind so a recycled row acts for the current
            // bean's type, not the previous one.
            clickListener.bind(host, bean.type);
            icon.setImageResource((int) bean.imgId);
            title.setText(bean.title);
            des.setText(bean.des);
            if (bean.isBind) {
                action.setText("已授权");
                action.setBackground(getContext().getResources().getDrawable(R.drawable.relation_relation_shape));
                action.setOnClickListener(null);
            } else {
                action.setText("授权");
                action.setBackground(actionBackground);
                action.setOnClickListener(clickListener);
            }
        }
    }
}
