/*
 * Sizes and fills one grid cell for a feed item. initView sets the cell view's size from values
 * cached in GridConfig, and bindFeed passes the bean and the same stored sizes on to the cell
 * view.
 */
package com.yixia.topic.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.bean.feed.base.FeedBean;
import com.yixia.feed.detail.GridConfig;
import com.yixia.mpsearch.R;
import com.yixia.topic.view.TopicSmallItemView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class TopicItemHolder extends BaseHolder {
    private TopicSmallItemView smallItemView;
    private int itemWidth = 0;
    private int itemHeight = 0;


    @Override
    public void bindData(Object data) {
        bindFeed((FeedBean) data);
    }

    public TopicItemHolder(View view) {
        super(((ViewGroup)view), R.layout.mp_topic_item_inface_layout);
    }

    @Override
    protected void initView() {
        smallItemView = (TopicSmallItemView) findViewById(R.id.mp_topic_item1);
        // GridConfig is only set up when a context exists; the sizes are read either way, so
        // without a context they are whatever GridConfig held already.
        if(getContext() != null) {
            GridConfig.initItemWidth(getContext());
        }

        itemWidth = GridConfig.getItemWidth();
        // The cell height is taken from GridConfig's cached width.
        itemHeight = GridConfig.getCachedWidth();
        // Without layout params the view keeps its layout sizes, but bindFeed still passes the
        // computed ones for the image request.
        if(smallItemView.getLayoutParams() != null) {
            smallItemView.getLayoutParams().width = itemWidth;
            smallItemView.getLayoutParams().height = itemHeight;
        }
    }

    public void bindFeed(FeedBean bean) {
        // A null bean leaves the cell showing its previous content.
        if(bean != null) {
            smallItemView.bindFeed(bean, itemWidth, itemHeight);
        }
    }
}
