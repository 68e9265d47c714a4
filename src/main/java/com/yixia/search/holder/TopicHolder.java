/*
 * Binds a TopicSearchBean to a row with a name, an optional description and a delete icon. Row and
 * icon are tagged with the bean so the listeners from setClickListeners can read it. The delete
 * icon shows only for cached entries.
 */
package com.yixia.search.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.utils.StringUtils;
import com.yixia.mpsearch.R;
import com.yixia.search.bean.TopicSearchBean;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

/**
 * 映射话题布局,数据暂时添加到数据库中获取添加删除
 * 
 *
 */
public class TopicHolder extends BaseHolder {

    private LinearLayout groupLayout;
    private TextView nameView;
    private TextView desView;
    private ImageView deleteView;

    public View.OnClickListener clickListener;
    private View.OnClickListener deleteClickListener;

    @Override
    protected void initView() {
        groupLayout = (LinearLayout) findViewById(R.id.search_item_group_layout);
        // Attaches the listener held when the views are found; setClickListeners attaches one that
        // is supplied later.
        groupLayout.setOnClickListener(clickListener);
        nameView = (TextView) findViewById(R.id.search_topic_name);
        desView = (TextView) findViewById(R.id.search_topic_des);
        deleteView = (ImageView) findViewById(R.id.mp_search_topic_delet);

    }

    /**
     * Views not found yet and null listeners are skipped, so passing null leaves any handler
     * already on a view.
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
        showTopic((TopicSearchBean) data);
    }

    public void showTopic(TopicSearchBean bean) {
        // A null bean changes nothing, leaving the previous row's text and tags.
        if (bean != null) {
            groupLayout.setTag(bean);
            deleteView.setTag(bean);
            if (bean.isCache) {
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }
            // Wraps the name in hash marks, so a topic named cats shows as #cats#. The name is set
            // even when empty, giving ##.
            nameView.setText("#" + bean.getTopic_name() + "#");
            if (StringUtils.isNotEmpty(bean.getTopic_des())) {
                desView.setVisibility(View.VISIBLE);
                desView.setText(bean.getTopic_des());
            } else {
                desView.setVisibility(View.GONE);
            }
        }
    }

    public TopicHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.mp_search_topic_item_layout);

    }

}
