/*
 * Shows a title bean in two text views. initView looks them up, and bindData casts its argument
 * and passes it to bindTile, which copies the title and open count into them.
 */
package com.yixia.topic.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.mpsearch.R;
import com.yixia.topic.bean.TopicTileBean;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class TopicTileHolder extends BaseHolder {
    private TextView titleView;
    private TextView openCountView;

    @Override
    public void bindData(Object data) {
        bindTile((TopicTileBean)data);
    }
    public TopicTileHolder(View view) {
        super(((ViewGroup)view), R.layout.mp_topic_item_title_layout);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.mp_topic_title);
        openCountView = (TextView) findViewById(R.id.mp_topic_open_count);
    }

    public void bindTile(TopicTileBean tile) {
        // Does nothing if the title view has not been looked up yet or the bean is null, so the
        // old text stays.
        if(titleView == null || tile == null) {
            return;
        }
        titleView.setText(tile.getTitle());
        openCountView.setText(tile.getOpenCount());
    }
}
