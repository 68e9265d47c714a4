/*
 * Routes a tap on an ad feed item by the feed's ad type. bind stores the host, feed and context,
 * and each click the throttle lets through opens the ad URL as an inner or outer web page, or
 * passes it to the user page, topic or media detail screen.
 */
package com.yixia.videoeditor.home.actions;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.utils.ClickThrottleUtils;
import com.yixia.utils.UrlOpener;
import com.yixia.utils.splash.SplashRouter;

public class AdClickListener implements View.OnClickListener {
    private FeedBean feed;
    private Context context;
    private BaseFragment host;

    public void bind(BaseFragment host, FeedBean feed, Context context) {
        this.host = host;
        this.feed = feed;
        this.context = context;
    }


    @Override
    public void onClick(View v) {
        // A tap the throttle rejects for this view is dropped before any routing.
        if (!ClickThrottleUtils.isClickAllowed(v))
            return;

        if (feed != null && !TextUtils.isEmpty(feed.getAdUrl())) {
            String adType = feed.getAdType();
            // An empty ad type, or any value other than the five matched below, makes the click do
            // nothing. Matching ignores case, so "TOPIC" opens the same screen as "topic".
            if (!TextUtils.isEmpty(adType)) {
                if (StringUtils.equalsIgnoreCase("inner_url", adType)) {
                    UrlOpener.openInnerUrl(context, feed.getAdUrl());
                } else if (StringUtils.equalsIgnoreCase("outer_url", adType)) {
                    UrlOpener.openOuterUrl(context, feed.getAdUrl());
                } else if (StringUtils.equalsIgnoreCase("user_space", adType)) {
                    SplashRouter.openMyPageWithContext(context, feed.getAdUrl());
                } else if (StringUtils.equalsIgnoreCase("topic", adType)) {
                    SplashRouter.openTopicWithContext(context, feed.getAdUrl());
                } else if (StringUtils.equalsIgnoreCase("media_info", adType)) {
                    SplashRouter.openMediaDetailWithContext(context, feed.getAdUrl());
                }
            }
        }
    }
}
