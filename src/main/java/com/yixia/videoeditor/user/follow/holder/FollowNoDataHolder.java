/*
 * Shows the empty-state row of a followed-topics list and picks its message from the bean's isMy
 * flag: one message for the viewer's own list and one for any other.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.bean.follow.PoFollowTopicNodataBean;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class FollowNoDataHolder extends BaseHolder {

    private TextView emptyText;

    public FollowNoDataHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.mpuser_fragment_topic_follow_item_nodata);
    }

    @Override
    protected void initView() {
        emptyText = (TextView) findViewById(R.id.nodata_text2);
    }

    /**
     * dt must be non-null, since isMy is called on it without a check.
     */
    public void bindNoData(PoFollowTopicNodataBean dt) {
        if (dt.isMy()) {
            // Own list: explains that followed topics will appear here along with related popular
            // posts.
            emptyText.setText("你关注的话题会显示在这里，可以查看相关热门帖子");
        } else {
            // Someone else's list: simply states there are no followed topics yet.
            emptyText.setText("还没有关注的话题");
        }
    }

    @Override
    public void bindData(Object data) {
        bindNoData((PoFollowTopicNodataBean) data);
    }
}
