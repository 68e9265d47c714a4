/*
 * Binds a feed video card and runs the quick-comment box under it. The card's inline player is set
 * up and sized from the feed's first metadata entry. bindHolder wires the edit-box, focus and send
 * handlers and creates the statistics record. bindFeed fills that record and shares it with the
 * player card view, the comment callbacks and the view-duration timer. startVideo and release work
 * as a pair: startVideo prepares the player on Wi-Fi and queues delayed messages on
 * messageHandler, and release stops the player, cancels some of those messages and restores the
 * hot-count badge from its tag.
 */
package com.yixia.videoeditor.home.holder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.base.ConfigHelper;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.comment.SendCommentResult;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FollowComment;
import com.yixia.bean.feed.base.MetaDataBean;
import com.yixia.bean.feed.comment.statistics.FeedCommentStatisticsBean;
import com.yixia.bean.player.POPlayer;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.exposure.ExposureListener;
import com.yixia.bridge.exposure.ExposureView;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.deliver.stats.DeliverRecord;
import com.yixia.miaopai.mypage.FeedDetailFragment;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.comment.common.api.CommentApi;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;
import com.yixia.videoeditor.home.action.FeedApi;
import com.yixia.videoeditor.home.ui.BaseFeedFragment;
import com.yixia.videoeditor.home.ui.MEditText;
import com.yixia.videoeditor.player.MPVideoPlayer;
import com.yixia.videoeditor.player.PlayerControl;
import com.yixia.videoeditor.player.PlayerFactory;
import com.yixia.videoeditor.player.utils.CompletionCallback;
import com.yixia.videoeditor.player.utils.PlayerController;
import com.yixia.videoeditor.player.utils.Utils;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.widget.photoview.ScaleableViewWrapper;
import com.yixia.widget.toast.ToastUtils;

import org.json.JSONException;

public class FeedItemPlayHolder extends FeedItemBaseHolder implements ExposureView, ExposureListener, PlayerController {

    /**
     * Overlay heart shown by the double-tap animation; bindFeed resets its image so a recycled
     * view shows the default one.
     */
    private MpImageView likeIcon;
    /**
     * Holds the inline player view; bindFeed sizes it, getRectView reports it for exposure, and
     * exitFullscreen puts the player back into it.
     */
    private FrameLayout playContainer;
    /**
     * One record per holder, created lazily in bindHolder or bindFeed and reused across rebinds
     * rather than replaced.
     */
    private DeliverRecord statistics;
    /**
     * Rebuilt on every bindFeed from the first metadata entry; getPlayer returns the latest one.
     */
    private POPlayer poPlayer;

    /**
     * Created once in initView; the code casts it to MPVideoPlayer to reach the double-tap and
     * card-view setters.
     */
    PlayerControl videoPlayer;

    private ApiClient netService;

    private CommentApi commentService; // 评论接口

    private FeedApi feedApi;

    private QuickCommentWatcher textWatcher;

    /**
     * Message 0 shows the quick-comment row and marks the bean, so bindAdTitle keeps the row
     * visible on rebind. Message 6 hides the hot-count badge. startVideo posts both with delays.
     * release and bindFeed drop any pending 6.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    FeedBean feedBean = (FeedBean) getItemData();
                    feedBean.setQuickCommentShow(true);
                    viewHolder.commentInputLayout.setVisibility(View.VISIBLE);
                    break;
                }
                case 6:
                    viewHolder.hotNum.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Sized to match playContainer in bindFeed; its mode follows the fullscreen check there.
     */
    private ScaleableViewWrapper wrapperLayout;

    /**
     * One watcher instance is re-pointed with setHolder, so the edit box only ever needs this
     * single listener. Text that is empty after trimming hides the send button and clears the
     * draft on the bean.
     */
    private static class QuickCommentWatcher implements TextWatcher {
        /**
         * Re-pointed by setHolder, so drafts go to whichever holder last ran setupListeners.
         */
        private FeedItemPlayHolder holder;

