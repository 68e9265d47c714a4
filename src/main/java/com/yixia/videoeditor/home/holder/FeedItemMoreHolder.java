/*
 * Renders a multi-picture feed card. bindFeed sizes a ViewPager from the first picture's
 * dimensions and fills PhotoPagerAdapter with one zoomable page per picture. It also prebuilds
 * each page's user tags from the picture marks into tagViewsByPage. Every page image forwards
 * touches to one shared GestureDetector: a double tap posts message 2 to the handler to play the
 * like animation, and a single tap attaches or removes the current page's tags. A quick-comment
 * row, wired by bindItemView through setupQuickComment, sends comments through CommentApi and
 * broadcasts them as FollowComment events on EventBus. Exposure and visibility callbacks drive
 * view-time statistics, a temporary tag icon and a delayed reveal of the comment row.
 */
package com.yixia.videoeditor.home.holder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.yixia.base.ConfigHelper;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.utils.CollectionUtils;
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
import com.yixia.deliver.stats.DeliverRecord;
import com.yixia.deliver.stats.DeliverConstants.ContentType;
import com.yixia.deliver.stats.DeliverConstants.Platform;
import com.yixia.deliver.stats.DeliverConstants.PlayState;
import com.yixia.deliver.stats.DeliverConstants.Quality;
import com.yixia.deliver.stats.DeliverConstants.SendMode;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.mpfeed.R;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.ui.image.MpScaleType;
import com.yixia.utils.ViewPagerFragmentUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;
import com.yixia.comment.common.api.CommentApi;
import com.yixia.videoeditor.home.action.FeedApi;
import com.yixia.videoeditor.home.actions.FeedLikeClickListener;
import com.yixia.videoeditor.home.ui.BaseFeedFragment;
import com.yixia.videoeditor.home.ui.MEditText;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.widget.photoview.ScaleableViewWrapper;
import com.yixia.widget.tag.TagView;
import com.yixia.widget.tag.TagViewLeft;
import com.yixia.widget.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 多图viewholder
 */

