/*
 * Opens a map topic page for the location attached to a feed item when it is tapped. bind supplies
 * the item and the host. onClick reads the item's LocationBean and pushes the map fragment through
 * the host's fragment stack, with the location's text as the title.
 */
package com.yixia.videoeditor.home.actions;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.LocationBean;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.router.MapTopicRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.ViewPagerFragmentUtils;

public class LocationClickListener implements View.OnClickListener {
    private Context context;
    private FeedBean feed;
    private BaseFragment host;

    /**
     * 初始化数据
     */
    public void bind(Context context, FeedBean bean, BaseFragment host) {
        this.feed = bean;
        this.context = context;
        this.host = host;
    }


    @Override
    public void onClick(View view) {
        LocationBean location = feed.getLocation();
        // Taps on an item with no location, or with empty location text, are ignored.
        if (location != null && StringUtils.isNotEmpty(location.getText())) {
            YxRouter yxRouter = new YxRouter();
            MapTopicRouter mapTopicRouter = yxRouter.createRouterService(context,MapTopicRouter.class);

            Fragment v4Fragment = mapTopicRouter.getMapTopic().getV4Fragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", location.getText());
            // Longitude and latitude are turned into strings by concatenation, whatever numeric
            // type the bean returns, so the page reads them as text.
            bundle.putString("lng",location.getLng()+"");
            bundle.putString("lat",location.getLat()+"");
            v4Fragment.setArguments(bundle);
            ViewPagerFragmentUtils.resolveFragment(host).start((FragmentHolder) v4Fragment);
        }

    }
}
