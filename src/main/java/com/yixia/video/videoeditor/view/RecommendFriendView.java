package com.yixia.video.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.utils.PhotoUtils;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.bean.RecommendFriendBean;
import com.yixia.video.videoeditor.bean.RecommendUserBean;
import com.yixia.video.videoeditor.recommend.click.RecommendActionListener;
import com.yixia.video.videoeditor.recommend.click.RecommendCloseClickListener;
import com.yixia.video.videoeditor.recommend.click.RecommendFollowClickListener;
import com.yixia.video.videoeditor.recommend.click.RecommendProfileClickListener;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of recommended users (home feed card, other user's page): each card opens the user's page
 * and has a follow button showing the user's relation; the close button dismisses the row. Taps go
 * to the RecommendActionListener, reported with the source set by setSource.
 */
public class RecommendFriendView extends LinearLayout {

    private final LinearLayout cards;
    private final RecommendCloseClickListener closeClickListener = new RecommendCloseClickListener();
    private final List<TextView> followButtons = new ArrayList<>();
    private RecommendActionListener listener;
    private int source;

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
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        cards = new LinearLayout(context);
        scroller.addView(cards);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRecommendListener(RecommendActionListener listener) {
        this.listener = listener;
        closeClickListener.setListener(listener);
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setData(RecommendFriendBean bean) {
        cards.removeAllViews();
        followButtons.clear();
        if (bean == null || bean.list == null) {
            return;
        }
        for (RecommendUserBean user : bean.list) {
            LinearLayout card = new LinearLayout(getContext());
            card.setOrientation(VERTICAL);
            card.setGravity(Gravity.CENTER_HORIZONTAL);
            MpImageView avatar = new MpImageView(getContext());
            int size = (int) (56 * getResources().getDisplayMetrics().density);
            card.addView(avatar, new LayoutParams(size, size));
            PhotoUtils.setImage(avatar, user.avatar);
            TextView nick = new TextView(getContext());
            nick.setText(user.nick);
            RecommendProfileClickListener profile = new RecommendProfileClickListener();
            profile.setData(user, listener, source);
            nick.setOnClickListener(profile);
            avatar.setOnClickListener(profile);
            card.addView(nick);
            TextView follow = new TextView(getContext());
            RecommendFollowClickListener followClick = new RecommendFollowClickListener();
            followClick.setData(user, listener, source);
            follow.setOnClickListener(followClick);
            card.addView(follow);
            followButtons.add(follow);
            showRelation(follow, user.relation);
            cards.addView(card);
        }
    }

    /** The user at index now has this relation (0 none, 1 followed, 2 follows you, 3 both). */
    public void setItemValue(int index, int relation) {
        if (index >= 0 && index < followButtons.size()) {
            showRelation(followButtons.get(index), relation);
        }
    }

    private static void showRelation(TextView button, int relation) {
        button.setText(relation == 1 || relation == 3 ? R.string.feed_followed : R.string.feed_follow);
    }
}
