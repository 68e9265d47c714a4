/*
 * Renders one picture post inside a feed list and handles taps, tag overlays, quick comments and
 * view-time reporting for it. Binding scales the image to the screen width, builds user tag views
 * from the post's marks, and fills a delivery record that later analytics calls reuse. Taps on the
 * picture go through a private Handler, which tells a single tap from a double tap by message
 * timing and also runs the delayed hide and show steps. The quick-comment box stores its draft on
 * the bound feed item, so the draft survives rebinding. setupPicHolder must run before the first
 * bindFeed, because it creates the delivery record and wires the comment input.
 */
package com.yixia.videoeditor.home.holder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yixia.base.ConfigHelper;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.utils.CollectionUtils;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.base.utils.TagUtil;
import com.yixia.bean.comment.SendCommentResult;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FollowComment;
import com.yixia.bean.feed.base.MarksBean;
import com.yixia.bean.feed.base.MetaDataBean;
import com.yixia.bean.feed.comment.statistics.FeedCommentStatisticsBean;
import com.yixia.bean.record.TagInfo;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.exposure.ExposureListener;
import com.yixia.bridge.exposure.ExposureView;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.deliver.stats.DeliverRecord;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.mpfeed.R;
import com.yixia.puzzle.logic.PuzzleUtils;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.ui.image.MpScaleType;
import com.yixia.utils.ViewPagerFragmentUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.comment.common.api.CommentApi;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;
import com.yixia.videoeditor.home.action.FeedApi;
import com.yixia.videoeditor.home.ui.BaseFeedFragment;
import com.yixia.videoeditor.home.ui.MEditText;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.widget.toast.ToastUtils;
import com.yixia.widget.tag.TagView;
import com.yixia.widget.tag.TagViewLeft;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Picture feed cell; binding, tag toggling, comment sending and exposure callbacks all share the
 * bound FeedBean and the delivery record.
 */
public class FeedItemPicHolder extends FeedItemBaseHolder implements ExposureView, ExposureListener, TagView.TagViewListener {
    private ViewGroup picContainer;
    private boolean marksShown = false;
    private final View rootView;
    private MpImageView picView;
    private MpImageView likeIcon;
    private View tagIcon;
    /**
     * Displayed picture size in pixels after scaling to the screen; tag positions are computed
     * against these values.
     */
    private int picWidth;
    private int picHeight;
    /**
     * Source upload size, kept so that mark coordinates, which are given in source pixels, can be
     * turned into fractions.
     */
    private int originalWidth;
    private int originalHeight;
    private FeedBean currentFeed;
    private int tagOffset;
    /**
     * Analytics record created lazily and reused across binds; it is filled in bindFeed and read
     * by the comment, tag-click and view-duration paths.
     */
    private DeliverRecord deliverRecord;
    private long pendingTime = 0;
    /**
     * Start of the current visible-at-least-50% window in milliseconds, or 0 when no window is
     * open.
     */
    private long viewStartTime;
    private ApiClient apiClient;
    private CommentApi commentApi;

    @Override
    public void bindData(Object data) {
        bindFeed((FeedBean) data);
    }

    public FeedItemPicHolder(View rootView) {
        super((ViewGroup) rootView, R.layout.feed_item_pic_layout);
        this.rootView = rootView;
    }

    /**
     * Shows the tag icon. With isjudge true it also schedules message 4 to hide the icon after 3
     * s. Removing any pending 4 first means that repeated calls restart the timer instead of
     * stacking hide messages.
     */
    private void showQuickComment(boolean isjudge) {
        handler.removeMessages(4);
        tagIcon.setVisibility(View.VISIBLE);
        if (isjudge) {
            handler.sendEmptyMessageDelayed(4, 3000);
        }
    }

