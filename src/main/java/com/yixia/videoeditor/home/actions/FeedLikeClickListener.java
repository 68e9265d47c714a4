/*
 * Toggles the like state of a feed item from a tap or from toggleLike and keeps the item's row in
 * step. updateLikeState swaps the heart icon and its animation, flips the feed's liked flag and
 * count at once, and rebuilds the play-count and friends-who-liked line in holder.playLikeCount.
 * Alongside this it sends a like or unlike request through the FeedApi presenter. The request
 * callbacks report the result to DeliverStatistics, tell the bridge, set liked from the reply and
 * post a DataSynEvent on the EventBus. bind must run first, since every path reads the bound feed,
 * host, holder and presenter.
 */
package com.yixia.videoeditor.home.actions;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.DataSynEvent;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.home.MediaLikeBean;
import com.yixia.bridge.callback.UserSettings;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.miaopai.faxian.ui.ui.BaseFeedFindFragment;
import com.yixia.mpfeed.R;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;
import com.yixia.videoeditor.home.action.FeedApi;
import com.yixia.videoeditor.home.holder.FeedItemViews;
import com.yixia.videoeditor.home.view.CommentTextView;

import org.greenrobot.eventbus.EventBus;

public class FeedLikeClickListener implements View.OnClickListener {
    private Context context;
    private FeedBean feed;
    private ImageView likeIcon;
    private FeedApi presenter;
    private BaseFragment host;
    private UserSettings actionBridge;
    /**
     * The item's list position, used only by the like report.
     */
    private int position;

    /**
     * Each send cancels the other's pending call.
     */
    ApiCall2<MediaLikeBean> unlikeRequest;
    /**
     * Held so that the next opposite action can cancel it.
     */
    ApiCall2<MediaLikeBean> likeRequest;

    /**
     * The row views; their playLikeCount text is rebuilt after every toggle.
     */
    private FeedItemViews holder;

    /**
     * 初始化数据
     */
    public void bind(Context context, FeedBean bean, ImageView likeIcon,
                     FeedItemViews holder, FeedApi presenter, BaseFragment host, UserSettings actionBridge, int position) {
        this.context = context;
        this.feed = bean;
        this.likeIcon = likeIcon;
        this.holder = holder;
        this.presenter = presenter;
        this.host = host;
        this.actionBridge = actionBridge;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        // Without login permission, the tap changes nothing.
        if(host.mLoginService.checkPermission(context)){
            updateLikeState(context, likeIcon, feed);
        }
    }

