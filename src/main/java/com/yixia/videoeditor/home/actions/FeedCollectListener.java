/*
 * Toggles whether a feed item is collected when its collect icon is tapped. A click checks the
 * network and login. Then, for the recognised host fragment types, it either starts the add
 * request with a cover and expand animation, or starts the remove request with a scale animation.
 * In both cases it flips the feed's collected flag at once. The request callbacks post a
 * collection event and report the outcome to statistics, and on failure they restore the flag and
 * icon. bind must run before the first click, since every path reads the fields it sets.
 */
package com.yixia.videoeditor.home.actions;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.CollectionEventBean;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.MetaDataBean;
import com.yixia.bean.feed.home.MediaLikeBean;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.feedhost.FeedHostFragment;
import com.yixia.miaopai.feedlist.FeedListFragment;
import com.yixia.miaopai.faxian.ui.ui.DiscoveryFeedFragment;
import com.yixia.miaopai.faxian.ui.ui.DiscoveryFeedFragment2;
import com.yixia.miaopai.faxian.ui.ui.BaseFeedFindFragment;
import com.yixia.miaopai.mypage.FeedDetailFragment;
import com.yixia.miaopai.mypage.UserFeedFragment;
import com.yixia.mpfeed.R;
import com.yixia.videoeditor.home.action.FeedApi;
import com.yixia.videoeditor.home.ui.HomeFeedFragment;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.widget.toast.ToastUtils;

public class FeedCollectListener implements View.OnClickListener {
    /**
     * Item type codes. A feed whose getItemType() is 1 is reported as video, and any other value
     * is reported as photo, 2.
     */
    private final int itemTypeVideo = 1;
    private final int itemTypePhoto = 2;
    private FeedBean feed;
    /**
     * True from the start of the expand animation until its collapse ends. expand returns early
     * while it is set, so repeated taps don't stack height animations on the action view.
     */
    private boolean animating;
    private ImageView collectIcon;
    private MpImageView coverView;
    private FeedApi feedApi;
    private ApiCall2<MediaLikeBean> collectRequest;
    /**
     * Latest remove call, kept so the next uncollect can cancel it before enqueuing a new one.
     */
    private ApiCall2<MediaLikeBean> uncollectRequest;
    private BaseFragment host;
    private View actionView;
    /**
     * Adapter position, passed through unchanged to each statistics report.
     */
    private int position;

    /**
     * Stores what the click handler needs: fl_Collect is the feed whose flag is toggled, image the
     * cover overlay, tvName the collect icon, and expandedView the panel that grows after an add.
     * Nothing is checked for null here.
     */
    public void bind(Context context, FeedBean fl_Collect, MpImageView image, ImageView tvName, FeedApi repo, BaseFragment host, View expandedView, int position) {
        this.context = context;
        this.coverView = image;
        this.collectIcon = tvName;
        feed = fl_Collect;
        this.feedApi = repo;
        this.host = host;
        actionView = expandedView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Offline taps stop here with a toast, before the login check or any state change.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, "网络异常");
            return;
        }
        // If checkLogin returns false the tap is dropped, and the feed flag stays as it was.
        if (!host.mLoginService.checkLogin(context)) {
            return;
        }

        // Without a cover view nothing happens, and the flag is not flipped either.
        if (coverView == null)
            return;
        // Only these host types and BaseFeedFindFragment below change the icon and start a
        // request. For any other host, only the collected flag flips at the end. The flip follows
        // a request that has only been enqueued, so the icon shows the new state at once and the
        // failure callbacks set it back.
        if (host instanceof HomeFeedFragment || host instanceof DiscoveryFeedFragment || host instanceof FeedDetailFragment || host instanceof UserFeedFragment || host instanceof FeedHostFragment || host instanceof FeedListFragment || host instanceof DiscoveryFeedFragment2) {
            // 0 means not collected, so this branch adds. The action view is measured with
            // unspecified specs to get its natural height, and expand grows it from 0 to that
            // height.
            if (feed.getCollected() == 0) {
                collectIcon.setImageResource(R.drawable.feed_collection_p);
                showCollectedWithCover();
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                actionView.measure(widthSpec, heightSpec);
                expand(actionView, 0, actionView.getMeasuredHeight());
            } else {
                collectIcon.setImageResource(R.drawable.feed_collection);
                showCollectedAnimation();
            }
        } else if (host instanceof BaseFeedFindFragment) {
            // Same flow as the branch above; only the not-collected icon differs for this host.
            if (feed.getCollected() == 0) {
                collectIcon.setImageResource(R.drawable.feed_collection_p);
                showCollectedWithCover();
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                actionView.measure(widthSpec, heightSpec);
                expand(actionView, 0, actionView.getMeasuredHeight());
            } else {
                collectIcon.setImageResource(R.drawable.feed_find_collection_n);
                showCollectedAnimation();
            }
        }
