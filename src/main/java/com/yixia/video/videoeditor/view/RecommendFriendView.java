/*
 * Shows a close label above a horizontal list of recommended-user cards. The adapter and the close
 * click listener are made once, and setRecommendListener hands both the same listener. setData
 * swaps in a new user list, and setItemValue changes one user's relation in that list and rebinds
 * only that card.
 */
package com.yixia.video.videoeditor.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.adapter.RecommendFriendAdapter;
import com.yixia.video.videoeditor.bean.RecommendFriendBean;
import com.yixia.video.videoeditor.bean.RecommendUserBean;
import com.yixia.video.videoeditor.recommend.click.RecommendActionListener;
import com.yixia.video.videoeditor.recommend.click.RecommendCloseClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of recommended users (home feed card, other user's page); the close button opens find-friends.
 */
public class RecommendFriendView extends LinearLayout {

    /**
     * This one adapter is attached in the constructor and kept for the view's whole life, so
     * setData and setItemValue always reach the list on screen.
     */
    private final RecommendFriendAdapter adapter = new RecommendFriendAdapter();
    private final RecommendCloseClickListener closeClickListener = new RecommendCloseClickListener();
    private List<RecommendUserBean> users = new ArrayList<>();

    public RecommendFriendView(Context context) {
        this(context, null);
    }

    public RecommendFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView close = new TextView(context);
        close.setText(R.string.feed_recommend_close);
        close.setGravity(Gravity.END);
        close.setOnClickListener(closeClickListener);
        addView(close, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        RecyclerView cards = new RecyclerView(context);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // With the measurement cache off, a card is measured again on each layout instead of
        // reusing an earlier result for unchanged measure specs.
        manager.setMeasurementCacheEnabled(false);
        cards.setLayoutManager(manager);
        cards.setAdapter(adapter);
        addView(cards, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRecommendListener(RecommendActionListener listener) {
        adapter.setListener(listener);
        // The close label and the cards report to the same listener.
        closeClickListener.setListener(listener);
    }

    public void setSource(int source) {
        adapter.setSource(source);
    }

    public void setData(RecommendFriendBean bean) {
        // A null bean or a null list becomes an empty list. users stays non-null, so
        // setItemValue's size check is always valid. The same list object is passed to the
        // adapter.
        users = bean == null || bean.list == null ? new ArrayList<RecommendUserBean>() : bean.list;
        adapter.setUiDatas(users);
        adapter.notifyDataSetChanged();
    }

    /** The user at index now has this relation (0 none, 1 followed, 2 follows you, 3 both). */
    public void setItemValue(int index, int relation) {
        // Indexes outside the list are ignored. With 3 users, index 3 or -1 changes nothing.
        if (index >= 0 && index < users.size()) {
            users.get(index).relation = relation;
            // Only the one card is rebound to show the edited relation.
            adapter.notifyItemChanged(index);
        }
    }
}