    /**
     * Does nothing when context or bean is null. The liked flag before the flip picks the branch:
     * 1 sends an unlike and shows the unliked icon, and any other value sends a like and shows the
     * liked icon. The icon set depends on whether host is a BaseFeedFindFragment.
     */
    public void updateLikeState(final Context context, final ImageView like, FeedBean bean) {
        if (context == null || bean == null)
            return;
        if (like.getVisibility() == View.GONE) {
            like.setVisibility(View.VISIBLE);
        }
        // Stops any animation still running from an earlier tap before the new one is attached.
        like.clearAnimation();

        if (bean.getLiked() == 1) {
            // 已经喜欢，取消喜欢
            sendUnlike(actionBridge);

            if (host instanceof BaseFeedFindFragment) {
                like.setImageResource(R.drawable.feed_find_liked_n);
            } else {
                like.setImageResource(R.drawable.feed_liked_n);
            }
            Animation anu = AnimationUtils.loadAnimation(context,
                    R.anim.like_scale_smale);
            like.setAnimation(anu);
            // When the shrink animation ends, the grow animation is attached to the icon.
            anu.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Animation anu = AnimationUtils.loadAnimation(context,
                            R.anim.like_scale_big);
                    like.setAnimation(anu);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            like.startAnimation(anu);
        } else {
            // 设为已经喜欢
            sendLike(actionBridge);

            if (host instanceof BaseFeedFindFragment) {
                like.setImageResource(R.drawable.feed_find_liked_p);
            } else {
                like.setImageResource(R.drawable.feed_liked_p);
            }
            Animation anu = AnimationUtils.loadAnimation(context,
                    R.anim.like_scale_big);
            like.setAnimation(anu);
            anu.setAnimationListener(new Animation.AnimationListener() {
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
            like.startAnimation(anu);
        }

        // 修改本地喜欢状态，喜欢数
        bean.setLiked(bean.getLiked() == 0 ? 1 : 0);
        updateLikeCount(bean.getLiked());
    }


    /**
     * 更新喜欢数
     */
    private void updateLikeCount(int isadd) {
        // 喜欢数据
        int likesCount = feed.getLikes_count();

        if (isadd == 0) {
            likesCount -= 1;
            feed.setLikes_count(likesCount);
        } else {
            likesCount += 1;
            feed.setLikes_count(likesCount);
        }

        // 喜欢数据
        if (feed != null) {
            // 更新喜欢列表
            likesCount = feed.getLikes_count();
            int mLikedCount = 0;
            if (null != feed.getAnnotations() && null != feed.getAnnotations().getFriends_like()) {
                mLikedCount = feed.getAnnotations().getFriends_like().size();
            }
            String stringSpan = "";
            // With no likes from anyone, the line shows only the play count, and only for a video
            // meta with a positive views_count; otherwise the line is hidden.
            if (likesCount + mLikedCount == 0) {
                int isVideoMeta = FeedLinkHelper.isVideoMeta(feed
                        .getMeta_data().get(0).getType());
                if (isVideoMeta == 1) {
                    int playcount = feed.getMeta_data().get(0)
                            .getViews_count();

                    if (playcount > 0) {
                        String playcountFlag = FeedLinkHelper.formatCount(playcount + "")
                                + "次播放";
                        SpannableString sp1 = new SpannableString(playcountFlag);
                        sp1.setSpan(new StyleSpan(Typeface.BOLD), 0,
                                playcountFlag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.playLikeCount.setVisibility(View.VISIBLE);
                        try {
                            // Only the formatted number, not the trailing 次播放, opens the feed
                            // detail on tap. The underline is turned off so the number keeps its
                            // bold look.
                            sp1.setSpan(new ClickableSpan() {

                                @Override
                                public void onClick(View view) {
                                    FeedLinkHelper.openFeedDetail(
                                            host,
                                            context,feed);

                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setUnderlineText(false);
                                }
                            }, 0, FeedLinkHelper.formatCount(playcount + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception e) {

                        }
                        holder.playLikeCount
                                .setText(sp1);
                    } else {
                        holder.playLikeCount.setVisibility(View.GONE);
                    }
                } else {
                    holder.playLikeCount.setVisibility(View.GONE);
                }
            } else {
                holder.playLikeCount.setVisibility(View.VISIBLE);
                // Length of the play-count prefix including its separator. Every bold range below
                // is shifted by it, and it stays 0 when there is no prefix.
                int playcountLength = 0;

                int isVideoMeta = FeedLinkHelper.isVideoMeta(feed
                        .getMeta_data().get(0).getType());
                if (isVideoMeta == 1) {
                    int playcount = feed.getMeta_data().get(0)
                            .getViews_count();
                    if (playcount > 0) {
                        String playcountFlag = FeedLinkHelper.formatCount(playcount + "")
                                + "次播放";
                        stringSpan = playcountFlag + " · ";
                        playcountLength = stringSpan.length();
                    }
                }

                // Without friends, the line is the prefix plus the count plus 次赞, for example
                // 12次赞.
                if (mLikedCount == 0) {
                    stringSpan = stringSpan + likesCount + "次赞";
                } else {

                    // 拼接喜欢列表
                    for (int i = 0; i < mLikedCount; i++) {
                        if (i == mLikedCount - 1) {
                            //未关注人点赞
                            String doswaht = "和其他" + likesCount + "位用户赞了";
                            if (likesCount == 0) {
                                doswaht = "赞了";
                            }
                            stringSpan = stringSpan
                                    + feed.getAnnotations().getFriends_like()
                                    .get(i).getNick() + doswaht;
                        } else {
                            stringSpan = stringSpan
                                    + feed.getAnnotations().getFriends_like()
                                    .get(i).getNick() + "、";
                        }
                    }
                }

                int lengths = stringSpan.length();
                // 创建一个 SpannableString对象
                SpannableString sp = new SpannableString(stringSpan);

                int end = 0;
                int end2 = 0;
                // Each range that ends at lengths - 2 leaves the final two characters plain. For
                // 12次赞 (length 4), the range 0..2 bolds 12.
                if (mLikedCount == 0) {
                    sp.setSpan(new StyleSpan(Typeface.BOLD), 0, lengths - 2,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (mLikedCount == 1) {
                    // For one friend with a likesCount of 0, the text is the nick plus 赞了, and
                    // everything before 赞了 is bold. Otherwise the nick and any prefix are bold,
                    // and a second range runs from one character past the nick to two characters
                    // before the end.
                    end = feed.getAnnotations().getFriends_like().get(0)
                            .getNick().length();
                    if (likesCount == 0) {
                        sp.setSpan(new StyleSpan(Typeface.BOLD), 0, lengths - 2,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        sp.setSpan(new StyleSpan(Typeface.BOLD), 0, end
                                + playcountLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        sp.setSpan(new StyleSpan(Typeface.BOLD), end
                                + playcountLength + 1, lengths - 2,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    // For two or more friends, the first nick and the second nick are bold; the
                    // second starts one character after the first, skipping the 、. When likesCount
                    // is not 0, a third range starts two characters after the second nick and ends
                    // two characters before the end.
                    end = feed.getAnnotations().getFriends_like().get(0)
                            .getNick().length();
                    end2 = feed.getAnnotations().getFriends_like().get(1)
                            .getNick().length();
                    if (likesCount == 0) {
                        sp.setSpan(new StyleSpan(Typeface.BOLD), 0, end
                                + playcountLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        sp.setSpan(new StyleSpan(Typeface.BOLD), end
                                + playcountLength + 1, end + playcountLength + 1
                                + end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        sp.setSpan(new StyleSpan(Typeface.BOLD), 0, end
                                + playcountLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        sp.setSpan(new StyleSpan(Typeface.BOLD), end
                                + playcountLength + 1, end + playcountLength + 1
                                + end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        sp.setSpan(new StyleSpan(Typeface.BOLD), end + end2 + 1
                                        + playcountLength + 1,
                                lengths - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                }
                try {
                    // linkFriendsLikes works on the same span and text. If it throws, a log line
                    // is written and the text is still shown.
                    FeedLinkHelper.linkFriendsLikes(feed, sp, context, host, stringSpan);
                } catch (Exception e) {
                    Log.e("devuser", "467");
                }
                holder.playLikeCount.setMovementMethod(CommentTextView.TouchLinkMovementMethod
                        .getInstance());

                holder.playLikeCount.setText(sp);
            }
        }
    }

    /**
     * 发送喜欢
     */
    private void sendLike(final UserSettings actionBridge) {
        // Starts the like request for the feed's media id. Its callbacks run after the response,
        // when the local flag has already been flipped.
        likeRequest = presenter.likeMedia(feed.getSmid());
        likeRequest.enqueue(new ApiCallback<MediaLikeBean>() {
            @Override
            public void onComplete(MediaLikeBean response) throws Exception {
                onLikeResult(response);
            }

            @Override
            public void onStart() {

            }

            // On success, reports action 1 with result 0 and tells the bridge only when the
            // response is non-null. It then sets liked to 1 and posts a like event.
            public void onLikeResult(MediaLikeBean response)
                    throws Exception {
                reportLike(1, 0);
                if (response != null){
                    if (actionBridge != null){
                        actionBridge.setFavorited(DeliverConstants.SendMode.timing);
                    }
                }
                feed.setLiked(1);
                postLikeEvent(true);
            }

            @Override
            public void onFailed(Throwable e) {
                reportLike(1, 1);
            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onCancel() {

            }
        });

        if (unlikeRequest != null) {
            unlikeRequest.cancel();
        }
    }

    /**
     * 取消喜欢
     */
    private void sendUnlike(final UserSettings actionBridge) {
        // An unlike cancels a pending like before it sends, while sendLike cancels a pending
        // unlike after it enqueues its own request.
        if (likeRequest != null) {
            likeRequest.cancel();
        }
        unlikeRequest = presenter.dislikeMedia(feed.getSmid());
        unlikeRequest.enqueue(new ApiCallback<MediaLikeBean>() {
            @Override
            public void onComplete(MediaLikeBean response) throws Exception {
                onUnlikeResult(response);
            }

            @Override
            public void onStart() {

            }

            // Mirrors the like path: action 2, manual send mode for the bridge, liked set to 0 and
            // a false event.
            public void onUnlikeResult(MediaLikeBean response)
                    throws Exception {
                reportLike(2, 0);
                if (response != null){
                    if (actionBridge != null){
                        actionBridge.setFavorited(DeliverConstants.SendMode.manual);
                    }
                }
                feed.setLiked(0);
                postLikeEvent(false);
            }

            @Override
            public void onFailed(Throwable e) {
                reportLike(2, 1);
            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * 未喜欢时设为喜欢，已喜欢时只播放喜欢动画
     */
    public void toggleLike() {
        // The login check applies first. For an item that is already liked, no request is sent and
        // the count does not change. The find-page icon variant is never used on this path.
        if(host.mLoginService.checkPermission(context)){
            if (feed.getLiked() == 0){
                updateLikeState(context, likeIcon, feed);
            }else {
                // 设为已经喜欢
                likeIcon.setImageResource(R.drawable.feed_liked_p);
                Animation anu = AnimationUtils.loadAnimation(context, R.anim.like_scale_big);
                likeIcon.setAnimation(anu);
                anu.setAnimationListener(new Animation.AnimationListener() {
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
                likeIcon.startAnimation(anu);
            }
        }
    }

    /**
     * 刷新用户喜欢状态
     */
    private void postLikeEvent(boolean isLike){
        // Carries the new liked state and the media id on the default EventBus so other
        // subscribers can update the same item.
        DataSynEvent dataSynEvent = new DataSynEvent();
        dataSynEvent.setLiked(isLike); // 是否喜欢
        dataSynEvent.setSmid(feed.getSmid()); // 视频id
        EventBus.getDefault().post(dataSynEvent);
    }

    /**
     * 喜欢上报
     * @param actionType 动作类型：1.点赞 ； 2. 取消
     * @param resultCode 结果码:0=成功；1=失败
     */
    private void reportLike(int actionType, int resultCode) {
        // An item type of 1 is reported as media type 1, and every other item type as 2.
        int mediaType = (feed.getItemType() == 1) ? 1 : 2;
        DeliverStatistics.getInstance().mediaThumbUp(this.position, feed.getSmid(),
                mediaType, feed.getImpression_id(),
                actionType, resultCode);
    }
}