    private void hideTagIcon() {
        tagIcon.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        initApi();
        density = getContext().getResources().getDisplayMetrics().density;
        picContainer = (ViewGroup) findViewById(R.id.feed_item_pic_rl);
        picView = (MpImageView) findViewById(R.id.feed_item_iv);
        likeIcon = (MpImageView) findViewById(R.id.feed_item_like_iv);
        // A click at most 300 ms after the previous one counts as a double tap. It cancels the
        // pending single-tap message 1 and sends message 2. Otherwise message 1 is delayed by 310
        // ms, just over that window, so a second tap can still cancel it. Example: taps at 0 ms
        // and 200 ms give a like, not a tag toggle.
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                if (lastClickTime - prevClickTime < 300) {
                    // Both timestamps are reset so that a third quick tap starts a new pair
                    // instead of firing another double tap.
                    lastClickTime = 0;
                    prevClickTime = 0;
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessageDelayed(1, 310);
                }
            }
        });
        tagIcon = findViewById(R.id.feed_holder_tag_icon);
        tagOffset = ConvertToUtils.dipToPX(getContext(), 15);

        viewHolder.downIcon.setVisibility(View.GONE);
        viewHolder.pkIcon.setVisibility(View.GONE);
    }

    /**
     * Called from setupPicHolder on every setup. The text watcher is created once and removed
     * before being added again, so the edit box never holds two copies of it.
     */
    private void initCommentInput() {
        viewHolder.commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus, the avatar grows by 10 px only while the box is empty. The screen
                // bottom of the input is then passed to the feed config with this row's adapter
                // position, so the list can scroll the box into view.
                if (hasFocus) {
                    viewHolder.commentEdit.setBackground(getContext().getResources().getDrawable(R.drawable.mpuser_send_d3d3d8));
                    if (StringUtils.isEmpty(viewHolder.commentEdit.getText().toString().trim())) {
                        FeedLinkHelper.animateViewSize(viewHolder.commentUserIcon, viewHolder.commentUserIcon.getHeight(), viewHolder.commentUserIcon.getHeight() + 10);
                    }
                    int commentBottom = getCommentBottom();
                    int adapterPosition = getAdapterPosition();
                    feedConfig.onScrollOffset(commentBottom, adapterPosition);
                }
            }
        });
        if (textWatcher == null) {
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The trimmed draft is written to the bound FeedBean, and bindQuickComment
                    // restores it from there. The send button is shown only while the draft has
                    // text other than whitespace.
                    if (StringUtils.isNotEmpty(viewHolder.commentEdit.getText().toString().trim())) {
                        FeedBean itemData = (FeedBean) getItemData();
                        viewHolder.commentSend.setVisibility(View.VISIBLE);
                        itemData.setQuickComment(viewHolder.commentEdit.getText().toString().trim());
                    } else {
                        viewHolder.commentSend.setVisibility(View.GONE);
                        ((FeedBean) getItemData()).setQuickComment("");
                    }
                }
            };
        }
        if (textWatcher != null) {
            viewHolder.commentEdit.removeTextChangedListener(textWatcher);
            viewHolder.commentEdit.addTextChangedListener(textWatcher);
        }
        feedConfig.recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            // When the list leaves the window, this listener removes itself and the watcher, so
            // the edit box no longer writes to the feed item.
            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (textWatcher != null) {
                    viewHolder.commentEdit.removeTextChangedListener(textWatcher);
                }
            }
        });
        viewHolder.commentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending requires a network connection. When the "isSchool" config flag is set,
                // it also requires a login; requireLogin returning false stops the send.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.show("无网络连接，请稍后重试");
                    return;
                }
                if (ConfigHelper.getBoolean("isSchool", false) && !LoginHelper.getInstance().requireLogin(getContext())) {
                    return;
                }
                // The feed comes from the button's tag, which bindQuickComment sets. The comment
                // therefore goes to the post bound when the tap happens, not to one captured at
                // setup.
                if (v != null && v.getTag() != null && v.getTag() instanceof FeedBean) {
                    FeedBean feedBean = (FeedBean) v.getTag();
                    final String smid = feedBean.getSmid();
                    // The send timestamp is shared by the optimistic local comment and the
                    // confirmed one, so listeners can match the two events.
                    final long time = System.currentTimeMillis();
                    final String quickComment = feedBean.getQuickComment();
                    commentApi.createComment(smid, feedBean.getUser().getSuid(), quickComment).execute(new ApiCallback() {
                        @Override
                        public void onComplete(Object data) throws Exception {
                            SendCommentResult sendCommentResult = (SendCommentResult) data;
                            handlerResult(sendCommentResult);
                        }

                        @Override
                        public void onStart() {
                            // Posts the comment locally with an empty id and send state 0 before
                            // the request finishes, then clears the box and the stored draft and
                            // hides the keyboard.
                            addLocalComment("", quickComment, smid, 0, time);
                            viewHolder.commentEdit.setText("");
                            ((FeedBean) getItemData()).setQuickComment("");

                            DeviceUtils.hideSoftInput(feedConfig.getActivity());
                        }

                        public void handlerResult(SendCommentResult sendCommentResult) throws Exception {
                            // Posts the comment again with the server's id, its returned content
                            // and send state 1, then reports the comment with "0" as the second
                            // argument to mediaComment.
                            addLocalComment(sendCommentResult.getScmt_id(), sendCommentResult.getContent(), smid, 1, time);
                            FeedCommentStatisticsBean feedCommentStatisticsBean = new FeedCommentStatisticsBean();
                            if (deliverRecord != null) {
                                feedCommentStatisticsBean.setSource("" + deliverRecord.getSource());
                            }
                            if (feedBean != null) {
                                feedCommentStatisticsBean.setImpressionId(feedBean.getImpression_id());
                                feedCommentStatisticsBean.setSmid(feedBean.getSmid());
                                feedCommentStatisticsBean.setModule(String.valueOf(DeliverConstants.PlayState.start));
                            }
                            DeliverStatistics.getInstance().mediaComment(feedCommentStatisticsBean, "0", "1", sendCommentResult.getContent());
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            FeedCommentStatisticsBean feedCommentStatisticsBean = new FeedCommentStatisticsBean();
                            if (deliverRecord != null) {
                                feedCommentStatisticsBean.setSource("" + deliverRecord.getSource());
                            }
                            if (feedBean != null) {
                                feedCommentStatisticsBean.setImpressionId(feedBean.getImpression_id());
                                feedCommentStatisticsBean.setSmid(feedBean.getSmid());
                                feedCommentStatisticsBean.setModule(String.valueOf(DeliverConstants.PlayState.start));
                            }
                            // The failure report passes "1" and the text the user typed, because
                            // no server content exists.
                            DeliverStatistics.getInstance().mediaComment(feedCommentStatisticsBean, "1", "1", quickComment);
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
        });
    }

    /**
     * Broadcasts a FollowComment built from the logged-in user over the default EventBus. Nothing
     * is posted when there is no user manager or no current user.
     */
    private void addLocalComment(String scmt_id, String content, String smid, int send_state, long time) {

        if (UserManager.getInstance() != null && UserManager.getInstance().getUser() != null) {
            POUser poUser = UserManager.getInstance().getUser();
            FollowComment comment = new FollowComment();
            comment.commentId = scmt_id;
            comment.content = content;
            comment.isAdd = true;
            comment.smid = smid;
            comment.nick = poUser.getNick();
            comment.suid = poUser.getSuid();
            comment.v = poUser.getV();
            comment.commentSendType = send_state;
            comment.commentTimeId = time;
            EventBus.getDefault().post(comment);
        }
    }

    /***
     * 获取当前评论框的bottom
     */

    private int getCommentBottom() {
        // The screen y of the input's top plus its height gives its bottom on screen. Example: a
        // top at screen y 1500 with height 120 returns 1620.
        int top = viewHolder.commentInputLayout.getTop();
        int height = viewHolder.commentInputLayout.getBottom() - top;
        int[] location = new int[2];
        viewHolder.commentInputLayout.getLocationOnScreen(location);
        return height + location[1];

    }

    private void initApi() {
        apiClient = ApiFactory.createClient();
        commentApi = apiClient.create(CommentApi.class);
    }

    /**
     * viewType is stored as position, and bindFeed later uses it as the delivery source.
     * isSelectedPosition becomes expanded, which onExpose checks before scheduling the
     * quick-comment box.
     */
    public void setupPicHolder(MpImageView feedLayoutIv, BaseFeedFragment feedFragment, FeedApi feedApi, int viewType, boolean isSelectedPosition, MEditText.OnDispatchTouchListener onDispatchTouchListener) {
        position = viewType;
        expanded = isSelectedPosition;
        super.setupHolder(feedLayoutIv, feedFragment, feedApi, viewType, onDispatchTouchListener);
        if (deliverRecord == null) {
            deliverRecord = new DeliverRecord();
        }
        super.setBridgeCallback(deliverRecord);
        initCommentInput();
    }

    @Override
    public void bindFeed(FeedBean feedBean) {
        // Tag state is reset before the new data is applied. Pending tag-icon and like-icon hide
        // messages are dropped and the previous post's tag views are removed from the container,
        // so nothing carries over when the row is recycled.
        super.bindFeed(feedBean);
        bindQuickComment(feedBean);
        marksShown = false;
        tagsShown = false;
        handler.removeMessages(3);
        handler.removeMessages(4);
        detachTagViews();
        tagViews.clear();
        currentFeed = feedBean;
        // Reads the first meta-data entry without a check, so the post is expected to carry at
        // least one entry with pics and upload size.
        String pic = feedBean.getMeta_data().get(0).getPics().getPic();
        picWidth = feedBean.getMeta_data().get(0).getUpload().getWidth();
        picHeight = feedBean.getMeta_data().get(0).getUpload().getHeight();
        originalWidth = picWidth;
        originalHeight = picHeight;
        int screenWidth = DeviceUtils.getScreenWidth(getContext());
        // Fits the picture to the screen width. Square images become screen-wide squares and
        // landscape images keep their ratio. Portrait images are fixed at 5:4 height to width.
        // With a 1080 px screen, 2000x1000 gives 1080x540 and 1000x2000 gives 1080x1350.
        if (picHeight == picWidth) {
            picHeight = screenWidth;
            picWidth = picHeight;
        } else if (picWidth > picHeight) {
            picHeight = picHeight * screenWidth / picWidth;
            picWidth = screenWidth;
        } else if (picWidth < picHeight) {
            picHeight = screenWidth * 5 / 4;
            picWidth = screenWidth;
        }
        ViewGroup.LayoutParams layoutParams = picView.getLayoutParams();
        layoutParams.height = picHeight;
        layoutParams.width = picWidth;
        picView.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams1 = picContainer.getLayoutParams();
        layoutParams1.height = picHeight;
        layoutParams1.width = picWidth;
        picContainer.setLayoutParams(layoutParams1);
        // The tag icon starts hidden and is shown again just below only when the post has marks.
        hideTagIcon();
        // The picture is drawn with the fit-X-start scale type into the computed frame.
        picView.setExtraScaleType(MpScaleType.EXTRA_SCALETYPE_FIT_X_START);
        PhotoUtils.setImage(picView, PhotoUtils.getUri(pic), picWidth, picHeight, 1);


        if (currentFeed.getMeta_data() != null && currentFeed.getMeta_data().get(0) != null
                && currentFeed.getMeta_data().get(0).getMarks() != null
                && currentFeed.getMeta_data().get(0).getMarks().size() > 0) {
            List<MarksBean> marksBeen = currentFeed.getMeta_data().get(0).getMarks();
            if (CollectionUtils.isNotEmpty(marksBeen)) {
                // Called with false, so no auto-hide timer is scheduled here; setVisiblePercent
                // later schedules one once the row is more than 70% visible.
                showQuickComment(false);
                createTagViews(marksBeen);
            }
        }

        if (deliverRecord == null) {
            deliverRecord = new DeliverRecord();
        }
        deliverRecord.setSmid(currentFeed.getSmid());
        deliverRecord.setSource(position);
        deliverRecord.setFlag(currentFeed.getFlag());
        deliverRecord.setMtype(DeliverConstants.Quality.high);
        deliverRecord.setImpressionId(feedBean.getImpression_id());
        // A card-type source at adapter position 0 gets one module constant; every other row gets
        // the other.
        if (position == DeliverConstants.ContentType.card && getAdapterPosition() == 0) {
            deliverRecord.setModule(DeliverConstants.Platform.android);
        } else {
            deliverRecord.setModule(DeliverConstants.Platform.ios);
        }
        // Resets the like overlay to its idle drawable, in case a recycled row was mid-animation.
        likeIcon.clearAnimation();
        PhotoUtils.setImage(likeIcon, PhotoUtils.getResUri(R.drawable.feed_ffffffff_btn));
        // Positive heat is shown, capped at "9999+" from 10000 up. Example: 350 shows "350" and
        // 12000 shows "9999+". Zero or negative hides the label.
        if (feedBean.getHot_weight() > 0) {
            if (feedBean.getHot_weight() >= 10000) {
                viewHolder.hotNum.setText("9999+");
            } else {
                viewHolder.hotNum.setText(feedBean.getHot_weight() + "");
            }
            viewHolder.hotNum.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hotNum.setVisibility(View.GONE);
        }

    }

    private void bindQuickComment(FeedBean feedBean) {
        if (feedBean != null) {
            // The quick-comment box is hidden for logged-out users. For logged-in users, the draft
            // and the box's visibility both come from the feed item, so a box opened by message 5
            // stays open after rebinding.
            viewHolder.commentSend.setTag(feedBean);//为了记录这条评论对应的数据，方便添加到数据中
            if (UserManager.getInstance() == null || !UserManager.getInstance().isLoggedIn()) {
                PhotoUtils.setImage(viewHolder.commentUserIcon, PhotoUtils.getResUri(R.drawable.mpuilibs_default_avatar));
                viewHolder.commentInputLayout.setVisibility(View.GONE);
            } else {
                String avatar = UserManager.getInstance().getUser().getAvatar();
                PhotoUtils.setImage(viewHolder.commentUserIcon, avatar, 2);
                viewHolder.commentUserIcon.setRoundBound();
                viewHolder.commentEdit.setText(feedBean.getQuickComment());
                if (feedBean.isQuickCommentShow()) {
                    viewHolder.commentInputLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.commentInputLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Runs on a double tap and needs a login. It swaps in the big like drawable and plays a 500 ms
     * pop from 0.3x to 1.3x and back to 1x. Its end starts a 1000 ms 1x-1.1x-1x pulse, and the
     * idle drawable is restored when the pulse ends or is cancelled.
     */
    private void playLikeAnimation() {
        if (!feedConfig.mLoginService.checkLogin(getContext())) {
            return;
        }
        PhotoUtils.setImage(likeIcon, PhotoUtils.getResUri(R.drawable.feed_item_like_big));
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(likeIcon, "scaleX", new float[]{0.3f, 0.5f, 0.7f, 0.9f, 1.1f, 1.2f, 1.3f, 1.2f, 1.1f, 1f});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(likeIcon, "scaleY", new float[]{0.3f, 0.5f, 0.7f, 0.9f, 1.1f, 1.2f, 1.3f, 1.2f, 1.1f, 1f});
        AnimatorSet aniAnimatorSet = new AnimatorSet();
        aniAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);
        aniAnimatorSet.setDuration(500);
        aniAnimatorSet.start();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(likeIcon, "scaleX", new float[]{1f, 1.1f, 1.0f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(likeIcon, "scaleY", new float[]{1f, 1.1f, 1.0f});
        final AnimatorSet aniAnimatorSet1 = new AnimatorSet();
        aniAnimatorSet1.play(scaleX).with(scaleY);
        aniAnimatorSet1.setDuration(1000);
        aniAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                likeIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                aniAnimatorSet1.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        aniAnimatorSet1.addListener(new Animator.AnimatorListener() {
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
                likeIcon.clearAnimation();
                PhotoUtils.setImage(likeIcon, PhotoUtils.getResUri(R.drawable.feed_ffffffff_btn));
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The like is toggled right away; it does not wait for the animation.
        likeHandler.toggleLike();
    }

    /**
     * Builds one left-style TagView per mark. Only the margins are set here, and the views are
     * added to the container only when a single tap calls attachTagViews.
     */
    private void createTagViews(List<MarksBean> marks) {
        if (marks != null) {
            for (MarksBean m : marks) {
                TagInfo info = new TagInfo();
                info.bid = 2;
                info.type = TagUtil.getRandomType();
                info.bname = m.getUser().getNick();
                info.userBean = m.getUser();
                int screenWidth = picWidth;
                int screenHeight = picHeight;
                int markX = m.getX();
                int markY = m.getY();
                // Mark coordinates are scaled from the source size to the displayed size. Example:
                // x 500 on a 2000 px source is 0.25, which gives a 270 px margin on a 1080 px
                // display. Subtracting half of a 120 px measured width then leaves 210 px.
                float percentX = markX * 1.0F / (originalWidth * 1.0F);
                float percentY = markY * 1.0F / (originalHeight * 1.0F);
                info.pic_x = percentX;
                info.pic_y = percentY;
                info.leftMargin = (int) (percentX * screenWidth);
                info.topMargin = (int) (percentY * screenHeight);
                info.rightMargin = 0;
                info.bottomMargin = 0;
                TagView tagView = new TagViewLeft(getContext(), null);
                tagView.setData(info);
                tagView.setTagViewListener(this);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(info.leftMargin, info.topMargin, info.rightMargin, info.bottomMargin);
                // The tag is measured with unspecified specs to get its natural width before
                // layout, which the centering step needs.
                tagView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int width = tagView.getMeasuredWidth();
                // center the tag horizontally on the mark position
                param.leftMargin -= width / 2;
                tagView.setLayoutParams(param);
                tagViews.add(tagView);
            }
        }
    }

    /**
     * Tag views built for the bound post. bindFeed clears this list after detaching, so views
     * never belong to two posts.
     */
    private List<TagView> tagViews = new ArrayList<>();
    /**
     * True while the tag views are attached to the picture container.
     */
    private boolean tagsShown = false;


    private void attachTagViews() {
        for (TagView tagView : tagViews) {
            picContainer.addView(tagView);
        }
    }

    private void detachTagViews() {
        for (TagView tagView : tagViews) {
            picContainer.removeView(tagView);
        }
    }

    private float density = 0;

    @Override
    public void onTagClick(View v, TagInfo model) {
        if (deliverRecord != null) {
            deliverRecord.setMark(DeliverConstants.SendMode.timing);
        }
        String suid = model.userBean.getSuid();
        Fragment fragment = null;
        if (StringUtils.isNotEmpty(suid)) {
            FragmentMypageRouter fragmentMypageRouter = new YxRouter().createRouterService(getContext(), FragmentMypageRouter.class);
            if (suid.equals(UserManager.getInstance().getSuid())) {
                Logger.e("lucas", "--------->进入自己的个人页面");
                RouterCall call = fragmentMypageRouter.startMyFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("showBack", true);
                bundle.putString("suid", suid);
                fragment = call.getV4Fragment();
                fragment.setArguments(bundle);
            } else {
                RouterCall call = fragmentMypageRouter.startMypage();
                Bundle bundle = new Bundle();
                bundle.putString("suid", suid);
                fragment = call.getV4Fragment();
                fragment.setArguments(bundle);
            }
            if (fragment != null) {
                ViewPagerFragmentUtils.resolveFragment(feedConfig).start((FragmentHolder) fragment);
            }

        }

    }

    long prevClickTime = 0;
    long lastClickTime = 0;

    /**
     * Message codes: 1 single tap, 2 double tap, 3 hide the like icon, 4 hide the tag icon, 5 open
     * the quick-comment box.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //单击

                    if (currentFeed != null) {
                        // For ads, type 0 opens the download URL with ACTION_VIEW and type 1
                        // copies the description to the clipboard. Any exception, such as no app
                        // handling the link, is ignored.
                        if (currentFeed.isAd()) {//广告
                            try {
                                if (currentFeed.getIsAdType() == 0) {
                                    Intent i = new Intent();
                                    i.setAction(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(currentFeed.getDownload_url()));
                                    getContext().startActivity(i);
                                } else if (currentFeed.getIsAdType() == 1) {
                                    PuzzleUtils.copyToClipboard(currentFeed.getDescription(), getContext());
                                }
                            } catch (Exception e) {

                            }
                        } else {
                            // For normal posts with tags, a single tap toggles the tags. Hiding
                            // them sets marksShown, which stops setVisiblePercent from flashing
                            // the tag icon again until the next bind.
                            if (!tagViews.isEmpty()) {
                                if (tagsShown) {
                                    tagsShown = false;
                                    detachTagViews();
                                    marksShown = true;

                                    hideTagIcon();
                                } else {
                                    tagsShown = true;
                                    attachTagViews();
                                    showQuickComment(false);

                                }
                            }
                        }
                    }

                    break;
                case 2:
                    //双击
                    playLikeAnimation();
                    break;

                case 3:
                    likeIcon.setVisibility(View.GONE);
                    break;
                case 4:
                    hideTagIcon();
                    break;
                case 5:
                    //进入快速评论
                    ((FeedBean) getItemData()).setQuickCommentShow(true);
                    viewHolder.commentInputLayout.setVisibility(View.VISIBLE);

                    break;
            }
        }
    };
    private TextWatcher textWatcher;

    @Override
    public View getRectView() {
        return picView;
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * 开始计时停止计时
     */
    private void updateViewDuration(float visiblePercent) {
        // Visibility is compared on a 0-100 scale. A window opens at 50 or more and closes below
        // 50, and closing reports the time in between. Example: visible from 1000 ms until 4000 ms
        // sends a 3000 ms view duration.
        if (visiblePercent >= 50 && viewStartTime == 0L) {
            viewStartTime = System.currentTimeMillis();
        } else if (viewStartTime > 0 && visiblePercent < 50) {
            try {
                long l = System.currentTimeMillis();
                l = System.currentTimeMillis() - this.viewStartTime;
                deliverRecord.setViewDuration(l);
                DeliverStatistics.getInstance().mediaView(deliverRecord);
                this.viewStartTime = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void setVisiblePercent(float visiblePercent) {
        updateViewDuration(visiblePercent);

        // More than 70% visible, with marks the user has not dismissed, shows the tag icon and
        // schedules its hide 3 s later.
        if (visiblePercent > 70 && !marksShown) {
            if (currentFeed.getMeta_data() != null && currentFeed.getMeta_data().get(0) != null
                    && currentFeed.getMeta_data().get(0).getMarks() != null
                    && currentFeed.getMeta_data().get(0).getMarks().size() > 0) {
                List<MarksBean> marksBeen = currentFeed.getMeta_data().get(0).getMarks();
                if (CollectionUtils.isNotEmpty(marksBeen)) {
                    showQuickComment(true);

                }
            }
        }
    }

    @Override
    public void onExpose() {
        Log.e("mira", "图片  startQuickComment   " + ((FeedBean) getItemData()).getUser().getNick());
        // Only a row set up as the selected position opens the quick-comment box, 5 s after it is
        // exposed.
        if (expanded) {
            handler.sendEmptyMessageDelayed(5, 5000);
        }
    }

    @Override
    public void onHide() {
        Log.e("mira", "图片  stopQuickComment    " + ((FeedBean) getItemData()).getUser().getNick());
        // Cancels a pending box opening, so a row hidden within 5 s of exposure never opens it.
        handler.removeMessages(5);
        handler.sendEmptyMessageDelayed(6, 3000);
    }
}
