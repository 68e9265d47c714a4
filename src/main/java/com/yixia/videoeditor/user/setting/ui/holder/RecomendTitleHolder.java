/*
 * Shows the title text of a RecommendTitleBean in a single TextView from the title row layout,
 * with nothing clickable.
 */
package com.yixia.videoeditor.user.setting.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.user.setting.ui.po.RecommendTitleBean;

/**
 * 描述：推荐关注
 */
public class RecomendTitleHolder extends BaseHolder {

    public TextView titleView;

    @Override
    public void bindData(Object data) {
        // Any other item type throws ClassCastException here, while null passes the cast.
        RecommendTitleBean bean =(RecommendTitleBean)data;
        bindItem(bean);
    }

    public RecomendTitleHolder(View itemView) {
        super((ViewGroup)itemView, R.layout.mpuser_list_item_title);
    }

    @Override
    protected void initView() {
        titleView = (TextView)itemView.findViewById(R.id.add_friend_type_title);
    }

    /**
     * A null bean leaves the view unchanged, so a recycled row keeps its previous title.
     */
    public void bindItem(RecommendTitleBean bean) {
        if (bean == null) {
            return;
        }
        titleView.setText(bean.title);
    }
}
