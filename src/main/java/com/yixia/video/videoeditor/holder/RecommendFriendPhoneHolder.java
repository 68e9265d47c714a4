/*
 * Shows one recommended user in a list row whose button and avatar both lead to onPhoneClick:
 * avatar, verification badge, name, a description or reason line, and a button labeled and styled
 * from relation. setCallback stores the action listener and description mode, and bindItem hands
 * that listener to a single RecommendPhoneClickListener, so setCallback must come first. No user
 * data or position goes with the click, and nothing is logged from this row.
 */
package com.yixia.video.videoeditor.holder;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.utils.PhotoUtils;
import com.yixia.video.videoeditor.bean.RecommendUserBean;
import com.yixia.video.videoeditor.recommend.click.RecommendActionListener;
import com.yixia.video.videoeditor.recommend.click.RecommendPhoneClickListener;
import com.yixia.video.videoeditor.uilibs.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class RecommendFriendPhoneHolder extends BaseHolder {

    private RecommendActionListener listener;
    private boolean showDescription;

    private MpImageView closeView;
    private MpImageView avatarView;
    private ImageView verifiedIcon;
    private TextView nameView;
    private TextView descView;
    private TextView relationButton;
    /**
     * One instance serves both the relation button and the avatar, so taps on either share its
     * one-second throttle, which is static and therefore shared with every other row as well.
     */
    private RecommendPhoneClickListener clickListener;
    private View leftView;

    @Override
    public void bindData(Object items) {
        // Unchecked cast: an item of any other type throws ClassCastException here.
        bindItem((RecommendUserBean) items);
    }

    public RecommendFriendPhoneHolder(View parentView) {
        super((ViewGroup) parentView, R.layout.mpuilibs_item_recommend_friend_phone);
    }

    @Override
    protected void initView() {
        leftView = findViewById(R.id.left_view);
        closeView = (MpImageView) findViewById(R.id.recommend_friend_close);
        avatarView = (MpImageView) findViewById(R.id.recommend_friend_user_icon_iv);
        verifiedIcon = (ImageView) findViewById(R.id.icon_sina_v);
        nameView = (TextView) findViewById(R.id.recommend_friend_name);
        descView = (TextView) findViewById(R.id.recommend_friend_desc);
        relationButton = (TextView) findViewById(R.id.recommend_friend_relation);

        clickListener = new RecommendPhoneClickListener();

        relationButton.setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);
    }

    /**
     * 初始化数据
     */
    public void bindItem(RecommendUserBean items) {
        // Only the row at adapter position 0 shows leftView; other rows set GONE so a recycled
        // first row drops it.
        if (getAdapterPosition() == 0) {
            leftView.setVisibility(View.VISIBLE);
        } else {
            leftView.setVisibility(View.GONE);
        }

        // Passes the listener held now; RecommendPhoneClickListener does not check it, so a null
        // one throws on the next accepted tap.
        clickListener.setListener(listener);

        //粉丝头像
        PhotoUtils.setImage(avatarView, items.avatar, 2);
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
        relationButton.setText(items.relation == 1 || items.relation == 3 ? "已关联" : "去看看");
        // Relation 1 or 3 selects relation_followed_shape with a fixed text color; any other
        // value, such as 0, selects the gradient background with state-list text color.
        updateRelationButton(items.relation == 1 || items.relation == 3);
    }



    private void setVerifiedIcon(ImageView statusView, int v) {
        if (statusView == null || statusView == null) {
            return;
        }
        // Only v 1 or 2 shows a badge; any other value uses INVISIBLE, which keeps the badge's
        // layout space.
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

    /**
     * Takes no position, since nothing in this row logs clicks.
     */
    public void setCallback (RecommendActionListener listener, boolean showDescription) {
        this.listener = listener;
        this.showDescription = showDescription;
    }
    
    private void updateRelationButton(boolean isFollowed) {
        if (isFollowed) {
            relationButton.setText("已关联");
            relationButton.setBackgroundResource(R.drawable.relation_followed_shape);
            relationButton.setTextColor(getContext().getResources().getColor(R.color.color_23232b));
        } else {
            relationButton.setText("去看看");
            relationButton.setBackgroundResource(R.drawable.mpuilibs_common_gradient_corners);
            ColorStateList relationTextColor = getContext().getResources().getColorStateList(R.color.mpuilibs_relation_color);
            relationButton.setTextColor(relationTextColor);
        }
    }
}
