/*
 * Toggles the like state of one feed item. onClick goes through toggle, which needs a bound host
 * fragment, to handleClick, which picks dislike when the feed's liked value is 1 and like
 * otherwise. Each branch first posts a DataSynEvent on the default EventBus and cancels the last
 * request of the opposite kind. It then enqueues likeMedia or dislikeMedia and reports success or
 * failure to the matching callback.
 */
package com.yixia.feedclick.listener;

import android.content.Context;
import android.view.View;

import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.DataSynEvent;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.home.MediaLikeBean;
import com.yixia.bridge.callback.UserSettings;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.feedclick.api.MediaApi;
import com.yixia.feedclick.callback.LikeCallback;
import com.yixia.feedclick.callback.UnlikeCallback;

import org.greenrobot.eventbus.EventBus;

public class LikeClickListener implements View.OnClickListener {
    public ApiClient netService = ApiFactory.createClient();
    private MediaApi mediaApi = netService.create(MediaApi.class);
    private BaseFragment dialogHost;
    private Context context;
    private FeedBean feed;
    private LikeCallback likeCallback;
    private UnlikeCallback dislikeCallback;
    /**
     * The most recent like and dislike requests, kept so the opposite action can cancel them.
     */
    private ApiCall2<MediaLikeBean> likeCall;
    private ApiCall2<MediaLikeBean> dislikeCall;
    private UserSettings eventBridge;

    public void bind(Context context, BaseFragment dialogHost, FeedBean feed, LikeCallback likeCallback,
            UnlikeCallback dislikeCallback, UserSettings eventBridge) {
        this.context = context;
        this.feed = feed;
        this.dialogHost = dialogHost;
        this.likeCallback = likeCallback;
        this.dislikeCallback = dislikeCallback;
        this.eventBridge = eventBridge;
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    public void toggle() {
        if (dialogHost == null) {
            return;
        }
        handleClick(context, feed);
    }

    /**
     * Any liked value other than 1, including 0, takes the like branch. This class never writes
     * the feed's liked value, so the next tap's direction depends on the feed being updated
     * elsewhere.
     */
    public void handleClick(Context context, FeedBean feed) {
        if (context == null || feed == null) {
            return;
        }
        if (feed.getLiked() == 1) {
            dislike();
        } else {
            like();
        }
    }

    private void like() {
        // The event is posted before the request is sent. If the request fails, this class posts
        // nothing further, and only likeCallback.onFail reports it.
        postDataSync(true);
        if (mediaApi != null) {
            // Cancels the last dislike call, if one was made, so the two opposite requests are not
            // left running together.
            if (dislikeCall != null) {
                dislikeCall.cancel();
            }
            likeCall = mediaApi.likeMedia(feed.getSmid());
            likeCall.enqueue(new ApiCallback<MediaLikeBean>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(MediaLikeBean result) throws Exception {
                    // The bridge hears of the like only when likeCallback is set and the server
                    // returned a body, and only after onSuccess. Dislike records manual mode
                    // before its callback instead.
                    if (likeCallback != null) {
                        likeCallback.onSuccess();
                        if (result != null && eventBridge != null) {
                            eventBridge.setFavorited(DeliverConstants.SendMode.timing);
                        }
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    if (likeCallback != null) {
                        likeCallback.onFail();
                    }
                }

                @Override
                public void onEnd() {

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    private void dislike() {
        postDataSync(false);
        if (mediaApi != null) {
            if (likeCall != null) {
                likeCall.cancel();
            }
            dislikeCall = mediaApi.dislikeMedia(feed.getSmid());
            dislikeCall.enqueue(new ApiCallback<MediaLikeBean>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(MediaLikeBean result) throws Exception {
                    if (dislikeCallback != null) {
                        if (result != null && eventBridge != null) {
                            eventBridge.setFavorited(DeliverConstants.SendMode.manual);
                        }
                        dislikeCallback.onSuccess();
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    if (dislikeCallback != null) {
                        dislikeCallback.onFail();
                    }
                }

                @Override
                public void onEnd() {

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Subscribers get the smid and the new liked flag: true for like and false for dislike.
     */
    private void postDataSync(boolean isLike) {
        DataSynEvent dataSynEvent = new DataSynEvent();
        dataSynEvent.setLiked(isLike);
        dataSynEvent.setSmid(feed.getSmid());
        EventBus.getDefault().post(dataSynEvent);
    }
}