//如果collected=0 ，flag=1 否则flag=0
        feed.setCollected(feed.getCollected() == 0 ? 1 : 0);

    }

    /**
     * Sends the add request for this feed's smid. On success it posts a true event and reports op
     * 1 with result 0. On failure it shows any server message, reports result 1, posts a false
     * event, sets the flag back to 0 and redraws the icon.
     */
    private void collect() {

        // Cancelling the earlier collect call lets only the newest one's callbacks run.
        // collectRequest and uncollectRequest are tracked separately, so a pending remove is not
        // cancelled here.
        if (collectRequest != null) {
            collectRequest.cancel();
        }
        collectRequest = feedApi.collectMedia(feed.getSmid());
        collectRequest.enqueue(new SimpleApiCall() {
            @SuppressWarnings({"rawtypes", "unchecked"})
            @Override
            public void onComplete(Object data) throws Exception {
                // The callback is untyped, so data is cast to the bean type the request was
                // declared with.
                onCollectSuccess((MediaLikeBean) data);
            }

            public void onCollectSuccess(MediaLikeBean data) throws Exception {
                postCollectionEvent(true, feed.getSmid());
                // Example: item type 1 reports 1, and item type 2, 0 or any other value reports 2.
                int itemType = feed.getItemType() == FeedCollectListener.this.itemTypeVideo ? FeedCollectListener.this.itemTypeVideo : FeedCollectListener.this.itemTypePhoto;
                reportAction(itemType, 1, 0);
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                if (e instanceof ApiException) {
                    String msg = ((ApiException) e).getMsg();
                    if (StringUtils.isNotEmpty(msg)) {
                        ToastUtils.show(context, msg);
                    }
                }
                int itemType = feed.getItemType() == FeedCollectListener.this.itemTypeVideo ? FeedCollectListener.this.itemTypeVideo : FeedCollectListener.this.itemTypePhoto;
                reportAction(itemType, 1, 1);

                // Posted with false so subscribers receive this smid as not collected, matching
                // the reset of the flag below.
                postCollectionEvent(false, feed.getSmid());
                feed.setCollected(0);
                refreshIcon();
            }
        });
    }


    /**
     * Mirror of collect for removal: op 2 in reports and a false event on success. On failure it
     * posts a true event and sets the flag back to 1 before redrawing the icon.
     */
    private void uncollect() {

        // Cancelling the earlier remove call means only the newest remove's callbacks run.
        if (uncollectRequest != null) {
            uncollectRequest.cancel();
        }
        uncollectRequest = feedApi.removeCollection(feed.getSmid());
        uncollectRequest.enqueue(new SimpleApiCall() {
            @SuppressWarnings({"rawtypes", "unchecked"})
            @Override
            public void onComplete(Object data) throws Exception {
                onUncollectSuccess((MediaLikeBean) data);
            }

            public void onUncollectSuccess(MediaLikeBean data) throws Exception {
                postCollectionEvent(false, feed.getSmid());
                int itemType = feed.getItemType() == FeedCollectListener.this.itemTypeVideo ? FeedCollectListener.this.itemTypeVideo : FeedCollectListener.this.itemTypePhoto;
                reportAction(itemType, 2, 0);
            }

            @Override
            public void onFailed(Throwable e) {
                if (e instanceof ApiException) {
                    String msg = ((ApiException) e).getMsg();
                    if (StringUtils.isNotEmpty(msg)) {
                        ToastUtils.show(context, msg);
                    }
                }
                int itemType = feed.getItemType() == FeedCollectListener.this.itemTypeVideo ? FeedCollectListener.this.itemTypeVideo : FeedCollectListener.this.itemTypePhoto;
                reportAction(itemType, 2, 1);
                postCollectionEvent(true, feed.getSmid());
                feed.setCollected(1);
                refreshIcon();
            }
        });
    }

    /**
     * Starts the remove request, then plays the scale animation on the icon. Removing uses no
     * cover or expand animation.
     */
    private void showCollectedAnimation() {
        uncollect();
        Animation a1 = AnimationUtils.loadAnimation(context, R.anim.anim_scale_big);
        Animation a2 = AnimationUtils.loadAnimation(context, R.anim.anim_scale_big);
        AnimationUtils.loadAnimation(context, R.anim.anim_translate);

        collectIcon.setAnimation(a1);
        collectIcon.startAnimation(a2);

        a1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private Context context;

    /**
     * Starts the add request, then shows the first picture of the feed's first metadata entry on
     * the cover. meta_data must hold at least one entry with pics, or get(0) throws. Three
     * animations are chained: a1 scales cover and icon, a1's end starts a2 on the cover, a2's end
     * attaches a3, and a3's end hides the cover.
     */
    private void showCollectedWithCover() {
        collect();

        PhotoUtils.setImage(coverView, feed.getMeta_data().get(0).getPics().getPic());
        // The cover may have been hidden by the previous add's final animation, so it is shown
        // again before animating.
        if (coverView.getVisibility() == View.GONE) {
            coverView.setVisibility(View.VISIBLE);
        }

        Animation a1 = AnimationUtils.loadAnimation(context, R.anim.anim_scale_big);
        final Animation a2 = AnimationUtils.loadAnimation(context, R.anim.anim_scale_change);
        final Animation a3 = AnimationUtils.loadAnimation(context, R.anim.anim_translate);

        coverView.setAnimation(a1);
        coverView.startAnimation(a1);

        collectIcon.setAnimation(a1);
        collectIcon.startAnimation(a1);

        a1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                coverView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                coverView.setAnimation(a2);
                coverView.startAnimation(a2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        a2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                coverView.setAnimation(a3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        a3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                coverView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    // 伸缩扩张
    private void expand(final View v, final int start, final int end) {
        // Ignored while a previous expand and collapse cycle runs, which animating tracks until
        // collapse ends.
        if (animating) {
            return;
        }
        // Animates the view's layout height from start to end over 500 ms and requests a layout on
        // every frame. At the end, collapse runs with the bounds swapped. Example: a measured
        // height of 120 grows from 0 to 120, then shrinks from 120 back to 0.
        ValueAnimator anim = ValueAnimator
                .ofInt(start, end);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.requestLayout();
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                v.setVisibility(View.VISIBLE);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                collapse(v, end, start);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        anim.setDuration(500);
        anim.start();
    }

    /**
     * Shrinks the height from start to end after an 1800 ms delay, over 500 ms. It then hides the
     * view and clears animating, so the next add can expand again.
     */
    private void collapse(final View v, int start, final int end) {
        ValueAnimator anim = ValueAnimator
                .ofInt(start, end);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.requestLayout();
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                v.setVisibility(View.GONE);
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        anim.setStartDelay(1800);
        anim.setDuration(500);
        anim.start();
    }

    /**
     * Redraws the icon from the flag a failed request has restored. Here only 1 counts as
     * collected, while onClick treats any non-zero value as collected. Hosts outside both groups
     * are left untouched.
     */
    private void refreshIcon() {
        if (host instanceof HomeFeedFragment || host instanceof DiscoveryFeedFragment || host instanceof FeedDetailFragment || host instanceof UserFeedFragment || host instanceof FeedHostFragment || host instanceof FeedListFragment || host instanceof DiscoveryFeedFragment2) {
            if (feed.getCollected() == 1) {
                collectIcon.setImageResource(R.drawable.feed_collection_p);
            } else {
                collectIcon.setImageResource(R.drawable.feed_collection);
            }
        } else if (host instanceof BaseFeedFindFragment) {
            if (feed.getCollected() == 1) {
                collectIcon.setImageResource(R.drawable.feed_collection_p);
            } else {
                collectIcon.setImageResource(R.drawable.feed_find_collection_n);
            }
        }
    }

    /**
     * Posts the smid and its new collected state as an event on the default EventBus. It is static
     * and reads no instance state.
     */
    public static void postCollectionEvent(boolean b, String smid) {
        CollectionEventBean event = new CollectionEventBean();
        event.setCollected(b);
        event.setSmid(smid);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }




    /**
     * Sends one collect statistic: the bound position, the feed's smid and impression id, type 1
     * for video or 2 for photo, op 1 for add or 2 for remove, and result 0 for success or 1 for
     * failure.
     */
    private void reportAction(int type, int op, int result) {
        DeliverStatistics.getInstance().mediaCollect(position, feed.getSmid(), type, feed.getImpression_id(), op, result);
    }
}
