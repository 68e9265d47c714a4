/*
 * Shows one recommended user in a list row: avatar, verification badge, name, a description or
 * reason line, and a follow button styled from relation. setCallback stores the action listener,
 * description mode and logging position, and bindItem copies them into three click listeners, so
 * setCallback must come first for clicks to use new values. Taps on close, follow and avatar reach
 * different RecommendActionListener callbacks through those listeners, which also log the click.
 * reportExposure is fed a visibility ratio and logs one show event each time a row that reached 50
 * drops back below it.
 */
package com.yixia.video.videoeditor.holder;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.utils.PhotoUtils;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.video.videoeditor.bean.RecommendUserBean;
import com.yixia.video.videoeditor.recommend.click.RecommendActionListener;
import com.yixia.video.videoeditor.recommend.click.RecommendDislikeClickListener;
import com.yixia.video.videoeditor.recommend.click.RecommendFollowClickListener;
import com.yixia.video.videoeditor.recommend.click.RecommendProfileClickListener;
import com.yixia.video.videoeditor.uilibs.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class RecommendFriendHolder extends BaseHolder {

    private RecommendActionListener listener;
    private boolean showDescription;
    /**
     * Logging position from setCallback, used for clicks and exposure; unrelated to
     * getAdapterPosition, which only drives leftView.
     */
    private int position;

    private MpImageView closeView;
    private MpImageView avatarView;
    private ImageView verifiedIcon;
    private TextView nameView;
    private TextView descView;
    private TextView relationButton;
    private RecommendProfileClickListener closeClickListener;
    private RecommendFollowClickListener followClickListener;
    private RecommendDislikeClickListener avatarClickListener;
    private View leftView;
    private View rootView;
    /**
     * Start of the open visible span in milliseconds; 0 means no span is open.
     */
    private long exposeStartTime;

    @Override
    public void bindData(Object items) {
        // Unchecked cast: an item of any other type throws ClassCastException here.
        bindItem((RecommendUserBean) items);
    }

    public RecommendFriendHolder(View parentView) {
        super((ViewGroup) parentView, R.layout.mpuilibs_item_recommend_friend);
    }

    @Override
    protected void initView() {
        rootView = findViewById(R.id.rootview_ll);
        leftView = findViewById(R.id.left_view);
        closeView = (MpImageView) findViewById(R.id.recommend_friend_close);
        avatarView = (MpImageView) findViewById(R.id.recommend_friend_user_icon_iv);
        verifiedIcon = (ImageView) findViewById(R.id.icon_sina_v);
        nameView = (TextView) findViewById(R.id.recommend_friend_name);
        descView = (TextView) findViewById(R.id.recommend_friend_desc);
        relationButton = (TextView) findViewById(R.id.recommend_friend_relation);

        closeClickListener = new RecommendProfileClickListener();
        followClickListener = new RecommendFollowClickListener();
        avatarClickListener = new RecommendDislikeClickListener();

        // closeView ends in onDislikeClick, relationButton in onFollowClick and avatarView in
        // onAvatarClick, as each listener's onClick shows.
        closeView.setOnClickListener(closeClickListener);
        relationButton.setOnClickListener(followClickListener);
        avatarView.setOnClickListener(avatarClickListener);
    }

    /**
     * 初始化数据
     */
    public void bindItem(RecommendUserBean items) {
        // Only the row at adapter position 0 shows leftView; every other row sets GONE so a
        // recycled first row drops it.
        if (getAdapterPosition() == 0) {
            leftView.setVisibility(View.VISIBLE);
        } else {
            leftView.setVisibility(View.GONE);
        }

        // Copies the current listener and position, so a later setCallback reaches these listeners
        // only on the next bind.
        closeClickListener.setData(items, listener, position);
        followClickListener.setData(items, listener, position);
        avatarClickListener.setData(items, listener, position);
        //粉丝头像
        PhotoUtils.setImage(avatarView, items.avatar, 2);
        avatarView.setRoundBound();
        //是否为官方用户
        setVerifiedIcon(verifiedIcon, items.v);
        //粉丝名称
        nameView.setText(items.nick);
        //粉丝简介
        if (showDescription) {
            descView.setText(items.desc);
        } else {
            descView.setText(items.reason);
        }
        //关注状态
        relationButton.setText(items.relation == 1 || items.relation == 3 ? "已关注" : "关注");
        // Relation 1 or 3 counts as followed; relation 2, for example, gives the unfollowed text,
        // gradient background and state-list color.
        updateRelationButton(items.relation == 1 || items.relation == 3);
    }


    private void setVerifiedIcon(ImageView statusView, int v) {
        if (statusView == null || statusView == null) {
            return;
        }
        // Only v 1 or 2 shows a badge; other values use INVISIBLE, which keeps the badge's layout
        // space so the row does not shift.
        if (v == 1) {
            statusView.setImageResource(R.drawable.v_yellow_biggest);
            statusView.setVisibility(View.VISIBLE);
        } else if (v == 2) {
            statusView.setImageResource(R.drawable.v_blue_biggest);
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.INVISIBLE);
        }
    }

    public void setCallback(RecommendActionListener listener, boolean showDescription, int postion) {
        this.listener = listener;
        this.showDescription = showDescription;
        this.position = postion;
    }

    /**
     * 设置关注按钮
     */
    public void setFollowState(int relation) {
        // Restyles without rebinding, by the same 1-or-3 rule; the click listeners keep the bean
        // from the last bind.
        updateRelationButton(relation == 1 || relation == 3);
    }

    private void updateRelationButton(boolean isFollowed) {
        if (isFollowed) {
            relationButton.setText("已关注");
            relationButton.setBackgroundResource(R.drawable.relation_followed_shape);
            relationButton.setTextColor(getContext().getResources().getColor(R.color.color_23232b));
        } else {
            relationButton.setText("关注");
            relationButton.setBackgroundResource(R.drawable.mpuilibs_common_gradient_corners);
            // The unfollowed text uses a ColorStateList, so its color can follow the button's
            // pressed or enabled state.
            ColorStateList relationTextColor = getContext().getResources().getColorStateList(R.color.mpuilibs_relation_color);
            relationButton.setTextColor(relationTextColor);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void reportExposure(float topRatio){
        // Opens a span when the ratio reaches 50 and none is open. Example: 80 at t=1000 sets the
        // start to 1000, a later 70 matches neither branch, and a later 30 closes the span and
        // logs it.
        if (topRatio >= 50 && exposeStartTime == 0l){
            exposeStartTime = System.currentTimeMillis();
        } else if(exposeStartTime > 0l && topRatio < 50.0f) {
            try {
                System.currentTimeMillis();
                long expoTime = System.currentTimeMillis() - exposeStartTime;

                RecommendUserBean recommendUserBean = (RecommendUserBean) getItemData();
                // Logs and clears the start only for a non-null bean; otherwise the span stays
                // open and the next call below 50 retries.
                if (recommendUserBean != null) {
                    DeliverStatistics.getInstance().recUserShow(position, recommendUserBean.suid, recommendUserBean.impressionId, recommendUserBean.flag);
                    exposeStartTime = 0l;
                }
            } catch (Exception e) {
                // An exception, such as a failed cast, also leaves the span open.
                e.printStackTrace();
            }

        }
    }
}
