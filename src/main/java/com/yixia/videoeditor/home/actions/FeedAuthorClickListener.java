/*
 * Handles a tap on a feed item's author area by opening a page inside the host's fragment stack. A
 * caller first fills the listener with bindUser for a plain user link or with bind for a
 * user-or-topic link. onClick reads those fields, so one of the two must run before the first tap.
 * A topic tap opens the topic page keyed by topicId. A user tap opens either the signed-in user's
 * own page or another user's page, chosen by comparing userId with the account held by
 * UserManager. Each page comes from a YxRouter service and is started through
 * ViewPagerFragmentUtils on the host.
 */
package com.yixia.videoeditor.home.actions;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.yixia.base.account.UserManager;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.StringUtils;
import com.yixia.bridge.callback.UserSettings;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.TopicFragmentRouter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.ViewPagerFragmentUtils;

public class FeedAuthorClickListener implements View.OnClickListener {
    private Context context;

    private BaseFragment host;
    private String userId;
    private UserSettings actionBridge;

    private boolean isTopic;
    private String topicId;


    /**
     * Binds a user link and clears isTopic and topicId, so a listener reused after a topic binding
     * opens the user page rather than the old topic.
     */
    public void bindUser(Context context, BaseFragment host,
                         String userId, UserSettings actionBridge){
        this.context = context;
        this.host = host;
        this.userId = userId;
        this.actionBridge = actionBridge;
        this.isTopic = false;
        this.topicId = "";
    }
    /**
     * 初始化数据
     * @param context 上下文
     * @param host 宿主
     * @param userId 用户id
     * @param actionBridge 行为桥
     * @param isTopic 是否是话题
     * @param topicId 话题id
     */
    public void bind(Context context, BaseFragment host,
                      String userId, UserSettings actionBridge,
                     boolean isTopic, String topicId) {
        this.context = context;
        this.host = host;
        this.userId = userId;
        this.actionBridge = actionBridge;
        this.isTopic = isTopic;
        this.topicId = topicId;
    }

    @Override
    public void onClick(View v) {
        // The click is recorded through the bridge in both branches below; without a bridge
        // nothing is recorded.
        if (null != actionBridge){
            actionBridge.setClickIcon(DeliverConstants.SendMode.timing);
        }
        if (isTopic){
            YxRouter yxRouter = new YxRouter();
            TopicFragmentRouter mTopicFragmentRouter = yxRouter.createRouterService(context,TopicFragmentRouter.class);
            RouterCall mRouterCall = mTopicFragmentRouter.startTopicFragment();
            Fragment v4Fragment = mRouterCall.getV4Fragment();
            // The bundle comes from the router call itself, so stid is added to whatever that call
            // already put in it rather than to a fresh bundle.
            Bundle bundle = mRouterCall.getBundleData();
            bundle.putString("stid",topicId);
            v4Fragment.setArguments(bundle);
            ViewPagerFragmentUtils.resolveFragment(host).start((FragmentHolder) v4Fragment);
        }else {
            YxRouter yxRouter = new YxRouter();
            FragmentMypageRouter mFragmentMypageRouter = yxRouter.createRouterService(context,FragmentMypageRouter.class);

            // The own page opens only when an account is signed in, its id is non-empty and it
            // equals userId; any other case falls through to the other-user page. userId must be
            // non-null when this comparison is reached.
            if ((UserManager.getInstance().getUser()!= null && StringUtils.isNotEmpty(UserManager.getInstance().getUserId()) && userId.equals(UserManager.getInstance().getUserId()))){
                Fragment v4Fragment = mFragmentMypageRouter.startMyFragment().getV4Fragment();
                Bundle bundle = new Bundle();
                bundle.putString("suid",userId);
                // Only the own-page branch sets showBack to true; the other-user page receives
                // just suid.
                bundle.putBoolean("showBack", true);
                v4Fragment.setArguments(bundle);
                ViewPagerFragmentUtils.resolveFragment(host).start((FragmentHolder) v4Fragment);
            }else {
                Fragment v4Fragment = mFragmentMypageRouter.startMypage().getV4Fragment();
                Bundle bundle = new Bundle();
                bundle.putString("suid",userId);
                v4Fragment.setArguments(bundle);
                ViewPagerFragmentUtils.resolveFragment(host).start((FragmentHolder) v4Fragment);
            }
        }

    }
}
