/*
 * Hosts a RecommendFriendView in a list row: bindData forwards a RecommendFriendBean to it, and
 * setListener hands it the action listener and sets its source to 1.
 */
package com.yixia.videoeditor.home.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.bean.RecommendFriendBean;
import com.yixia.video.videoeditor.recommend.click.RecommendActionListener;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.video.videoeditor.view.RecommendFriendView;

public class FeedItemRecommendHolder extends BaseHolder {
    private RecommendFriendView friendView;

    private RecommendActionListener recommendListener;

    @Override
    public void bindData(Object item) {
        setFriendData((RecommendFriendBean) item);
    }

    public FeedItemRecommendHolder(View parent) {
        super((ViewGroup) parent, R.layout.layout_item_home_recommend);
    }

    @Override
    protected void initView() {
        friendView = (RecommendFriendView) findViewById(R.id.feed_item_recommend_friend_view);
    }


    public void setFriendData(RecommendFriendBean friendBean) {
        friendView.setData(friendBean);
    }

    /**
     * Kept apart from binding, so data and listener can be set in either order; the listener is
     * also stored in recommendListener.
     */
    public void setListener(RecommendActionListener listener) {
        recommendListener = listener;
        friendView.setRecommendListener(recommendListener);
        friendView.setSource(1);
    }
}
