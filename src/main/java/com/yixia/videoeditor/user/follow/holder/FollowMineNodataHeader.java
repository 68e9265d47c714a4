/*
 * Holder for the no-data header: it only passes the context and layout to BaseHolder, and its view
 * setup and binding do nothing.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.content.Context;

import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class FollowMineNodataHeader extends BaseHolder<Object> {

    public FollowMineNodataHeader(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void initView() {

    }

    @Override
    public void bindData(Object bean) {

    }
}