public class FeedItemMoreHolder extends FeedItemBaseHolder
        implements ExposureView, ExposureListener, TagView.TagViewListener {

    /**
     * Casts the item to FeedBean, so binding any other item type throws ClassCastException.
     */
    @Override public void bindData(Object itemData) {
        bindFeed(((FeedBean) itemData));
    }

    /**
     * The view is cast to the parent ViewGroup that the base class inflates the multi-picture
     * layout into; a non-ViewGroup view fails here.
     */
    public FeedItemMoreHolder(View view) {
        super((ViewGroup) view, R.layout.feed_item_more_layout);
    }

    private ViewPager viewPager;
    private MpImageView likeImage;

    private FeedLikeClickListener helper;
    /**
     * Index of the page the pager shows. It is reset to 0 on each bind, updated by onPageSelected,
     * and read by the single-tap handler to choose which tags to toggle.
     */
    private int currentPage;
    /**
     * Tag views prebuilt per page index by createPageTags. They sit detached until a single tap
     * attaches them to that page's container, and they are dropped on every bind by clearTags.
     */
    private SparseArray<List<TagView>> tagViewsByPage = new SparseArray<List<TagView>>();
    /**
     * True while the current page's tags are attached. It is reset on bind and on every page
     * change because removeTagViews detaches them then.
     */
    private boolean tagsShown = false;
    /**
     * Set the first time the user hides tags by tapping. From then on setVisiblePercent stops
     * flashing the tag icon for this holder.
     */
    private boolean tagsHiddenOnce = false;
    private View tagIcon;
    /**
     * picWidth and picHeight hold the display size derived in bindFeed from the first picture.
     * Every page, every image request and every tag margin uses them.
     */
    private int picWidth;
    private int picHeight;
    /**
     * Rebuilt on each bind; the touch listener set in bindPage feeds every page's events into it.
     */
    private GestureDetector gestureDetector;
    private View viewPagerContainer;
    /**
     * Statistics record filled in bindFeed. It is reused by view-time reporting, comment
     * statistics and tag clicks, and created lazily by whichever of bindItemView or bindFeed runs
     * first.
     */
    private DeliverRecord deliverStat;
    PhotoPagerAdapter pagerAdapter;
    private TextView picIndicator;

    /**
     * Created once and kept, so that setupQuickComment can remove this same instance before
     * re-adding it on a later bind.
     */
    private TextWatcher quickCommentWatcher;
    //快评
    private ApiClient serviceLocator;
    private CommentApi commentService;

    /**
     * Builds the API client and the CommentApi proxy that the Send button uses. initView runs this
     * before any click handler exists.
     */
    private void initServices() {
        serviceLocator = ApiFactory.createClient();
        commentService = serviceLocator.create(CommentApi.class);
    }

    @Override
    protected void initView() {
        super.initView();
        initServices();

        viewPager = (ViewPager) findViewById(R.id.feed_viewpage);
        picIndicator = (TextView) findViewById(R.id.feed_more_item_pic_indicator);
        helper = new FeedLikeClickListener();
        likeImage = (MpImageView) findViewById(R.id.feed_item_like_iv);
        viewPagerContainer = findViewById(R.id.feed_more_viewpager_container);
        tagIcon = findViewById(R.id.feed_holder_tag_icon);
    }

    /**
     * Wires the quick-comment row: focus styling and scroll reporting, mirroring the typed text
     * into the FeedBean, and sending. bindItemView calls this on every bind. The set* listeners
     * simply replace the earlier ones, and the text watcher is removed before it is added again.
     */
    private void setupQuickComment() {
        viewHolder.commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewHolder.commentEdit.setBackground(getContext().getResources()
                            .getDrawable(R.drawable.mpuser_send_d3d3d8));
                    if (StringUtils.isEmpty(viewHolder.commentEdit.getText().toString().trim())) {
                        // Grows the avatar height by 10 pixels on focus, but only while the box is
                        // still blank.
                        FeedLinkHelper.animateViewSize(viewHolder.commentUserIcon, viewHolder.commentUserIcon.getHeight(),
                                viewHolder.commentUserIcon.getHeight() + 10);
                    }

                    // Reports the screen Y of the input row's bottom edge, together with this
                    // holder's adapter position, to the fragment's onScrollOffset.
                    int quickCommentBottomY = getQuickCommentBottomY();
                    int adapterPosition = getAdapterPosition();
                    feedConfig.onScrollOffset(quickCommentBottomY, adapterPosition);
                }
            }
        });
        if (quickCommentWatcher == null) {
            quickCommentWatcher = new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // Stores the trimmed text on the FeedBean so bindAdTitle can restore it after the
                // holder is recycled. Send shows only for non-blank text; for example, "  " hides
                // Send and stores "".
                @Override public void afterTextChanged(Editable s) {
                    //快速评论文字改变之后
                    if (StringUtils.isNotEmpty(viewHolder.commentEdit.getText().toString().trim())) {
                        FeedBean tag = (FeedBean) getItemData();
                        viewHolder.commentSend.setVisibility(View.VISIBLE);
                        tag.setQuickComment(viewHolder.commentEdit.getText().toString().trim());
                    } else {
                        viewHolder.commentSend.setVisibility(View.GONE);
                        ((FeedBean) getItemData()).setQuickComment("");
                    }
                }
            };
        }
        // Removing first guarantees a single registration when the same EditText is set up again
        // on rebind.
        if (quickCommentWatcher != null) {
            viewHolder.commentEdit.removeTextChangedListener(quickCommentWatcher);
            viewHolder.commentEdit.addTextChangedListener(quickCommentWatcher);
        }
        feedConfig.recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) {

            }

            // Each detach listener unregisters itself and the watcher when the list view leaves
            // the window, so the EditText stops updating a feed that is no longer shown.
            @Override public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (quickCommentWatcher != null) {
                    viewHolder.commentEdit.removeTextChangedListener(quickCommentWatcher);
                }
            }
        });
        //发表快拼
        viewHolder.commentSend.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Aborts with a toast when offline. When the "isSchool" config flag is true, it
                // also aborts if requireLogin returns false.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.show("无网络连接，请稍后重试");
                    return;
                }
                if (ConfigHelper.getBoolean("isSchool", false)) {
                    if (!LoginHelper.getInstance().requireLogin(getContext())) {
                        return;
                    }
                }

                // Reads the feed from the button tag that bindAdTitle set, rather than from
                // getItemData. The comment therefore targets the feed bound when the button was
                // last tagged.
                final FeedBean bean = (FeedBean) v.getTag();
                final String smid = bean.getSmid();
                // The same client timestamp and smid go into both FollowComment events, the
                // immediate one with type 0 and the server-confirmed one with type 1.
                final long timeId = System.currentTimeMillis();
                final String content = bean.getQuickComment();

                commentService.createComment(smid, bean.getUser().getSuid(),
                        bean.getQuickComment()).enqueue(new ApiCallback<SendCommentResult>() {
                    // Posts the comment immediately with an empty id and type 0, then clears the
                    // box and the stored text and hides the keyboard. Clearing the box fires the
                    // watcher, which hides Send.
                    @Override public void onStart() {
                        postComment("", content, smid, 0, timeId);
                        viewHolder.commentEdit.setText("");
                        FeedBean feedBean = (FeedBean) getItemData();
                        feedBean.setQuickComment("");
                        DeviceUtils.hideSoftInput(feedConfig.getActivity());
                    }

                    @Override
                    public void onComplete(SendCommentResult sendCommentResult) throws Exception {
                        handleResult(sendCommentResult);
                    }

                    // Posts the confirmed comment with the server's id and content as type 1, then
                    // reports the comment statistic with status "0".
                    public void handleResult(SendCommentResult data) throws Exception {
                        postComment(data.getScmt_id(), data.getContent(), smid, 1, timeId);

                        FeedCommentStatisticsBean statBean = new FeedCommentStatisticsBean();
                        statBean.setSource(String.valueOf(deliverStat.getSource()));
                        FeedBean singleFeed = bean;
                        if (singleFeed != null) {
                            statBean.setImpressionId(singleFeed.getImpression_id());
                            statBean.setSmid(singleFeed.getSmid());
                            statBean.setModule(String.valueOf(PlayState.start));
                        }
                        DeliverStatistics.getInstance().mediaComment(statBean, "0", "1",
                                data.getContent());
                    }

                    @Override public void onEnd() {
                    }

                    // Reports the same statistic as the success path, but with status "1" and the
                    // content that was typed, since no server content exists.
                    @Override public void onFailed(Throwable e) {
                        FeedCommentStatisticsBean statBean = new FeedCommentStatisticsBean();
                        if(deliverStat != null) {
                            statBean.setSource(String.valueOf(deliverStat.getSource()));
                        }
                        FeedBean singleFeed = bean;
                        if (singleFeed != null) {
                            statBean.setImpressionId(singleFeed.getImpression_id());
                            statBean.setSmid(singleFeed.getSmid());
                            statBean.setModule(String.valueOf(PlayState.start));
                        }
                        DeliverStatistics.getInstance().mediaComment(statBean, "1", "1", content);
                    }

                    @Override public void onCancel() {
                    }
                });
            }
        });
    }

    /**
     * Builds a FollowComment stamped with the signed-in user's nick, suid and v value and posts it
     * on the default EventBus. When UserManager or its user is null, nothing is posted.
     */
    private void postComment(String scmtId, String content, String smid, int type, long timeId) {
        if (UserManager.getInstance() != null && UserManager.getInstance().getUser() != null) {
            POUser poUser = UserManager.getInstance().getUser();
            FollowComment followComment = new FollowComment();
            followComment.commentId = scmtId;
            followComment.content = content;
            followComment.isAdd = true;
            followComment.smid = smid;
            followComment.nick = poUser.getNick();
            followComment.suid = poUser.getSuid();
            followComment.v = poUser.getV();
            followComment.commentSendType = type;
            followComment.commentTimeId = timeId;
            EventBus.getDefault().post(followComment);
        }
    }

    /**
     * Height plus on-screen top gives the bottom edge in screen coordinates. For example, a top at
     * 800 px with a height of 120 px gives 920.
     */
    private int getQuickCommentBottomY() {
        int top = viewHolder.commentInputLayout.getTop();
        int bottom = viewHolder.commentInputLayout.getBottom();
        int height = bottom - top;
        int[] location = new int[2];
        viewHolder.commentInputLayout.getLocationOnScreen(location);
        return height + location[1];
    }

    @Override public void bindFeed(FeedBean d) {
        super.bindFeed(d);
        bindAdTitle(d);
        // The old adapter is detached and clearTags cancels every pending handler message before
        // the new feed is bound. Pending like, tag-hide or comment-reveal messages from the
        // previous item therefore cannot act on this one.
        viewPager.setAdapter(null);
        clearTags();
        removeTagViews();
        currentPage = 0;
        tagsShown = false;
        feedBean = d;

        // Only the first picture's upload size decides the size of every page; an empty meta_data
        // list throws here.
        MetaDataBean metaData = d.getMeta_data().get(0);
        picWidth = metaData.getUpload().getWidth();
        picHeight = metaData.getUpload().getHeight();

        // Uses the shorter screen side, so the card width matches portrait width even when the
        // device is in landscape.
        int screenWidth = DeviceUtils.getScreenWidth(getContext());
        int screenHeight = DeviceUtils.getScreenHeight(getContext());
        screenWidth = screenWidth > screenHeight ? screenHeight : screenWidth;

        // 1:  square
        if (picHeight == picWidth) {
            picWidth = screenWidth;
            picHeight = screenWidth;
        }
        // 2: width > height
        else if (picWidth > picHeight) {
            // Landscape pictures keep their ratio at full width. For example, 1200x800 on a 1080
            // px side gives a height of 800*1080/1200 = 720. Multiplying before dividing keeps the
            // integer result from truncating early.
            picHeight = picHeight * screenWidth / picWidth;
            picWidth = screenWidth;
        }
        // 3: width < height, shown at 1:1.25
        else if (picWidth < picHeight) {
            // Portrait pictures ignore their own ratio and are shown at width × 5/4. For example,
            // 1080 gives 1350.
            picWidth = screenWidth;
            picHeight = screenWidth * 5 / 4;
        }

        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        lp.height = picHeight;
        lp.width = picWidth;

        ViewGroup.LayoutParams wp = viewPagerContainer.getLayoutParams();
        wp.width = picWidth;
        wp.height = picHeight;

        viewPager.setLayoutParams(lp);
        viewPagerContainer.setLayoutParams(wp);

        // Each bind uses a fresh adapter, because setMetaData builds pages only while its list is
        // still empty.
        pagerAdapter = new PhotoPagerAdapter();
        pagerAdapter.setMetaData(d.getMeta_data());
        picIndicator.setText("1/" + d.getMeta_data().size());
        viewPager.setAdapter(pagerAdapter);

        // onSingleTapConfirmed fires only once a double tap is ruled out, so a double tap plays
        // the like animation without also toggling tags.
        gestureDetector =
                new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override public boolean onDoubleTap(MotionEvent e) {
                        handler.sendEmptyMessage(2);
                        return super.onDoubleTap(e);
                    }

                    @Override public boolean onSingleTapConfirmed(MotionEvent e) {
                        // The default empty list stands in for pages that have no marks, so a tap
                        // there does nothing.
                        if (tagViewsByPage.get(currentPage, new ArrayList()).size() != 0) {
                            if (tagsShown) {
                                tagsShown = false;
                                removeTagViews();
                                tagsHiddenOnce = true;
                                hideTags();
                            } else {
                                tagsShown = true;
                                attachTagsToPage(currentPage);
                                // Passing false keeps the tag icon up with no timed hide while
                                // tags are attached.
                                showTemporarily(false);
                            }
                        }
                        return super.onSingleTapConfirmed(e);
                    }
                });

        if (deliverStat == null) {
            deliverStat = new DeliverRecord();
        }
        deliverStat.setSmid(d.getSmid());
        deliverStat.setSource(position);
        deliverStat.setFlag(feedBean.getFlag());
        deliverStat.setMtype(Quality.high);
        deliverStat.setImpressionId(d.getImpression_id());
        if (position == ContentType.card && getAdapterPosition() == 0) {
            deliverStat.setModule(Platform.android);
        } else {
            deliverStat.setModule(Platform.ios);
        }
        // Tag margins are scaled by picWidth and picHeight, so the tags must be built after the
        // sizing above.
        dispatchClicks(d);
        hideTags();
        // Resets the like image to its idle drawable in case a previous item's animation left the
        // large one showing.
        likeImage.clearAnimation();

        PhotoUtils.setImage(likeImage, PhotoUtils.getResUri(R.drawable.feed_ffffffff_btn));

        //如果feed上面的热度值大于0
        if (d.getHot_weight() > 0) {
            if (d.getHot_weight() > 9999) {
                viewHolder.hotNum.setText("9999+");
            } else {
                viewHolder.hotNum.setText(d.getHot_weight() + "");
            }
            viewHolder.hotNum.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hotNum.setVisibility(View.GONE);
        }
    }

    private void bindAdTitle(FeedBean d) {
        if (d != null) {
            // The Send click handler reads the feed from this tag, so the tag is set even for
            // signed-out users.
            viewHolder.commentSend.setTag(d);

            // Logged-out users get the default avatar and viewHolder.commentInputLayout stays hidden; returning
            // here also skips restoring the stored quick comment text.
            if (UserManager.getInstance() == null || !UserManager.getInstance().isLoggedIn()) {
                PhotoUtils.setImage(viewHolder.commentUserIcon,
                        PhotoUtils.getResUri(R.drawable.mpuilibs_default_avatar));
                viewHolder.commentInputLayout.setVisibility(View.GONE);
                return;
            }
            String avatarUrl = UserManager.getInstance().getUser().getAvatar();

            // Signed-in users get their rounded avatar and any stored draft. The row stays hidden
            // until message 5 has set the feed's show flag.
            PhotoUtils.setImage(viewHolder.commentUserIcon, avatarUrl, 2);
            viewHolder.commentUserIcon.setRoundBound();
            viewHolder.commentEdit.setText(d.getQuickComment());
            if (d.isQuickCommentShow()) {
                viewHolder.commentInputLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.commentInputLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cancels any pending hide before showing the icon. With hide true, message 4 hides it after
     * 3000 ms; with false, it stays until hideTags runs.
     */
    private void showTemporarily(boolean hide) {
        handler.removeMessages(4);
        tagIcon.setVisibility(View.VISIBLE);
        if (hide) {
            handler.sendEmptyMessageDelayed(4, 3000);
        }
    }

    private void hideTags() {
        tagIcon.setVisibility(View.GONE);
    }

    private FeedBean feedBean;

    /**
     * Runs only when checkLogin passes. The like is toggled right away, while the image scales
     * from 0.3 up to 1.3 and settles at 1.0 over 500 ms, then pulses 1.0→1.1→1.0 over 1000 ms.
     */
    private void playLikeAnimation() {
        //未登录时，点赞时将点赞取消
        if (feedConfig.mLoginService.checkLogin(getContext())) {
            PhotoUtils.setImage(likeImage, PhotoUtils.getResUri(R.drawable.feed_item_like_big));

            //动画执行
            ObjectAnimator scaleX =
                    ObjectAnimator.ofFloat(likeImage, "scaleX", 0.3f, 0.5f, 0.7f, 0.9f, 1.1f, 1.2f, 1.3f, 1.2f, 1.1f, 1.0f);
            ObjectAnimator scaleY =
                    ObjectAnimator.ofFloat(likeImage, "scaleY", 0.3f, 0.5f, 0.7f, 0.9f, 1.1f, 1.2f, 1.3f, 1.2f, 1.1f, 1.0f);
            AnimatorSet upSet = new AnimatorSet();
            upSet.play(scaleX).with(scaleY);
            upSet.setDuration(500);
            upSet.start();

            ObjectAnimator scaleXDown = ObjectAnimator.ofFloat(likeImage, "scaleX", 1f, 1.1f, 1);
            ObjectAnimator scaleYDown = ObjectAnimator.ofFloat(likeImage, "scaleY", 1f, 1.1f, 1);
            final AnimatorSet downSet = new AnimatorSet();
            downSet.play(scaleXDown).with(scaleYDown);
            downSet.setDuration(1000);
            upSet.addListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) {
                    likeImage.setVisibility(View.VISIBLE);
                }

                // Chains the two sets: the pulse starts only after the scale-up finishes.
                @Override public void onAnimationEnd(Animator animation) {
                    downSet.start();
                }

                @Override public void onAnimationCancel(Animator animation) {

                }

                @Override public void onAnimationRepeat(Animator animation) {

                }
            });
            downSet.addListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) {

                }

                // Both end and cancel restore the idle drawable, so an interrupted pulse does not
                // leave the large like image behind.
                @Override public void onAnimationEnd(Animator animation) {
                    likeImage.clearAnimation();
                    PhotoUtils.setImage(likeImage, PhotoUtils.getResUri(R.drawable.feed_ffffffff_btn));
                }

                @Override public void onAnimationCancel(Animator animation) {
                    likeImage.clearAnimation();
                    PhotoUtils.setImage(likeImage, PhotoUtils.getResUri(R.drawable.feed_ffffffff_btn));
                }

                @Override public void onAnimationRepeat(Animator animation) {

                }
            });

            likeHandler.toggleLike();
        }
    }

    /**
     * Builds every page view up front and keeps it in pageViews for reuse. instantiateItem
     * re-attaches the stored view, and destroyItem only detaches it, so tags attached to a page
     * stay with that page.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        private List<MetaDataBean> metaDataList = new ArrayList<>();
        public List<View> pageViews = new ArrayList<>();

        @Override public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        public List<View> getPageViews() {
            return pageViews;
        }

        /**
         * Builds one container per picture only while metaDataList is still empty, which holds for
         * the fresh adapter bindFeed creates.
         */
        public void setMetaData(List<MetaDataBean> metaData) {

            pageViews.clear();

            if (metaDataList != null && metaDataList.size() == 0) {
                metaDataList = metaData;

                viewPager.setOnPageChangeListener(pageChangeListener);

                for (int i = 0; i < metaData.size(); i++) {
                    // The fixed id lets bindPage find the image again. The image is centered at
                    // picWidth x picHeight inside a ScaleableViewWrapper, which sits centered in
                    // the RelativeLayout that later also receives the tag views.
                    MpImageView image = new MpImageView(getContext());
                    image.setId(R.id.mpuilibs_gallery_photo);
                    RelativeLayout pageContainer = new RelativeLayout(getContext());
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(picWidth, picHeight);

                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                    ScaleableViewWrapper wrapper = new ScaleableViewWrapper(getContext());

                    wrapper.addView(image, new FrameLayout.LayoutParams(picWidth, picHeight,
                            Gravity.CENTER));

                    pageContainer.addView(wrapper, layoutParams);

                    pageViews.add(pageContainer);
                }

                // The dot indicator gets one dot per picture.
                viewHolder.dotView.setNoOfPages(pageViews.size());

                this.notifyDataSetChanged();
            }
        }

        @Override public int getCount() {
            return pageViews.size();
        }

        @Override public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Detaches the stored page from any previous parent first. A view with a parent cannot be
         * added again, and addView would throw IllegalStateException.
         */
        public View createPage(ViewGroup container, int position) {
            View page = pageViews.get(position);

            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }

            // Rebinds on every instantiation, so the image request and scale type are applied each
            // time a page is re-attached.
            bindPage(position, (RelativeLayout) page);
            container.addView(pageViews.get(position),
                    new ViewGroup.LayoutParams(picWidth, picHeight));

            return pageViews.get(position);
        }

        /**
         * Returning POSITION_NONE makes the ViewPager drop and re-instantiate every page after
         * notifyDataSetChanged.
         */
        @Override public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * The first page uses FIT_XY and later pages use CENTER_CROP. Every page loads its url at
         * picWidth x picHeight.
         */
        public void bindPage(int position, RelativeLayout page) {
            String url = metaDataList.get(position).getPics().getPic();
            MpImageView mpImageView = (MpImageView) page.findViewById(R.id.mpuilibs_gallery_photo);
            if (position != 0) {
                GenericDraweeHierarchy hierarchy = mpImageView.getHierarchy();
                if (hierarchy != null) {

                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                }
            } else {
                GenericDraweeHierarchy hierarchy = mpImageView.getHierarchy();
                if (hierarchy != null) {
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                }
            }

            mpImageView.setExtraScaleType(MpScaleType.EXTRA_SCALETYPE_FIT_X_START);

            PhotoUtils.setImage(mpImageView, PhotoUtils.getUri(url), picWidth, picHeight, 1);

            mpImageView.setOnTouchListener(new View.OnTouchListener() {
                // Returning true consumes every touch, so the gesture detector sees complete
                // down/up sequences and can recognize taps and double taps.
                @Override public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });
        }
    }

    /**
     * Messages: 2 plays the like animation after a double tap, 3 hides the like image, 4 hides the
     * tag icon, 5 reveals viewHolder.commentInputLayout and marks the feed so later binds keep it shown.
     */
    private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    playLikeAnimation();
                    break;
                case 3:
                    likeImage.setVisibility(View.GONE);
                    break;

                case 4:
                    hideTags();
                    break;
                case 5:
                    FeedBean tag = (FeedBean) getItemData();
                    tag.setQuickCommentShow(true);
                    viewHolder.commentInputLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {

        }

        // Moves the tap target to the new page. It updates the text indicator (position 2 of 5
        // shows "3/5") and the dots, and detaches any shown tags, since they belong to the page
        // being left.
        @Override public void onPageSelected(int position) {
            currentPage = position;
            if (picIndicator != null) {
                picIndicator.setText((position + 1) + "/" + pagerAdapter.getCount());
            }
            viewHolder.dotView.setCurrentPage(position);
            hideTags();
            removeTagViews();
            tagsShown = false;
        }

        @Override public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Scans every page container and detaches all TagView children, keeping the prebuilt views in
     * tagViewsByPage for later attachment.
     */
    private void removeTagViews() {
        if (pagerAdapter != null) {
            List<View> pages = pagerAdapter.getPageViews();

            if (CollectionUtils.isNotEmpty(pages)) {
                for (int i = 0; i < pages.size(); i++) {
                    List<TagView> listToRemove = new ArrayList<>();
                    RelativeLayout pageContainer = (RelativeLayout) pages.get(i);

                    int childNum = pageContainer.getChildCount();

                    // Children are collected first and removed afterwards, because removing inside
                    // the index loop would shift later children and skip some.
                    for (int j = 0; j < childNum; j++) {
                        View child = pageContainer.getChildAt(j);
                        if (child instanceof TagView) {
                            listToRemove.add((TagView) child);
                        }
                    }

                    for (View view : listToRemove) {
                        pageContainer.removeView(view);
                    }

                    listToRemove.clear();
                }
            }
        }
    }

    private void clearTags() {
        // A null token removes every pending message and callback on this handler.
        handler.removeCallbacksAndMessages(null);
        tagViewsByPage.clear();
    }

    /**
     * Adds the page's prebuilt tags to its container. Each TagView carries the margin layout
     * params computed in createPageTags.
     */
    private void attachTagsToPage(int page) {
        try {
            List<TagView> tags = tagViewsByPage.get(page);

            RelativeLayout rlPageView =
                    (RelativeLayout) pagerAdapter.getPageViews().get(page);

            for (TagView tag : tags) {
                rlPageView.addView(tag);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Page indexes here match pager positions, since both come from the same meta_data order.
     */
    private void dispatchClicks(FeedBean feedBeans) {
        List<MetaDataBean> metaData = feedBeans.getMeta_data();

        if (CollectionUtils.isNotEmpty(metaData)) {
            for (int i = 0; i < metaData.size(); i++) {
                final MetaDataBean metaDataBean = metaData.get(i);
                createPageTags(i, metaDataBean);
            }
        }
    }

    /**
     * Builds one left-style TagView per mark, labeled with the marked user's nick and positioned
     * relative to the displayed picture.
     */
    private void createPageTags(int pageNum, MetaDataBean metaDataBean) {
        if (!CollectionUtils.isEmpty(metaDataBean.getMarks())) {
            for (int j = 0; j < metaDataBean.getMarks().size(); j++) {
                MarksBean marksBean = metaDataBean.getMarks().get(j);

                TagInfo tag = new TagInfo();
                tag.bid = 2;
                tag.type = TagUtil.getRandomType();
                tag.bname = marksBean.getUser().getNick();
                tag.userBean = marksBean.getUser();

                int x = marksBean.getX();
                int y = marksBean.getY();
                int heightPx = metaDataBean.getUpload().getHeight();
                int widthPx = metaDataBean.getUpload().getWidth();

                // Normalizes the mark by that picture's own upload size, then scales it to the
                // shared display size. For example, x=300 on a width of 1200 gives 0.25, and a
                // picWidth of 1080 gives leftMargin 270.
                tag.pic_x = x * 1f / widthPx * 1f;
                tag.pic_y = y * 1f / heightPx * 1f;

                tag.leftMargin = (int) (tag.pic_x * picWidth);
                tag.topMargin = (int) (tag.pic_y * picHeight);
                tag.rightMargin = 0;
                tag.bottomMargin = 0;

                TagView tagView = new TagViewLeft(getContext(), null);
                tagView.setData(tag);
                tagView.setTagViewListener(this);

                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                layoutParams.setMargins(tag.leftMargin, tag.topMargin, tag.rightMargin,
                        tag.bottomMargin);
                // Measured with unspecified specs to get the natural width before layout. Half of
                // that width is then subtracted, so the tag centers on the point; for example, a
                // width of 200 moves 270 to 170.
                tagView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int nickWidth = tagView.getMeasuredWidth();

                layoutParams.leftMargin -= nickWidth / 2;

                tagView.setLayoutParams(layoutParams);

                // Gets or creates the page's list, then stores it back so that a newly created
                // list is kept.
                List<TagView> tags = tagViewsByPage.get(pageNum, new ArrayList<TagView>());
                tags.add(tagView);
                tagViewsByPage.put(pageNum, tags);
            }
        }
    }

    @Override public View getRectView() {
        return viewPager;
    }

    @Override public int getType() {
        return 0;
    }

    /**
     * Every visibility update feeds the view timer. Above 70% visible, the tag icon flashes for 3
     * seconds when the first picture has marks and the user has not hidden tags by tapping.
     */
    @Override public void setVisiblePercent(float visiblePercent) {
        trackViewTime(visiblePercent);
        if (visiblePercent > 70f) {
            if (!tagsHiddenOnce && feedBean.getMeta_data() != null
                    && feedBean.getMeta_data().get(0) != null
                    && feedBean.getMeta_data().get(0).getMarks() != null
                    && feedBean.getMeta_data().get(0).getMarks().size() > 0) {
                if (CollectionUtils.isNotEmpty(feedBean.getMeta_data().get(0).getMarks())) {
                    showTemporarily(true);
                }
            }
        }
    }

    /**
     * Opens the user's own page (with a back button) when the tag's suid matches the signed-in
     * suid, and another user's page otherwise. An empty suid opens nothing.
     */
    @Override public void onTagClick(View v, TagInfo tag) {
        if (deliverStat != null) {
            deliverStat.setMark(SendMode.timing);
        }
        String suid = tag.userBean.getSuid();
        Fragment fragment = null;
        if (StringUtils.isNotEmpty(suid)) {
            FragmentMypageRouter mypageRouter =
                    new YxRouter().createRouterService(getContext(), FragmentMypageRouter.class);
            if (suid.equals(UserManager.getInstance().getSuid())) {
                Logger.e("tag_click", "--------->进入自己的个人页面");
                fragment = mypageRouter.startMyFragment().getV4Fragment();
                Bundle Fragment_args = new Bundle();
                Fragment_args.putString("suid", suid);
                Fragment_args.putBoolean("showBack", true);
                fragment.setArguments(Fragment_args);
            }
            /**
             * 其他人的个人中心
             */
            else {
                fragment = mypageRouter.startMypage().getV4Fragment();
                Bundle Fragment_args = new Bundle();
                Fragment_args.putString("suid", suid);
                fragment.setArguments(Fragment_args);
            }
        }

        if (fragment != null) {
            ViewPagerFragmentUtils.resolveFragment(feedConfig).start((FragmentHolder) fragment);
        }
    }

    private long viewStartTime;

    /**
     * A viewStartTime of 0 means no timing is running. The first report at 50% or more starts the
     * timer, and the first report below 50% sends the elapsed duration and resets it. For example,
     * a start at 10000 ms and a drop at 14500 ms record 4500.
     */
    private void trackViewTime(float visiblePercent) {
        if (visiblePercent >= 50f && viewStartTime == 0) {
            viewStartTime = System.currentTimeMillis();
        } else if (viewStartTime > 0 && visiblePercent < 50f) {
            try {
                long endTime = System.currentTimeMillis();
                long time = System.currentTimeMillis() - viewStartTime;
                deliverStat.setViewDuration(time);
                DeliverStatistics.getInstance().mediaView(deliverStat);
                viewStartTime = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the position and the expanded flag read by onExpose, runs the base setup, and makes
     * sure deliverStat exists before it is handed to setBridgeCallback. Then it wires the
     * quick-comment row.
     */
    public void bindItemView(MpImageView view, BaseFeedFragment feedConfig, FeedApi feedApi,
            int position, boolean isFullVideo, MEditText.OnDispatchTouchListener onDispatchTouchListener) {
        this.position = position;
        this.expanded = isFullVideo;
        super.setupHolder(view, feedConfig, feedApi, position, onDispatchTouchListener);

        if (deliverStat == null) {
            deliverStat = new DeliverRecord();
        }
        super.setBridgeCallback(deliverStat);

        setupQuickComment();//快拼
    }

    /**
     * When expanded, message 5 reveals the comment row after 5 seconds of exposure; onHide cancels
     * it if the card leaves before then.
     */
    @Override public void onExpose() {
        Log.e("quick_comment", "多图   startQuickComment   ----  " + ((FeedBean) getItemData()).getUser().getNick());
        if (expanded) {
            handler.sendEmptyMessageDelayed(5, 5 * 1000);
        }
    }

    /**
     * Cancels the pending reveal so that a card scrolled away does not show its comment row later.
     */
    @Override public void onHide() {
        Log.e("quick_comment", "多图   stopQuickComment    ====  " + ((FeedBean) getItemData()).getUser().getNick());
        handler.removeMessages(5);
        handler.removeMessages(6);
    }
}
