/*
 * Opens the media detail page for the bound FollowMediaBean when its view is tapped; bind must
 * supply the context, bean and fragment first.
 */
package com.yixia.videoeditor.user.follow.click;

import android.content.Context;
import android.view.View;

import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.follow.FollowMediaBean;
import com.yixia.videoeditor.user.follow.navigation.FollowNavigator;

public class MediaFollowClickListener implements View.OnClickListener {

    private Context context;
    private FollowMediaBean mediaBean;
    private BaseFragment callback;

    public void bind(Context context, FollowMediaBean mediaBean, BaseFragment callback) {
        this.context = context;
        this.mediaBean = mediaBean;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Does nothing without a fragment, without a bean, or when the smid is empty, so a tap on
        // an unbound view is ignored.
        if (callback != null && mediaBean != null && StringUtils.isNotEmpty(mediaBean.getSmid())) {
            FollowNavigator.openMediaDetail(context, mediaBean.getSmid(), callback);
        }
    }
}
