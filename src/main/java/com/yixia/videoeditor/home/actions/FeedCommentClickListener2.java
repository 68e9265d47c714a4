/*
 * Handles a tap on a feed item's comment control once the host's login check passes. An ad item is
 * routed to its link or clipboard action. Any other item is turned into a POCommentDetailBean and
 * a FeedCommentStatisticsBean, and both are handed to the comment page through
 * FeedCommentRouterApi. bind must run before a tap because onClick reads host, context and feed
 * from it.
 */
package com.yixia.videoeditor.home.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.AtBean;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.UserBean;
import com.yixia.bean.feed.comment.POCommentDetailBean;
import com.yixia.bean.feed.comment.statistics.FeedCommentStatisticsBean;
import com.yixia.bridge.callback.UserSettings;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.puzzle.logic.PuzzleUtils;
import com.yixia.router.FeedCommentRouterApi;
import com.yixia.router.router.YxRouter;

import java.util.ArrayList;
import java.util.List;

public class FeedCommentClickListener2 implements View.OnClickListener {
    private Context context;
    private FeedBean feed;
    private UserSettings actionBridge;

    private BaseFragment host;

    /**
     * 初始化数据
     */
    public void bind(Context context, FeedBean bean,
                     BaseFragment host, UserSettings actionBridge) {
        this.feed = bean;
        this.context = context;
        this.host = host;
        this.actionBridge = actionBridge;
    }

    @Override
    public void onClick(View v) {
        // When the permission check fails, the tap does nothing else.
        if(host.mLoginService.checkPermission(context)){
            if (feed == null)
                return;

            // An exception in the ad branch is logged and the click ends there; the comment page
            // does not open for an ad.
            try{
                //处理广告点击事件
                if(feed.isAd()){
                    // An ad type of 0 opens download_url with an ACTION_VIEW intent and 1 copies
                    // the description to the clipboard. Any other value does nothing, and in every
                    // case the method returns here.
                    if (feed.getIsAdType() == 0) {
                        //打开网页或应用链接
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url =
                                Uri.parse(feed.getDownload_url());

                        intent.setData(content_url);
                        context.startActivity(intent);
                    }else if(feed.getIsAdType() == 1){
                        //打开复制文字功能
                        PuzzleUtils.copyToClipboard(feed.getDescription(), context);
                    }
                    return;
                }
            }catch (Exception e){
                e.printStackTrace();
                return;
            }

            String smid = feed.getSmid();


            FeedCommentRouterApi feedCommentRouterApi = new YxRouter().createRouterService(context, FeedCommentRouterApi.class);
            POCommentDetailBean commentdetail = new POCommentDetailBean();
            commentdetail.setCreateTime(feed.getCreated_at());
            commentdetail.setContent(feed.getDescription());
            // The media id is stored as scid and is read back from commentdetail later for the
            // statistics bean.
            commentdetail.setScid(smid);
            //用户信息
            UserBean userInfo = feed.getUser();
            // The author fields stay unset when the feed has no user.
            if (userInfo!=null) {
                commentdetail.setSuid(userInfo.getSuid());
                commentdetail.setIcon(userInfo.getAvatar());
                commentdetail.setNick(userInfo.getNick());
                commentdetail.setV(userInfo.getV());
            }
            //at用户特殊处理
            List<AtBean> atUserBeans = feed.getAt();

            // Ids and nicks go into two lists in the same order, so index i of one matches index i
            // of the other. An empty at list still adds two empty lists.
            if (atUserBeans!=null) {
                List<String> atIds = new ArrayList<>();
                List<String> atNickNames = new ArrayList<>();
                for (int i = 0; i < atUserBeans.size(); i++) {
                    AtBean atuserBean = atUserBeans.get(i);
                    atIds.add(atuserBean.getSuid());
                    atNickNames.add(atuserBean.getNick());
                }
                commentdetail.addToUserId(atIds);
                commentdetail.addToUserNick(atNickNames);
            }

            // Records the comment view before the page opens; this is skipped when there is no
            // bridge.
            if (actionBridge != null) {
                actionBridge.setViewCommented(DeliverConstants.SendMode.timing);
            }

            FeedCommentStatisticsBean feedCommentStatisticsBean = new FeedCommentStatisticsBean();
            // Without a bridge, the source field of the statistics bean stays unset.
            if (null!=actionBridge) {
                feedCommentStatisticsBean.setSource(String.valueOf(actionBridge.getSource()));
            }
            feed.getItemType();
            feedCommentStatisticsBean.setModule(String.valueOf(DeliverConstants.PlayState.end));
            feedCommentStatisticsBean.setImpressionId(feed.getImpression_id());
            feedCommentStatisticsBean.setSmid(commentdetail.getScid());
            // The false flag and both beans are passed unchanged to the router service, which
            // opens the comment page.
            feedCommentRouterApi.goToFeedComment(commentdetail,false, feedCommentStatisticsBean);

        }

    }
}
