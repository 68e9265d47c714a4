/*
 * Binds a UserSearchBean to a row with a round avatar, verification badge, name, optional
 * description and delete icon. initView finds the views and reads the avatar size from dimension
 * resources. showUser fills the views and tags the row and delete icon with the bean, and the
 * listeners from setClickListeners read that tag. Any exception while binding is logged and
 * swallowed, leaving the row part-filled.
 */
package com.yixia.search.holder;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.utils.Logger;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.mpsearch.R;
import com.yixia.search.bean.UserSearchBean;
import com.yixia.utils.VerifiedBadgeUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

/**
 * 映射用户布局,数据暂时添加到数据库中获取添加删除
 * 
 *
 */
public class UserHolder extends BaseHolder {
    private LinearLayout groupLayout;
    private MpImageView iconView;
    private TextView nameView;
    private TextView desView;
    private ImageView deleteView;
    public View.OnClickListener clickListener;
    public View.OnClickListener deleteClickListener;
    private ImageView sinaVIcon;

    private int picWidth = 0;
    private int picHeight = 0;

    @Override
    protected void initView() {
        groupLayout = (LinearLayout) findViewById(R.id.search_item_group_layout);
        // Attaches the listener held at this moment; setClickListeners attaches a later one.
        groupLayout.setOnClickListener(clickListener);
        iconView = (MpImageView) findViewById(R.id.search_user_icon);
        iconView.setRoundBound();
        nameView = (TextView) findViewById(R.id.search_user_name);
        desView = (TextView) findViewById(R.id.search_user_des);
        deleteView = (ImageView) findViewById(R.id.mp_search_user_delet);
        // Without a context the size fields stay 0, and that 0 is passed to each setImage call.
        if (getContext() != null) {
            picWidth = getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.video_info_pic_width);
            picHeight = getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.video_info_pic_height);
        }
        sinaVIcon = (ImageView) findViewById(R.id.icon_sina_v);

    }

    /**
     * A view not yet found or a null listener is skipped, so null never removes a handler already
     * attached.
     */
    public void setClickListeners(View.OnClickListener clickListener, View.OnClickListener cleanClickListener) {
        this.clickListener = clickListener;
        this.deleteClickListener = cleanClickListener;
        if (groupLayout != null && this.clickListener != null) {
            groupLayout.setOnClickListener(this.clickListener);
        }
        if (deleteView != null && this.deleteClickListener != null) {
            deleteView.setOnClickListener(this.deleteClickListener);
        }

    }

    @Override
    public void bindData(Object data) {
        showUser((UserSearchBean) data);
    }

    public void showUser(UserSearchBean bean) {
        try {
            if (bean != null) {
                groupLayout.setTag(bean);
                deleteView.setTag(bean);
                // Only cached entries show the delete icon.
                if (bean.isCache) {
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    deleteView.setVisibility(View.GONE);
                }

                // The badge is set on every bind from the bean's user_v value, before any image
                // work that might throw.
                VerifiedBadgeUtils.setVipSmallIcon(sinaVIcon, bean.getUser_v());

                // An empty picture URL clears the avatar. An empty name keeps the previous name on
                // a recycled row.
                if (StringUtils.isNotEmpty(bean.getUser_pic())) {
                    // Uri.parse accepts any string without checking it, so the stored text is
                    // passed to setImage as is, at the size read in initView.
                    PhotoUtils.setImage(iconView, Uri.parse(bean.getUser_pic()), picWidth, picHeight);
                } else {
                    PhotoUtils.setImage(iconView, Uri.EMPTY, picWidth, picHeight);
                }
                if (StringUtils.isNotEmpty(bean.getUser_name())) {
                    nameView.setText(bean.getUser_name());
                }
                // A missing description collapses its view, so the row shrinks to the name line.
                if (StringUtils.isNotEmpty(bean.getUser_des())) {
                    desView.setVisibility(View.VISIBLE);
                    desView.setText(bean.getUser_des());
                } else {
                    desView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Logger.e("UserHolder", "------->" + e.toString());
        }

    }

    public UserHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.mp_search_user_item_layout);

    }

}
