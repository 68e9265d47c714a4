/*
 * Shows a MapBean's title in a single TextView found in initView; binding is skipped when the view
 * or bean is null.
 */
package com.yixia.map.holder;

import android.widget.TextView;

import com.yixia.map.bean.MapBean;
import com.yixia.mpsearch.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

/**
 * 描述：地图标题holder
 */

public class MapTileHolder extends BaseHolder {
    private TextView titleView;
    @Override
    public void bindData(Object data) {
        bindTitle((MapBean)data);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.mp_topic_title);
    }


    public void bindTitle(MapBean MapBean) {
        if (titleView != null && MapBean != null) {
            // MapBean's title starts as an empty string, so an unset title clears the text.
            titleView.setText(MapBean.title);
        }
    }

    protected MapTileHolder() {
        super(null);
    }
}