        public QuickCommentWatcher(FeedItemPlayHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the edit box rather than the Editable argument; the draft is stored trimmed,
            // so typing " hi " saves "hi".
            if (StringUtils.isNotEmpty(holder.viewHolder.commentEdit.getText().toString().trim())) {
                FeedBean feedBean = (FeedBean) holder.getItemData();
                holder.viewHolder.commentSend.setVisibility(View.VISIBLE);
                feedBean.setQuickComment(holder.viewHolder.commentEdit.getText().toString().trim());
            } else {
                holder.viewHolder.commentSend.setVisibility(View.GONE);
                ((FeedBean) holder.getItemData()).setQuickComment("");
            }
        }

        public void setHolder(FeedItemPlayHolder holder) {
            this.holder = holder;
        }
    }

    @Override
    public void bindData(Object item) {
        // Casts without a check, so the adapter must pass a FeedBean here.
        bindFeed((FeedBean) item);
    }

    public FeedItemPlayHolder(View parent) {
        super((ViewGroup) parent, R.layout.feed_item_play_layout);
    }

    /**
     * Called from bindHolder, so it runs on every rebind and reinstalls the focus, text, detach
     * and send handlers.
     */
    private void setupListeners() {
        viewHolder.commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewHolder.commentEdit.setBackground(getContext().getResources().getDrawable(R.drawable.mpuser_send_d3d3d8));
                    if (StringUtils.isEmpty(viewHolder.commentEdit.getText().toString().trim())) {
                        // Only an empty box makes the avatar grow by 10 px on focus.
                        FeedLinkHelper.animateViewSize(viewHolder.commentUserIcon, viewHolder.commentUserIcon.getHeight(), viewHolder.commentUserIcon.getHeight() + 10);
                    }
                    // Gives the fragment the comment row's on-screen bottom and this item's
                    // adapter position through onScrollOffset.
                    int commentBottom = FeedItemPlayHolder.this.getCommentBottomOnScreen();
                    int adapterPosition = FeedItemPlayHolder.this.getAdapterPosition();
                    feedConfig.onScrollOffset(commentBottom, adapterPosition);
                }
            }
        });

        // One watcher per holder; removing it before adding keeps it registered at most once on
        // the edit box.
        if (textWatcher == null) {
            textWatcher = new QuickCommentWatcher(this);
        } else {
            textWatcher.setHolder(this);
        }
        if (null != textWatcher) {
            viewHolder.commentEdit.removeTextChangedListener(textWatcher);
            viewHolder.commentEdit.addTextChangedListener(textWatcher);
        }
        // When the list view leaves the window, this listener removes itself and detaches the
        // watcher from the edit box.
        feedConfig.recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (null != textWatcher) {
                    viewHolder.commentEdit.removeTextChangedListener(textWatcher);
                }
            }
        });
        viewHolder.commentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.show("无网络连接，请稍后重试");
                    return;
                }
                // With the isSchool config flag on, sending also needs a login; requireLogin
                // returning false aborts the send.
                if (ConfigHelper.getBoolean("isSchool", false)) {
                    if (!LoginHelper.getInstance().requireLogin(getContext())) {
                        return;
                    }
                }
                // The feed comes from the send button's tag, which bindAdTitle sets, not from
                // getItemData.
                final FeedBean feed = (FeedBean) v.getTag();
                final String smid = feed.getSmid();
                // Both the pending event in onStart and the confirmed one in handleResult carry
                // this time as commentTimeId, which ties the two together.
                final long commentTime = System.currentTimeMillis();
                // Captured before onStart clears the draft, so onFailed can still report the text
                // that was sent.
                final String quickComment = feed.getQuickComment();
                commentService.createComment(smid, feed.getUser().getSuid(), feed.getQuickComment()).subscribe(new ApiCallback() {
                    @Override
                    public void onComplete(Object result) throws Exception {
                        handleResult((SendCommentResult) result);
                    }

                    @Override
                    public void onStart() {
                        postCommentEvent("", quickComment, smid, 0, commentTime);
                        viewHolder.commentEdit.setText("");
                        ((FeedBean) getItemData()).setQuickComment("");
                        DeviceUtils.hideSoftInput(feedConfig.getActivity());
                    }

                    // Posts the confirmed event with the server's id and content as send type 1,
                    // then reports a stats record built from statistics and the feed.
                    public void handleResult(SendCommentResult result) throws Exception {
                        postCommentEvent(result.getScmt_id(), result.getContent(), smid, 1, commentTime);
                        FeedCommentStatisticsBean bean = new FeedCommentStatisticsBean();
                        if (null != statistics) {
                            bean.setSource(String.valueOf(statistics.getSource()));
                        }
                        if (null != feed) {
                            bean.setImpressionId(feed.getImpression_id());
                            bean.setSmid(feed.getSmid());
                            bean.setModule(String.valueOf(DeliverConstants.PlayState.start));

                        }
                        DeliverStatistics.getInstance().mediaComment(bean, "0", "1", result.getContent());
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        FeedCommentStatisticsBean bean = new FeedCommentStatisticsBean();
                        if (null != statistics) {
                            bean.setSource(String.valueOf(statistics.getSource()));
                        }
                        if (null != feed) {
                            bean.setImpressionId(feed.getImpression_id());
                            bean.setSmid(feed.getSmid());
                            bean.setModule(String.valueOf(DeliverConstants.PlayState.start));

                        }
                        // Same record as on success, but the first flag is "1" and the text is the
                        // locally captured comment instead of the server's content.
                        DeliverStatistics.getInstance().mediaComment(bean, "1", "1", quickComment);
                    }

                    @Override
                    public void onEnd() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });

    }

    @Override
    protected void initView() {
        super.initView();
        initServices();
        likeIcon = (MpImageView) findViewById(R.id.feed_item_like_iv);
        playContainer = (FrameLayout) findViewById(R.id.feed_item_play);
        // Player is built before the double-tap hook below, which needs the MPVideoPlayer
        // instance.
        videoPlayer = new PlayerFactory().createPlayer(getContext(), playContainer, 1, 1);
        MPVideoPlayer posttarVideo = (MPVideoPlayer) videoPlayer;
        posttarVideo.setDoubleClickListener(new CompletionCallback() {
            @Override
            public void onComplete() {
                playLikeAnimation();
            }
        });

        wrapperLayout = (ScaleableViewWrapper) findViewById(R.id.wrapper_layout);
    }


    /**
     * Does nothing with no signed-in user; otherwise posts a FollowComment on the default
     * EventBus, stamped with the current user's nick, suid and v.
     */
    private void postCommentEvent(String commentId, String content, String smid, int commentSendType, long commentTimeId) {
        if (UserManager.getInstance() != null && UserManager.getInstance().getUser() != null) {
            POUser poUser = UserManager.getInstance().getUser();
            FollowComment feedCommentBean = new FollowComment();
            feedCommentBean.commentId = commentId;
            feedCommentBean.content = content;
            feedCommentBean.isAdd = true;
            feedCommentBean.smid = smid;
            feedCommentBean.nick = poUser.getNick();
            feedCommentBean.suid = poUser.getSuid();
            feedCommentBean.v = poUser.getV();
            feedCommentBean.commentSendType = commentSendType;
            feedCommentBean.commentTimeId = commentTimeId;
            org.greenrobot.eventbus.EventBus.getDefault().post(feedCommentBean);
        }
    }

    /**
     * Stores the position and the expanded flag that startVideo and release read, keeps any
     * existing statistics record, and wires the listeners last.
     */
    public void bindHolder(MpImageView viewById, BaseFeedFragment config, FeedApi listener, int position, boolean expand, MEditText.OnDispatchTouchListener touchListener) {
        this.position = position;
        super.setupHolder(viewById, config, listener, position, touchListener);
        if (statistics == null) {
            statistics = new DeliverRecord();
        }
        super.setBridgeCallback(statistics);
        this.feedApi = listener;
        this.expanded = expand;
        setupListeners();
    }

    /**
     * Sets the send button's tag for the click handler. Logged-in users see their avatar, their
     * saved draft and a comment row that follows the bean's flag. Other users get the default
     * avatar and a hidden row.
     */
    private void bindAdTitle(FeedBean item) {
        if (item == null) {
            return;
        }
        viewHolder.commentSend.setTag(item);
        if (UserManager.getInstance() != null && UserManager.getInstance().isLoggedIn()) {
            String avatar = UserManager.getInstance().getUser().getAvatar();
            PhotoUtils.setImage(viewHolder.commentUserIcon, avatar, 2);
            viewHolder.commentUserIcon.setRoundBound();
            // setText fires the watcher, which writes the draft back to the bean trimmed.
            viewHolder.commentEdit.setText(item.getQuickComment());
            if (item.isQuickCommentShow()) {
                viewHolder.commentInputLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.commentInputLayout.setVisibility(View.GONE);
            }
        } else {
            PhotoUtils.setImage(viewHolder.commentUserIcon, PhotoUtils.getResUri(R.drawable.mpuilibs_default_avatar));
            viewHolder.commentInputLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindFeed(FeedBean feed) {
        super.bindFeed(feed);
        if (feed == null) {
            return;
        }
        bindAdTitle(feed);


        // Mode goes back to 0 for a recycled view; the fullscreen check below changes it only when
        // a player exists.
        wrapperLayout.setMode(0);

        // In the detail fragment the popups get itemPosition and no player. Elsewhere they get the
        // adapter position and the inline player.
        if (this.feedConfig instanceof FeedDetailFragment) {
            mediaHandler.bind(getContext(), feed, this.feedConfig.itemPosition, this.feedConfig, null, position, feedConfig, feedApi, statistics, false);
            secondMediaHandler.bind(getContext(), feed, this.feedConfig.itemPosition, this.feedConfig, null, position, feedConfig, feedApi, statistics, true);
        } else {
            mediaHandler.bind(getContext(), feed, getAdapterPosition(), this.feedConfig, videoPlayer, position, feedConfig, feedApi, statistics, false);
            secondMediaHandler.bind(getContext(), feed, getAdapterPosition(), this.feedConfig, videoPlayer, position, feedConfig, feedApi, statistics, true);
        }

        // Only the first metadata entry drives playback, the cover image and sizing.
        MetaDataBean meta = feed.getMeta_data().get(0);
        // Stays empty when the entry has no play URLs.
        String playUrl = "";
        if (meta != null && meta.getPlay_urls() != null) {
            playUrl = Utils.getPlayUrl(meta.getPlay_urls());
        }
        int width = meta.getUpload().getWidth();
        int height = meta.getUpload().getHeight();

        // 构建视频播放类
        poPlayer = new POPlayer(feed.getSmid(), meta.getSvid());
        poPlayer.setPlayUrl(playUrl);
        poPlayer.setWidth(width);
        poPlayer.setHeight(height);
        poPlayer.setImgUrl(meta.getPics().getPic());
        // Created here too, so bindFeed can fill a record even before bindHolder has run.
        if (statistics == null) {
            statistics = new DeliverRecord();
        }
        statistics.setSmid(feed.getSmid());
        statistics.setSource(position);
        statistics.setFlag(feed.getFlag());
        statistics.setMtype(DeliverConstants.Quality.standard);
        statistics.setImpressionId(feed.getImpression_id());

        // The module is set only when position equals the card content type, and the first adapter
        // row gets a different module from the rest.
        if (position == DeliverConstants.ContentType.card) {
            if (getAdapterPosition() == 0) {
                statistics.setModule(DeliverConstants.Platform.android);
            } else {
                statistics.setModule(DeliverConstants.Platform.ios);
            }
        }

        if (videoPlayer != null) {

            if (poPlayer != null) {
                // Fullscreen eligibility comes from the video's width and height; an eligible
                // video switches the wrapper to mode 1.
                boolean isEnableFullScreen = Utils.isEnableFullScreen(getContext(), poPlayer.getPoPlayerWidth(), poPlayer.getPoPlayerHeight());
                poPlayer.setEnableFullScreenPolarspace(isEnableFullScreen);

                wrapperLayout.setMode(isEnableFullScreen ? 1 : 0);
            }

            videoPlayer.setUp(poPlayer, null, 1);
            MPVideoPlayer posttarVideoPlayer = (MPVideoPlayer) videoPlayer;
            posttarVideoPlayer.setCardView(statistics);
        }

        likeIcon.clearAnimation();
        PhotoUtils.setImage(likeIcon, PhotoUtils.getResUri(R.drawable.feed_ffffffff_btn));
        ViewGroup.LayoutParams lp = playContainer.getLayoutParams();
        int screenWidth2 = DeviceUtils.getScreenWidth(getContext());
        int screenHeight2 = DeviceUtils.getScreenHeight(getContext());
        // The shorter screen side is the target width, so rotation does not change it: on a
        // 1080x1920 screen it is 1080.
        int screenWidth = Math.min(screenWidth2, screenHeight2);
        // Square videos get 1080x1080. A 1280x720 video gets a height of 1080*720/1280 = 607 after
        // integer division. Any portrait video gets a height of 1080*5/4 = 1350.
        if (height == width) {
            lp.width = screenWidth;
            lp.height = screenWidth;
        } else if (width > height) {
            lp.height = (screenWidth * height) / width;
            lp.width = screenWidth;
        } else if (width < height) {
            lp.height = (screenWidth * 5) / 4;
            lp.width = screenWidth;
        }
        playContainer.requestLayout();

        //wrapper 高度改变
        wrapperLayout.getLayoutParams().width = lp.width;
        wrapperLayout.getLayoutParams().height = lp.height;
        wrapperLayout.requestLayout();

        // Drops a badge-hide message still queued from the previous bind.
        messageHandler.removeMessages(6);
        // Weights of 10000 or more show "9999+", and 523 shows "523". The tag records whether the
        // badge belongs on screen, and release reads it.
        if (feed.getHot_weight() > 0) {
            if (feed.getHot_weight() >= 10000) {
                viewHolder.hotNum.setText("9999+");
            } else {
                viewHolder.hotNum.setText(feed.getHot_weight() + "");
            }
            viewHolder.hotNum.setTag(true);
            viewHolder.hotNum.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hotNum.setTag(false);
            viewHolder.hotNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void startVideo() {
        // Prepares only on Wi-Fi; the delayed messages below are queued whether or not playback
        // started.
        if (videoPlayer != null) {
            if (NetworkUtils.isWifiAvailable(getContext())) {
                Logger.e("MPVideoPlayer", " itemplayholder startVideo..");
                videoPlayer.prepare();
            }
        }
        // After 5 s, expanded cards for logged-in users show the quick-comment row.
        if (expanded && UserManager.getInstance().isLoggedIn()) {
            messageHandler.sendEmptyMessageDelayed(0, 5000);
        }
        // The hot-count badge hides 3 s after start.
        messageHandler.sendEmptyMessageDelayed(6, 3000);
    }

    @Override
    public long release() {
        long stime = 0;
        messageHandler.removeMessages(6);
        if (videoPlayer != null) {
            stime = videoPlayer.getCurrentPosition();
            videoPlayer.release();

            if (expanded && UserManager.getInstance().isLoggedIn()) {
                messageHandler.removeMessages(0);
            }
            if (viewHolder.hotNum.getTag() != null && (Boolean) viewHolder.hotNum.getTag()) {
                viewHolder.hotNum.setVisibility(View.VISIBLE);
            } else {
                viewHolder.hotNum.setVisibility(View.GONE);
            }
        }
        return stime;
    }

    @Override
    public View getRectView() {
        return playContainer;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void setVisiblePercent(float percent) {
        updateVisiblePercent(percent);
    }

    /**
     * 0 means no visible period is being timed.
     */
    private long visibleStartTime = 0;

    /**
     * Starts timing at 50% visibility or more and reports once it drops below. For example,
     * reaching 60% at t and dropping to 30% at t+2000 reports a 2000 ms view and resets the timer.
     */
    private void updateVisiblePercent(float percent) {
        if (percent >= 50f && visibleStartTime == 0) {
            visibleStartTime = System.currentTimeMillis();
        } else if (visibleStartTime > 0 && percent < 50f) {
            try {
                long now = System.currentTimeMillis();
                Logger.e("FeedItemPlayHolder", " percent:" + percent);
                long duration = now - visibleStartTime;
                statistics.setViewDuration(duration);
                DeliverStatistics.getInstance().mediaView(statistics);
                visibleStartTime = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless checkLogin passes. Otherwise it swaps in the big heart and scales it
     * from 0.3 up to 1.3 and back to 1.0 over 500 ms. A 1000 ms pulse to 1.1 follows, and it ends
     * by restoring the default image.
     */
    private void playLikeAnimation() {
        if (!feedConfig.mLoginService.checkLogin(getContext())) {
            return;
        }
        PhotoUtils.setImage(likeIcon, PhotoUtils.getResUri(R.drawable.feed_item_like_big));

        ObjectAnimator scaleXBig = ObjectAnimator.ofFloat(likeIcon, "scaleX", 0.3f, 0.5f, 0.7f, 0.9f, 1.1f, 1.2f, 1.3f, 1.2f, 1.1f, 1.0f);
        ObjectAnimator scaleYBig = ObjectAnimator.ofFloat(likeIcon, "scaleY", 0.3f, 0.5f, 0.7f, 0.9f, 1.1f, 1.2f, 1.3f, 1.2f, 1.1f, 1.0f);

        final AnimatorSet outerAnim = new AnimatorSet();
        outerAnim.play(scaleXBig).with(scaleYBig);
        outerAnim.setDuration(500);
        outerAnim.start();

        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(likeIcon, "scaleX", 1f, 1.1f, 1f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(likeIcon, "scaleY", 1f, 1.1f, 1f);

        // Started only from the first set's end callback, so the two sets run one after the other.
        final AnimatorSet backInnerAnim = new AnimatorSet();
        backInnerAnim.play(scaleX2).with(scaleY2);
        backInnerAnim.setDuration(1000);

        outerAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                likeIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                backInnerAnim.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        backInnerAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                likeIcon.clearAnimation();
                PhotoUtils.setImage(likeIcon, PhotoUtils.getResUri(R.drawable.feed_ffffffff_btn));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled pulse also restores the default image, so the big heart does not
                // stay on screen.
                likeIcon.clearAnimation();
                PhotoUtils.setImage(likeIcon, PhotoUtils.getResUri(R.drawable.feed_ffffffff_btn));
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The like toggles at once, not after the animation finishes.
        likeHandler.toggleLike();
    }

    @Override
    public void onExpose() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public POPlayer getPlayer() {
        return poPlayer;
    }

    /**
     * Calls dismissMenus first, then returns whether the player can enter fullscreen.
     */
    @Override
    public boolean fullscreen(Activity activity) {
        dismissMenus();

        return videoPlayer.enterFullscreen(activity);
    }

    @Override
    public boolean exitFullscreen(Activity activity) {

        // The player returns into playContainer when it leaves fullscreen.
        return videoPlayer.exitFullscreen(activity, playContainer);
    }

    /**
     * Returns the row's bottom in screen coordinates as its height plus its on-screen top; a top
     * at 1500 with a height of 120 gives 1620.
     */
    private int getCommentBottomOnScreen() {
        int top = viewHolder.commentInputLayout.getTop(); // 距父窗口的top
        int height = viewHolder.commentInputLayout.getBottom() - top;
        int loc[] = new int[2];
        viewHolder.commentInputLayout.getLocationOnScreen(loc);
        return height + loc[1];
    }

    /**
     * Called from initView; the comment service comes from a fresh ApiClient.
     */
    private void initServices() {
        netService = ApiFactory.createClient();
        commentService = netService.createService(CommentApi.class);
    }

}
