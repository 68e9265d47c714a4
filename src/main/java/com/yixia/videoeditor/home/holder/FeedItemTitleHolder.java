/*
 * Shows a section title row: bindData casts the item to FeedRecommendTitleBean and showTitle
 * copies its title into the one text view.
 */
package com.yixia.videoeditor.home.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.bean.feed.base.FeedRecommendTitleBean;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class FeedItemTitleHolder extends BaseHolder {

    public TextView titleText;

    @Override
    public void bindData(Object obj) {
        FeedRecommendTitleBean bean = (FeedRecommendTitleBean)obj;
        showTitle(bean);
    }

    public FeedItemTitleHolder(View view) {
        super((ViewGroup) view, R.layout.feed_list_item_title);
    }

    @Override
    protected void initView() {
        titleText = itemView.findViewById(R.id.feed_add_friend_type_title);
    }

    public void showTitle(FeedRecommendTitleBean bean) {
        // A null bean leaves whatever text a recycled row showed before.
        if (bean != null) {
            titleText.setText(bean.title);
        }
    }


}
