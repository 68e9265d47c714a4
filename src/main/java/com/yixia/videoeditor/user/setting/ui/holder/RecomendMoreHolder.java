/*
 * Shows a single title row from a RecommendMoreBean and makes that title clickable, using a
 * listener supplied beforehand through setClickListener.
 */
package com.yixia.videoeditor.user.setting.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.user.setting.ui.po.RecommendMoreBean;

/**
 * "查看更多"
 */
public class RecomendMoreHolder extends BaseHolder {

    public TextView titleView;

    @Override
    public void bindData(Object data) {
        RecommendMoreBean bean = (RecommendMoreBean) data;
        bindItem(bean);
    }


    public RecomendMoreHolder(View itemView) {
        super ((ViewGroup)itemView, R.layout.mpuser_followmine_moreitem_title);
    }

    @Override
    protected void initView() {
        // Looks up the id add_friend_type_title inside this holder's own layout, so that layout
        // must declare a TextView with that id.
        this.titleView = (TextView)itemView.findViewById(R.id.add_friend_type_title);
    }

    private View.OnClickListener clickListener;


    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A null bean returns before anything is set, leaving the title text and listener from an
     * earlier bind.
     */
    public void bindItem(RecommendMoreBean bean) {
        if (bean == null) {
            return;
        }
        this.titleView.setText(bean.title);
        this.titleView.setOnClickListener(clickListener);
    }
}
