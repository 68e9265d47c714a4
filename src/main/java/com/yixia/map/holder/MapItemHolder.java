/*
 * Binds a MapBean to a row of three small map tiles. initView finds the tile views and sizes each
 * to GridConfig's item width and cached height. bindTopicItems then hands each non-null item bean
 * to its tile with the same two values, so it relies on initView having found the views.
 */
package com.yixia.map.holder;

import com.yixia.feed.detail.GridConfig;
import com.yixia.map.bean.MapBean;
import com.yixia.map.view.MapSmallItemView;
import com.yixia.mpsearch.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

/**
 * 地图小图holder
 */

public class MapItemHolder extends BaseHolder {
    private MapSmallItemView topicItemView1;
    private MapSmallItemView topicItemView2;
    private MapSmallItemView topicItemView3;

    @Override
    public void bindData(Object o) {
        bindTopicItems((MapBean) o);
    }

    @Override
    protected void initView() {
        topicItemView1 = (MapSmallItemView) findViewById(R.id.mp_topic_item1);
        topicItemView2 = (MapSmallItemView) findViewById(R.id.mp_topic_item2);
        topicItemView3 = (MapSmallItemView) findViewById(R.id.mp_topic_item3);

        // GridConfig is initialised only when a context exists; the getters below are read either
        // way.
        if(getContext() != null){
            GridConfig.initItemWidth(getContext());
        }
        // Layout params can be null before a view has a parent, so each tile is resized only when
        // they exist.
        if (topicItemView1.getLayoutParams() != null) {
            topicItemView1.getLayoutParams().width = GridConfig.getItemWidth();
            topicItemView1.getLayoutParams().height = GridConfig.getCachedWidth();
        }
        if (topicItemView2.getLayoutParams() != null) {
            topicItemView2.getLayoutParams().width = GridConfig.getItemWidth();
            topicItemView2.getLayoutParams().height = GridConfig.getCachedWidth();
        }
        if (topicItemView3.getLayoutParams() != null) {
            topicItemView3.getLayoutParams().width = GridConfig.getItemWidth();
            topicItemView3.getLayoutParams().height = GridConfig.getCachedWidth();
        }
    }

    /**
     * Slots bind independently: a null bean or view skips only that tile. For example, a bean with
     * only topicItemBean1 set updates the first tile and leaves the other two as they were.
     */
    public void bindTopicItems(MapBean MapBean) {
        if (MapBean != null) {
            if (MapBean.topicItemBean1 != null
                    && topicItemView1 != null) {
                topicItemView1.bindItem(MapBean.topicItemBean1, GridConfig.getItemWidth(), GridConfig.getCachedWidth());
            }
            if (MapBean.topicItemBean2 != null
                    && topicItemView2 != null) {
                topicItemView2.bindItem(MapBean.topicItemBean2, GridConfig.getItemWidth(), GridConfig.getCachedWidth());
            }
            if (MapBean.topicItemBean3 != null
                    && topicItemView3 != null) {
                topicItemView3.bindItem(MapBean.topicItemBean3, GridConfig.getItemWidth(), GridConfig.getCachedWidth());
            }
        }
    }

    protected MapItemHolder() {
        super(null);
    }
}
