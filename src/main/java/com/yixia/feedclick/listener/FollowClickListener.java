/*
 * Handles a tap on a feed's follow button. bind stores the context, host fragment, feed, callbacks
 * and UserSettings bridge, and onClick passes the stored context and feed to handleClick. Once the
 * host's login service confirms login, handleClick either sends a follow request or opens
 * UnfollowDialog, depending on the author's relation code. A successful follow or unfollow shows a
 * toast, posts a RelationEventBean on the default EventBus, calls the matching callback with the
 * feed's smid and records the subscription change on the bridge.
 */
package com.yixia.feedclick.listener;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.example.mp_business.R;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.RelationEventBean;
import com.yixia.bridge.callback.UserSettings;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.unfollow.UnfollowDialog;
import com.yixia.feedclick.api.MediaApi;
import com.yixia.feedclick.callback.FollowCallback;
import com.yixia.feedclick.callback.UnfollowCallback;
import com.yixia.utils.RelationApi;
import com.yixia.widget.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class FollowClickListener implements View.OnClickListener {
    private Context context;
    private FeedBean feed;
    public ApiClient netService = ApiFactory.createClient();
    private MediaApi mediaApi = netService.create(MediaApi.class);
    private BaseFragment dialogHost;
    private FollowCallback followCallback;
    private UnfollowCallback unfollowCallback;
    private UserSettings eventBridge;

    public void bind(Context context, BaseFragment dialogHost, FeedBean feed, FollowCallback followCallback,
            UnfollowCallback unfollowCallback, UserSettings eventBridge) {
        this.context = context;
        this.feed = feed;
        this.dialogHost = dialogHost;
        this.followCallback = followCallback;
        this.unfollowCallback = unfollowCallback;
        this.eventBridge = eventBridge;
    }

    @Override
    public void onClick(View v) {
        handleClick(context, feed);
    }

    /**
     * Returns quietly on a missing context, feed or author. dialogHost is read without a null
     * check, so bind with a host must come first; checkLogin gets the bound context, not the
     * argument.
     */
    public void handleClick(Context context, FeedBean feed) {
        if (context == null || feed == null || feed.getUser() == null) {
            return;
        }
        if (dialogHost.mLoginService.checkLogin(this.context)) {
            // Relation 0 or 2 leads to follow and 1 or 3 to the unfollow confirmation; any other
            // value does nothing.
            switch (feed.getUser().getRelation()) {
                case 0:
                case 2:
                    follow(feed);
                    break;
                case 1:
                case 3:
                    showUnfollowMenu(context, feed);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A fresh RelationApi client is built per request. On success followCallback and eventBridge
     * are called without null checks, so both need to be bound. On failure only an ApiException
     * shows its server message; other errors get just the base handling.
     */
    private void follow(final FeedBean feed) {
        RelationApi api = ApiFactory.createClient().create(RelationApi.class);
        final ApiCall2<String> call = api.follow(feed.getUser().getSuid());
        if (call != null) {
            call.enqueue(new SimpleApiCall<String>() {
                @Override
                public void onComplete(String result) throws Exception {
                    ToastUtils.show("已关注");
                    postRelationEvent(true, feed.getUser().getSuid());
                    followCallback.onFollow(feed.getSmid());
                    // Timing mode marks a subscribe; the unfollow path uses manual.
                    eventBridge.setSubscribed(DeliverConstants.SendMode.timing);
                }

                @Override
                public void onFailed(Throwable e) {
                    super.onFailed(e);
                    if (e instanceof ApiException) {
                        ToastUtils.show(((ApiException) e).getMsg());
                    }
                }
            });
        }
    }

    /**
     * The dialog shows the author's avatar. Its button listener builds an unfollow call on every
     * button click but only enqueues it when the tapped view is tv_unfollow, so other buttons send
     * nothing.
     */
    private void showUnfollowMenu(Context context, final FeedBean feed) {
        UnfollowDialog dialog = new UnfollowDialog(context, R.style.ListDialog, feed.getUser().getAvatar());
        dialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                RelationApi api = ApiFactory.createClient().create(RelationApi.class);
                final ApiCall2<String> call = api.unfollow(feed.getUser().getSuid());
                if (id == R.id.tv_unfollow && call != null) {
                    call.enqueue(new SimpleApiCall<String>() {

                        @Override
                        public void onComplete(String result) throws Exception {
                            // Mirrors follow's success path, with false in the relation event and
                            // manual mode on the bridge; failures show no message.
                            ToastUtils.show("取消关注");
                            postRelationEvent(false, feed.getUser().getSuid());
                            unfollowCallback.onUnfollow(feed.getSmid());
                            eventBridge.setSubscribed(DeliverConstants.SendMode.manual);
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            super.onFailed(e);
                        }
                    });
                }
            }
        });
        if (dialog != null) {
            dialog.showAtGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Posted on the default EventBus. setFollowed carries true for a follow and false for an unfollow.
     */
    public static void postRelationEvent(boolean isFollow, String suid) {
        // Subscribers identify the author by suid, not by the feed's smid.
        RelationEventBean dataSynEvent = new RelationEventBean();
        dataSynEvent.setFollowed(isFollow);
        dataSynEvent.setSuid(suid);
        EventBus.getDefault().post(dataSynEvent);
    }
}
