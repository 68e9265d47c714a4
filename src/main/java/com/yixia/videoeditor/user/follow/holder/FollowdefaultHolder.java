/*
 * Placeholder row that inflates a fixed layout and binds nothing, so any data passed to it is
 * ignored.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class FollowdefaultHolder extends BaseHolder<Object> {

    public FollowdefaultHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.mpuser_follow_default_item);
    }

    /**
     * The layout has no views to look up; it is shown exactly as inflated.
     */
    @Override
    protected void initView() {

    }

    @Override
    public void bindData(Object data) {

    }
}
