/*
 * Opens the discovery-user page from three different buttons, passing a type number that the page
 * receives in its arguments. bind supplies the host fragment and the type used by two of those
 * buttons.
 */
package com.yixia.videoeditor.home.actions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bridge.permission.DiscoveryRouter;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.mpfeed.R;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.ViewPagerFragmentUtils;

public class FindFriendClickListener implements View.OnClickListener{
    private BaseFragment host;
    private int fromType;

    public void bind(BaseFragment host,int fromType) {
        this.host = host;
        this.fromType = fromType;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The welcome button always opens with type 0, while the add-friend and no-follow buttons
        // pass the bound fromType. Taps from any other view id do nothing.
        if (id == R.id.un_login_welcome_find_friend_tv) { //找朋友点击
            openFriendPage(0);
        } else if (id == R.id.add_friend_type_action) {
            openFriendPage(fromType);
        } else if (id == R.id.no_follow_btn) {
            openFriendPage(fromType);
        }
    }

    private void openFriendPage(int type) {
        YxRouter yxRouter = new YxRouter();
        // Uses the host's activity as the router context, so the host must be attached to an
        // activity when this runs.
        Fragment v4 = yxRouter.createRouterService(host.getActivity(), DiscoveryRouter.class).openDiscoveryUser().getV4Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        v4.setArguments(bundle);
        ViewPagerFragmentUtils.resolveFragment(host).start((FragmentHolder) v4);
    }
}
