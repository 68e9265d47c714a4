/*
 * Opens the list of users who liked a feed item as a LikedPlayFragment pushed onto the host's
 * fragment stack. bind supplies the context, feed and host. onClick debounces taps and checks
 * login, then fills the fragment's arguments from the feed's media id, meta type, view count and
 * like total.
 */
package com.yixia.videoeditor.home.actions;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.utils.ViewPagerFragmentUtils;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;
import com.yixia.videoeditor.home.ui.LikedPlayFragment;

public class FeedLikesClickListener implements View.OnClickListener {
    private Context context;
    private FeedBean feed;
    private BaseFragment host;
    private LikedPlayFragment likeListFragment;
    /**
     * Static, so the one-second window is shared by every instance: a tap on one item's like list
     * blocks taps on all the others for a second. It is updated even when the login check fails.
     */
    private static long lastClickTime;
    /**
     * 初始化数据
     *
     */
    public void bind(Context context, FeedBean feed, BaseFragment host) {
        this.context = context;
        this.feed = feed;
        this.host = host;

    }


    @Override
    public void onClick(View v) {
        // 一秒内的重复点击不处理
        if (System.currentTimeMillis() - lastClickTime >= 1000L){
            if(host.mLoginService.checkPermission(context)){
                // One fragment instance is kept per listener, and its arguments are replaced on
                // every tap.
                if (likeListFragment == null){
                    likeListFragment = new LikedPlayFragment();
                }
                Bundle b = new Bundle();
                String smid = feed.getSmid();
                // Requires at least one meta_data entry. views_count is sent only for a video meta
                // and is 0 otherwise.
                int isVideoMeta = FeedLinkHelper.isVideoMeta(feed.getMeta_data().get(0).getType());
                int viewsCount = 0;
                if (isVideoMeta == 1){
                    viewsCount = feed.getMeta_data().get(0).getViews_count();
                }
                // The media id goes under the key suid.
                b.putString("suid",smid);
                b.putInt("metaType",isVideoMeta);
                b.putInt("views_count",viewsCount);

                // The total is likes_count plus the number of friends in friends_like, for example
                // 10 + 2 = 12. Without annotations it is likes_count alone.
                int likedCount = feed.getLikes_count();
                if (null != feed.getAnnotations() && null != feed.getAnnotations().getFriends_like()){
                    likedCount = likedCount + feed.getAnnotations().getFriends_like().size();
                }


                b.putInt("liked_count",likedCount);
                likeListFragment.setArguments(b);
                ViewPagerFragmentUtils.resolveFragment(host).start(likeListFragment);


            }
            lastClickTime = System.currentTimeMillis();
        }
    }


}
