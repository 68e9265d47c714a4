/*
 * Opens the comment page for a feed when its comment button is tapped. onClick drops taps from a
 * logged-out user and taps within one second of the last accepted one. Otherwise it builds a
 * comment detail bean from the feed and its author, adds a statistics bean, and hands both to the
 * comment router service.
 */
package com.yixia.videoeditor.home.actions;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.UserBean;
import com.yixia.bean.feed.comment.POCommentDetailBean;
import com.yixia.bean.feed.comment.statistics.FeedCommentStatisticsBean;
import com.yixia.bridge.callback.UserSettings;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.router.FeedCommentRouterApi;
import com.yixia.router.router.YxRouter;

public class FeedCommentClickListener implements View.OnClickListener{
    private FeedBean feed;
    private Context context;

    /**
     * Time of the last tap that got past the guards. It is 0 until then, so the first tap is never
     * treated as a double click.
     */
    private long lastClickTime;
    private BaseFragment host;
    private UserSettings listener;
    public void bind(Context context, FeedBean feed, BaseFragment host, UserSettings listener) {
        this.context = context;
        this.feed = feed;
        this.host = host;
        this.listener = listener;

    }

    @Override
    public void onClick(View v) {
        // Example: a tap 600 ms after the last recorded one is dropped, while one 1000 ms or more
        // after it passes.
        boolean fastDoubleClick = System.currentTimeMillis() - lastClickTime < 1000;
        // This runs before the guards, so even dropped taps call setViewCommented.
        if (listener != null) {
            listener.setViewCommented(DeliverConstants.SendMode.timing);
        }
        if (fastDoubleClick||!host.mLoginService.checkLogin(context)) {
            return;
        }
        Log.e("--===", "--===");
        if (feed != null) {
            String smid = feed.getSmid();
            FeedCommentRouterApi service=new YxRouter().createRouterService(context, FeedCommentRouterApi.class);
            POCommentDetailBean detailBean=new POCommentDetailBean();
            detailBean.setCreateTime(feed.getCreated_at());
            detailBean.setContent(feed.getDescription());
            detailBean.setScid(smid);
            // Author fields are copied only when the feed has a user. Otherwise the bean carries
            // just the time, text and id.
            UserBean userBean=feed.getUser();
            if(userBean!=null){
                detailBean.setSuid(userBean.getSuid());
                detailBean.setIcon(userBean.getAvatar());
                detailBean.setNick(userBean.getNick());
                detailBean.setV(userBean.getV());
            }
            if(listener!=null){
                listener.setViewCommented(DeliverConstants.SendMode.timing);
            }
            FeedCommentStatisticsBean statisticsBean=new FeedCommentStatisticsBean();
            if(listener!=null){
                statisticsBean.setSource(String.valueOf(listener.getSource()));
            }
            feed.getItemType();
            statisticsBean.setModule(String.valueOf(DeliverConstants.PlayState.end));
            statisticsBean.setImpressionId(feed.getImpression_id());
            statisticsBean.setSmid(detailBean.getScid());
            service.goToFeedComment(detailBean,true,statisticsBean);

        }

        // Updated only after a tap that passed the guards, so dropped taps don't extend the
        // one-second window.
        lastClickTime = System.currentTimeMillis();
    }
}
