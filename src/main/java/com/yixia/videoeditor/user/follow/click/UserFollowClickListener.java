/*
 * Opens the profile of the bound user when the view is tapped, after bind has set the user and the
 * fragment.
 */
package com.yixia.videoeditor.user.follow.click;

import android.content.Context;
import android.view.View;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.follow.CommonUserBean;
import com.yixia.videoeditor.user.follow.navigation.FollowNavigator;

public class UserFollowClickListener implements View.OnClickListener {
    private CommonUserBean userBean;
    private Context context;
    private BaseFragment callback;

    public void bind(Context context, CommonUserBean userBean, BaseFragment callback) {
        this.context = context;
        this.userBean = userBean;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Only the user is checked; its suid and the stored fragment go to openUserProfile as they
        // are.
        if (userBean != null) {
            FollowNavigator.openUserProfile(userBean.getSuid(), callback);
        }
    }
}
