/*
 * Binds a VideoInfoSearchBean to a row with a title and a delete icon, tagging the row and the
 * icon with the bean so click handlers can find it.
 */
package com.yixia.search.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.utils.StringUtils;
import com.yixia.mpsearch.R;
import com.yixia.search.bean.VideoInfoSearchBean;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class HotVideoInfoHolder extends BaseHolder {

    private LinearLayout groupLayout;
    private TextView nameView;
    private ImageView deleteView;


    @Override
    protected void initView() {
        groupLayout = (LinearLayout) findViewById(R.id.search_item_group_layout);
        nameView = (TextView) findViewById(R.id.search_topic_name);
        deleteView = (ImageView) findViewById(R.id.mp_search_video_delet);
    }


    @Override
    public void bindData(Object data) {
        showVideoInfo((VideoInfoSearchBean) data);
    }

    public void showVideoInfo(VideoInfoSearchBean bean) {
        // Nothing is bound when there is no context, just as when the bean is null.
        if (bean != null && getContext() != null) {
            groupLayout.setTag(bean);
            deleteView.setTag(bean);
            // Only cached entries show the delete icon.
            if (bean.isCache) {
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }
            // An empty title leaves the old text, so a recycled row may still show the previous
            // video's title.
            if (StringUtils.isNotEmpty(bean.getVideo_title())) {
                nameView.setText(bean.getVideo_title());
            }
        }

    }


    protected HotVideoInfoHolder() {
        super(null);
    }
}
