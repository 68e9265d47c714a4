/*
 * Binds one feed item, a FeedBean, into a recycled list holder's views: the author or
 * recommended-topic header, the ad title, the play and like summary, the description, the comment
 * count, friends' comments, the like and collect icons, the time and reason lines, and nearby-mode
 * extras (gender, age, distance, chat icon). initView builds the FeedItemViews wrapper, creates
 * one listener object per action and attaches them to their views once. Each bindFeed then
 * re-binds those same listeners to the new bean through dispatchClicks. setupHolder must supply
 * feedConfig, the cover image, the action helper and the position before binding. setLiked,
 * setFollowed and setCollected update single icons after an action without a full rebind.
 */
package com.yixia.videoeditor.home.holder;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.config.POGlobal;
import com.yixia.base.utils.DateUtil;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FriendsCommentBean;
import com.yixia.bean.feed.base.FriendsLikeBean;
import com.yixia.bean.feed.base.LocationBean;
import com.yixia.bean.feed.base.MetaDataBean;
import com.yixia.bean.feed.base.RecommendTopic;
import com.yixia.bean.feed.base.TopicsBean;
import com.yixia.bean.feed.base.UserBean;
import com.yixia.bridge.callback.UserSettings;
import com.yixia.mpfeed.R;
import com.yixia.utils.VerifiedBadgeUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;
import com.yixia.videoeditor.home.action.FeedApi;
import com.yixia.videoeditor.home.actions.AdClickListener;
import com.yixia.videoeditor.home.actions.FeedCollectListener;
import com.yixia.videoeditor.home.actions.FeedCommentClickListener;
import com.yixia.videoeditor.home.actions.FeedCommentClickListener2;
import com.yixia.videoeditor.home.actions.FeedAuthorClickListener;
import com.yixia.videoeditor.home.actions.FeedLikeClickListener;
import com.yixia.videoeditor.home.actions.FeedLikesClickListener;
import com.yixia.videoeditor.home.actions.FeedMoreMenuClickListener;
import com.yixia.videoeditor.home.actions.FollowClickListener;
import com.yixia.videoeditor.home.actions.ImageDownloadClickListener;
import com.yixia.videoeditor.home.actions.LocationClickListener;
import com.yixia.videoeditor.home.actions.PrivateChatClickListener;
import com.yixia.videoeditor.home.actions.SimpleImageDownloadClickListener;
import com.yixia.videoeditor.home.actions.TopicClickListener;
import com.yixia.videoeditor.home.ui.BaseFeedFragment;
import com.yixia.videoeditor.home.ui.MEditText;
import com.yixia.videoeditor.home.view.CommentTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedItemBaseHolder<T extends FeedBean> extends BaseHolder {
    /**
     * List position given through setupHolder. The like, collect and menu handlers receive it
     * alongside getAdapterPosition().
     */
    public int position;
    protected FeedItemViews viewHolder;
    private MpImageView coverImage;
    public boolean expand = false;
    protected AdClickListener adTitleHandler;
    protected FeedCommentClickListener2 moreHandler;
    protected ImageDownloadClickListener adHandler;
    protected SimpleImageDownloadClickListener pkHandler;
    protected FeedLikeClickListener likeHandler;
    protected FeedLikesClickListener extraHandler;
    protected FeedAuthorClickListener userHandler;
    protected LocationClickListener locationHandler;
    protected FeedMoreMenuClickListener mediaHandler;
    protected FeedMoreMenuClickListener secondMediaHandler;
    protected FeedCommentClickListener commentHandler;
    protected FollowClickListener followHandler;
    protected FeedCollectListener collectHandler;
    /**
     * Host fragment that supplies display flags (showFollowText, interceptTouch) and the image
     * download path. bindUser's author branch and the comment box's touch handler read it with no
     * null check, so it must be set before those run.
     */
    protected BaseFeedFragment feedConfig;
    protected TopicClickListener topicHandler;
    private FeedApi actionHelper;
    public MEditText.OnDispatchTouchListener editTextTouchListener;
    /**
     * Rebuilt on every bindFeed with one name per topic, in the bean's order. A missing topic list
     * gives an empty list.
     */
    private List<String> topicNames;
    /**
     * Nearby mode, set through setRecommend. It turns on the chat icon, distance, gender and age
     * badges and the "加关注" follow wording.
     */
    public boolean nearbyEnabled = false;
    /** The adapter's load-complete flag when the holder was made (set on the home feed). */
    protected boolean expanded;
    public boolean visible = true;
    public boolean enabled = true;
    private UserSettings bridgeCallback;
    /**
     * Folder for image downloads. It starts empty, is replaced in setupHolder and is handed to
     * both download handlers.
     */
    private String saveDirectory = "";

    public TextView adTitleView;

    protected PrivateChatClickListener nearbyHandler;

    /**
     * The view is cast to ViewGroup for BaseHolder, so itemView must be a ViewGroup; mode is
     * passed through unchanged.
     */
    public FeedItemBaseHolder(View itemView, int mode) {
        super((ViewGroup) itemView, mode);
    }

    @Override
    public void bindData(Object t) {
        // Any item that is not a FeedBean fails on this cast with ClassCastException.
        bindFeed((FeedBean) t);
    }

    @Override
    protected void initView() {
        // viewHolder must exist before initClickHandlers, which dereferences its views and
        // adTitleView without null checks on most of them. So R.id.ad_item_tv must be in the layout.
        viewHolder = new FeedItemViews(itemView);
        adTitleView = (TextView) findViewById(R.id.ad_item_tv);
        initClickHandlers();
    }

    /**
     * Call before bindFeed: dispatchClicks passes these values to the handlers on every bind, so
     * values set later only reach the handlers on the next bind.
     */
    public void setupHolder(MpImageView coverImage, BaseFeedFragment feedConfig, FeedApi actionHelper, int position, MEditText.OnDispatchTouchListener evt) {
        this.coverImage = coverImage;
        this.feedConfig = feedConfig;
        this.actionHelper = actionHelper;
        this.position = position;
        editTextTouchListener = evt;
        // The fragment's own download path wins. The FeedLinkHelper path derived from the context
        // is used only when no fragment is given.
        this.saveDirectory = this.feedConfig != null ? this.feedConfig.imageDownloadPath : getImageDownloadPath();
    }

    public void setRecommend(boolean isRecommend) {
        // Takes effect on the next bindFeed; setFollowed also reads the flag for its wording.
        this.nearbyEnabled = isRecommend;
    }

    public void setBridgeCallback(UserSettings callback) {
        // Forwarded to most handlers and to the link helper on each bind, so it must be set before
        // bindFeed to reach them.
        this.bridgeCallback = callback;
    }

    /**
     * The bean must be non-null with a user and at least one meta_data entry: bindUser, bindLikes
     * and dispatchClicks dereference these directly. The order matters: bindUser runs
     * applyAdTitle, which clears an ad feed's location on the bean, before dispatchClicks binds
     * locationHandler to that same bean.
     */
    public void bindFeed(FeedBean t) {
        List<TopicsBean> topics = t.getTopics();
        topicNames = new ArrayList<>();
        if (topics != null) {
            for (int i = 0; i < topics.size(); i++) {
                topicNames.add(topics.get(i).getName());
            }
        }

        bindUser(t);
        bindAdTitle(t);
        bindLikes(t);
        bindDescription(t);
        bindCommentsCount(t);
        bindFriendsComments(t);
        bindLikedState(t);
        bindTime(t);
        bindReason(t);
        dispatchClicks(t);
        bindGender(t);
        bindDistance(t);
        bindNearby(t);
        bindAdBadge(t);
        bindPkBadge(t);
    }

    /**
     * The ad-title row shows only when the bean has a non-empty ad title. Both outcomes log the
     * description under the "feedad" tag.
     */
    private void bindAdTitle(FeedBean t) {
        if (adTitleView != null) {

            if (t == null) {
                adTitleView.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(t.getAdTitle())) {
                adTitleView.setVisibility(View.VISIBLE);
                Log.e("feedad", "限时广告 .." + t.getDescription());
                adTitleView.setText(t.getAdTitle());
            } else {
                Log.e("feedad", "不限时广告 .." + t.getDescription());
                adTitleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The chat icon shows only in nearby mode, when the layout has one and the bean is present.
     * Then a logged-out viewer always sees it, and a logged-in viewer sees it only on another
     * user's post. For example, a logged-in viewer on their own post (same suid) falls through to
     * GONE.
     */
    public void bindNearby(FeedBean t) {
        if (nearbyEnabled && viewHolder.messageIcon != null && t != null) {
            if (!UserManager.getInstance().isLogin() || (UserManager.getInstance().isLogin() && t.getUser() != null && !t.getUser().getSuid().equals(UserManager.getInstance().getSuid()))) {
                viewHolder.messageIcon.setVisibility(View.VISIBLE);
                // Returning here keeps the trailing GONE from undoing the VISIBLE just set.
                return;
            }
        }

        if (viewHolder.messageIcon != null) viewHolder.messageIcon.setVisibility(View.GONE);

    }

    public void bindAdBadge(FeedBean t) {
        // The download icon appears only for item types 0 and 2 that are not ads. Every other
        // type, an ad, or a null bean hides it.
        if (t != null && (t.getItemType() == 0 || t.getItemType() == 2)) {
            if (t.isAd()) {
                viewHolder.downIcon.setVisibility(View.GONE);
            } else {
                viewHolder.downIcon.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.downIcon.setVisibility(View.GONE);
        }

    }

    public void bindPkBadge(FeedBean t) {
        if (t != null && (t.getItemType() == 0 || t.getItemType() == 2)) {
            if (!new POGlobal().getIsPKOpen()) {
                viewHolder.pkIcon.setVisibility(View.GONE);
            } else {
                viewHolder.pkIcon.setVisibility(View.GONE);
            }
        } else {
            viewHolder.pkIcon.setVisibility(View.GONE);
        }
    }


    public void bindDistance(FeedBean t) {
        // In nearby mode the distance string is shown as the bean gives it. Outside nearby mode
        // the view is hidden if the layout has it.
        if (t != null && nearbyEnabled && viewHolder.locationText != null) {
            viewHolder.locationText.setVisibility(View.VISIBLE);
            viewHolder.locationText.setText(t.getDistance());
        } else {
            if (viewHolder.locationText != null) viewHolder.locationText.setVisibility(View.GONE);
        }
    }

    public void bindGender(FeedBean t) {
        // Layouts missing any of the three gender views are left untouched, so the method is a
        // no-op there.
        if (viewHolder != null && viewHolder.genderLayout != null && viewHolder.ageText != null && viewHolder.genderIcon != null) {
            if (nearbyEnabled) {
                viewHolder.genderLayout.setVisibility(View.VISIBLE);
                bindGenderAndAge(t);
            } else {
                viewHolder.genderLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Listener objects are created once per holder and rebound per item. userHandler serves the
     * avatar, the name and the topic-mode name, locationHandler both location labels, and
     * commentHandler both the comment icon and the count. Until dispatchClicks runs, none of them
     * carries a feed.
     */
    private void initClickHandlers() {
        //关注,喜欢,收藏,用户点击事件绑定
        userHandler = new FeedAuthorClickListener();
        locationHandler = new LocationClickListener();
        mediaHandler = new FeedMoreMenuClickListener();
        secondMediaHandler = new FeedMoreMenuClickListener();
        followHandler = new FollowClickListener();
        moreHandler = new FeedCommentClickListener2();
        likeHandler = new FeedLikeClickListener();
        extraHandler = new FeedLikesClickListener();
        collectHandler = new FeedCollectListener();
        commentHandler = new FeedCommentClickListener();
        adHandler = new ImageDownloadClickListener();
        pkHandler = new SimpleImageDownloadClickListener();
        topicHandler = new TopicClickListener();
        nearbyHandler = new PrivateChatClickListener();
        adTitleHandler = new AdClickListener();

        viewHolder.userIcon.setOnClickListener(userHandler);
        viewHolder.userName.setOnClickListener(userHandler);
        viewHolder.userLocation.setOnClickListener(locationHandler);
        viewHolder.moreIcon.setOnClickListener(mediaHandler);
        viewHolder.followText.setOnClickListener(followHandler);
        viewHolder.likedIcon.setOnClickListener(likeHandler);
        viewHolder.titleLayout.setOnClickListener(moreHandler);
        viewHolder.collectionIcon.setOnClickListener(collectHandler);
        viewHolder.commentIcon.setOnClickListener(commentHandler);
        viewHolder.commentCount.setOnClickListener(commentHandler);
        viewHolder.downIcon.setOnClickListener(adHandler);
        viewHolder.pkIcon.setOnClickListener(pkHandler);
        viewHolder.shareIcon.setOnClickListener(secondMediaHandler);
        viewHolder.topicUserLocation.setOnClickListener(locationHandler);
        viewHolder.topicUserName.setOnClickListener(userHandler);
        viewHolder.topicName.setOnClickListener(topicHandler);
        // The chat icon is optional in the layout; the other views above are assumed present.
        if (viewHolder.messageIcon != null) {
            viewHolder.messageIcon.setOnClickListener(nearbyHandler);
        }

        adTitleView.setOnClickListener(adTitleHandler);

        // feedConfig is read when a touch arrives, not when the listener is attached, so it only
        // has to be set before the first touch.
        viewHolder.commentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (feedConfig.interceptTouch) {// 点击事件拦截标识
                    /**
                     * 这句话说的意思是： 当该View被触摸时，讲触摸事件传递给父View时，对应的父view不拦截事件的处理。
                     */
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // DOWN asks the parent chain to stop intercepting, so the scrolling list
                        // cannot take the gesture from the comment box. UP and CANCEL hand control
                        // back. Returning false still lets the EditText handle the touch itself.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        // The more icon starts hidden, and no bind step in this class makes it visible again.
        viewHolder.moreIcon.setVisibility(View.GONE);
    }

    /**
     * Points every listener at the current bean on each bind, because the listener objects are
     * reused across recycled items.
     */
    private void dispatchClicks(FeedBean t) {
        userHandler.bind(getContext(), feedConfig, t.getUser().getSuid(), bridgeCallback, t.isRecommendTopic(), !t.isRecommendTopic() && t.getRecommend_topic() == null ? "" : t.getRecommend_topic().getStid());
        locationHandler.bind(getContext(), t, feedConfig);
        adTitleHandler.bind(feedConfig,t,getContext());
        List<MetaDataBean> mediaInfo = t.getMeta_data();
        // Reads the first meta_data entry, which must exist. The two menu handlers are only
        // re-bound when that entry's type is "image".
        if ("image".equals(mediaInfo.get(0).getType())) {
            // The final flag tells the two menu handlers apart: false for the more icon's handler
            // and true for the share icon's.
            mediaHandler.bind(getContext(), t, getAdapterPosition(), feedConfig, null, position, feedConfig, actionHelper, bridgeCallback, false);
            secondMediaHandler.bind(getContext(), t, getAdapterPosition(), feedConfig, null, position, feedConfig, actionHelper, bridgeCallback, true);
        }
        commentHandler.bind(getContext(), t, feedConfig, bridgeCallback);
        followHandler.bind(getContext(), t, viewHolder.followText, actionHelper, feedConfig, bridgeCallback);
        // Keeps the follow handler's "+" prefix in step with the nearby wording chosen in
        // bindUser.
        followHandler.setShowPlusPrefix(nearbyEnabled);
        moreHandler.bind(getContext(), t, feedConfig, bridgeCallback);
        likeHandler.bind(getContext(), t, viewHolder.likedIcon, viewHolder, actionHelper, feedConfig, bridgeCallback, position);
        extraHandler.bind(getContext(), t, feedConfig);
        collectHandler.bind(getContext(), t, coverImage, viewHolder.collectionIcon, actionHelper, feedConfig, viewHolder.collectionInfo, position);
        // Both download handlers share the same folder and the same dot view.
        adHandler.setup(getContext(), t, feedConfig, saveDirectory, viewHolder.dotView);
        pkHandler.setup(getContext(), t, feedConfig, saveDirectory, viewHolder.dotView);

        nearbyHandler.bind(feedConfig, t, getContext());
        // The topic listener is re-bound only for recommended-topic feeds whose topic object is
        // present.
        if (t.isRecommendTopic()) {
            RecommendTopic topic = t.getRecommend_topic();
            if (topic != null) {
                String stnid = topic.getStid();
                topicHandler.bind(feedConfig, stnid, getContext());
            }
        }

        // Installed on every bind when a dispatch listener was supplied through setupHolder.
        if (editTextTouchListener != null && viewHolder != null && viewHolder.commentEdit != null)
            viewHolder.commentEdit.setEditTextDispatchTouchListener(editTextTouchListener);
    }

    /**
     * Clears the bar first so a recycled holder does not keep the previous item's rows. It then
     * adds one TextView per friend comment. When annotations or the friends list are absent, the
     * bar is left empty with its previous visibility.
     */
    private void bindFriendsComments(FeedBean t) {
        viewHolder.commentBar.removeAllViews();
        if (t != null && t.getAnnotations() != null && t.getAnnotations().getFriends_comment() != null) {
            List<FriendsCommentBean> friends_comment = t.getAnnotations().getFriends_comment();

            if (friends_comment == null || (friends_comment != null && friends_comment.size() == 0)) {
                viewHolder.commentBar.setVisibility(View.GONE);
                return;
            }
            viewHolder.commentBar.setVisibility(View.VISIBLE);
            int commentLen = friends_comment.size();
            for (int i = 0; i < commentLen; i++) {
                TextView commentTextView = new TextView(getContext());
                // A 5-pixel top gap separates stacked comment rows.
                commentTextView.setPadding(0, 5, 0, 0);
                String from_user_nickname = friends_comment.get(i).getFrom_user().getNick();
                String from_user_suid = friends_comment.get(i).getFrom_user().getSuid();
                commentTextView
                        .setText(from_user_nickname + " " + friends_comment.get(i).getContent());
                String sytleColor = "#97979C";
                // Comments of type 1 get black styling; every other type uses the grey default.
                if (friends_comment.get(i).getCommentType() == 1) {
                    sytleColor = "#000000";
                }

                // The helper receives the commenter's nickname and suid plus the feed's @ list and
                // topics, so it can turn those parts of the row into links.
                FeedLinkHelper.linkifyFeedText(t, getContext(),
                        commentTextView, from_user_nickname, from_user_suid, t.getAt(),
                        t.getTopics(), feedConfig, sytleColor, bridgeCallback);

                viewHolder.commentBar.addView(commentTextView);
            }
        }
    }

    /**
     * Returns true for a feed with an ad title. For ad feeds it also replaces the target's text
     * with the sponsored label and clears the feed's location on the bean itself. Anything reading
     * t.getLocation() afterwards, including locationHandler in dispatchClicks, sees null.
     */
    private boolean applyAdTitle(FeedBean t, TextView target) {
        boolean isApplyTitle = false;
        if (t != null) {
            if (!TextUtils.isEmpty(t.getAdTitle())) {
                if (target != null) {
                    target.setVisibility(View.VISIBLE);
                    target.setText("赞助内容");
                }
                t.setLocation(null);
                isApplyTitle = true;
            }
        }
        return isApplyTitle;
    }


    /**
     * In topic mode the header shows the topic's icon and "#name#" with the author's name beneath
     * it, and the follow text is hidden. Otherwise it shows the author's avatar, name, follow text
     * and location. The verified badge is set in both cases from the user's v value.
     */
    private void bindUser(FeedBean t) {
        // The user must be present: its avatar, nick, relation and v are read with no null check.
        UserBean user = t.getUser();
        String avatar = user.getAvatar();
        String nick = user.getNick();
        LocationBean location = t.getLocation();
        int relation = user.getRelation();
        int v = user.getV();
        if (t.isRecommendTopic()) {
            viewHolder.topicUserLayout.setVisibility(View.VISIBLE);
            viewHolder.userNameLayout.setVisibility(View.GONE);
            RecommendTopic topic = t.getRecommend_topic();
            String topicTitle = topic.getName();
            String topicAvatar = topic.getIcon();
            if (StringUtils.isNotEmpty(topicTitle)) {
                viewHolder.topicName.setVisibility(View.VISIBLE);
                viewHolder.topicName.setText("#" + topicTitle + "#");
            } else {
                viewHolder.topicName.setVisibility(View.GONE);
            }
            viewHolder.topicUserName.setText(nick);
            // A location shows only with non-empty text and both latitude and longitude non-zero,
            // so a point exactly on the equator or the prime meridian is hidden.
            if (location != null && StringUtils.isNotEmpty(location.getText())
                    && location.getLat() != 0 && location.getLng() != 0) {
                viewHolder.topicUserLocation.setVisibility(View.VISIBLE);
                viewHolder.topicUserLocation.setText(" · " + location.getText());
            } else {
                viewHolder.topicUserLocation.setVisibility(View.GONE);
            }
            PhotoUtils.setImage(viewHolder.userIcon, topicAvatar, 2);
            viewHolder.followText.setVisibility(View.GONE);


            // For an ad feed this runs after the location view was set from the original location,
            // then hides it, so the sponsored label wins over any location text.
            if (applyAdTitle(t, viewHolder.topicUserName)) {
                viewHolder.topicUserLocation.setVisibility(View.GONE);
            }

        } else {
            viewHolder.topicUserLayout.setVisibility(View.GONE);
            viewHolder.userNameLayout.setVisibility(View.VISIBLE);
            viewHolder.userName.setText(nick);
            // Follow text appears only when feedConfig.showFollowText is set. Relations 1 and 3 count
            // as already followed.
            if (feedConfig.showFollowText) {
                viewHolder.followText.setVisibility(View.VISIBLE);
                if (t.getUser().getRelation() == 1 || t.getUser().getRelation() == 3) {
                    viewHolder.followText.setText("已关注");
                    viewHolder.followText.setTextColor(getContext().getResources().getColor(R.color.color_97979C));
                } else {
                    viewHolder.followText.setText(nearbyEnabled ? "加关注" : "关注");
                    viewHolder.followText.setTextColor(getContext().getResources().getColor(R.color.mpuilibs_common_tip_text_selector));
                }
            } else {
                viewHolder.followText.setVisibility(View.GONE);
            }
            if (location != null && StringUtils.isNotEmpty(location.getText())
                    && location.getLat() != 0 && location.getLng() != 0) {
                viewHolder.userLocation.setVisibility(View.VISIBLE);
                viewHolder.userLocation.setText(location.getText());
            } else {
                viewHolder.userLocation.setVisibility(View.GONE);
            }
            // An ad feed hides the follow text after the branch above set it.
            if (applyAdTitle(t, viewHolder.userLocation)) {
                viewHolder.followText.setVisibility(View.GONE);
            }
            PhotoUtils.setImage(viewHolder.userIcon, avatar, 2);
        }
        //判断验证信息
        VerifiedBadgeUtils.setVipSmallIconWithFlag(viewHolder.sinaIcon, v, false);
    }


    /**
     * Builds the summary line under the media. With no likes from anyone, it shows only a bold,
     * tappable play count, and only for video with views above zero. Otherwise the play-count
     * prefix, when there is one, is followed either by "N次赞" or by the friends' names joined with
     * "、" and ending in "赞了" or "和其他N位用户赞了".
     */
    private void bindLikes(FeedBean t) {
        if (t == null) {
            return;
        }
        int likesCount = t.getLikes_count();
        int friendLikeCount = 0;
        String likesResult = "";
        if (t.getAnnotations() != null && t.getAnnotations().getFriends_like() != null) {
            List<FriendsLikeBean> friendLikeList = t.getAnnotations().getFriends_like();
            friendLikeCount = friendLikeList.size();          //朋友点赞
        }


        if (likesCount + friendLikeCount == 0) {            //判断是否（朋友，其他用户）点过赞

            // A return value of 1 marks the first meta entry as video; any other value hides the
            // line in this branch.
            if (FeedLinkHelper.isVideoMeta(t.getMeta_data().get(0).getType()) == 1) {
                int vcount = t.getMeta_data().get(0).getViews_count();
                if (vcount > 0) {
                    likesResult = FeedLinkHelper.formatCount(vcount + "") + "次播放";
                    SpannableString styledLike = new SpannableString(likesResult);
                    styledLike.setSpan(new StyleSpan(Typeface.BOLD), 0, likesResult.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.playLikeCount.setVisibility(View.VISIBLE);

                    try {
                        // The clickable range covers only the formatted number, not the "次播放"
                        // suffix. Tapping it opens the feed detail with no underline. Any failure
                        // while adding the span is ignored, and the text still shows.
                        styledLike.setSpan(new ClickableSpan() {

                            @Override
                            public void onClick(View arg0) {

                                FeedLinkHelper.openFeedDetail(feedConfig, getContext(), t);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {

                                ds.setUnderlineText(false);
                            }

                        }, 0, FeedLinkHelper.formatCount(vcount + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {

                    }
                    // Without this movement method the ClickableSpan never receives taps.
                    viewHolder.playLikeCount.setMovementMethod(CommentTextView.TouchLinkMovementMethod.getInstance());
                    viewHolder.playLikeCount.setText(styledLike);
                } else {
                    viewHolder.playLikeCount.setVisibility(View.GONE);
                }
            } else {
                viewHolder.playLikeCount.setVisibility(View.GONE);
            }

        } else {

            int vcount = 0;
            int pvLen = 0;
            viewHolder.playLikeCount.setVisibility(View.VISIBLE);
            if (FeedLinkHelper.isVideoMeta(t.getMeta_data().get(0).getType()) == 1) {
                if ((vcount = t.getMeta_data().get(0).getViews_count()) > 0) {
                    // The prefix length is stored in pvLen so the bold ranges below, measured from
                    // the first name, can be shifted past it.
                    likesResult = FeedLinkHelper.formatCount(vcount + "") + "次播放 · ";
                    pvLen = likesResult.length();
                }
            }

            if (friendLikeCount == 0) {
                // Example with no play prefix: 12 likes and no friends give "12次赞", length 4. The
                // bold span further down covers 0 to 2, which is "12".
                likesResult = likesResult + likesCount + "次赞";
            } else {
                // Names are joined in list order, and the suffix goes only after the last one. For
                // example, friends "Ann" and "Bo" with 5 other likes give "Ann、Bo和其他5位用户赞了".
                for (int i = 0; i < friendLikeCount; i++) {
                    int count = likesCount;
                    String text;
                    if (i == friendLikeCount - 1) {
                        if (count == 0) {
                            text = "赞了";
                        } else {
                            text = "和其他" + count + "位用户赞了";
                        }
                        likesResult = likesResult + t.getAnnotations().getFriends_like().get(i).getNick()
                                + text;
                    } else {
                        likesResult = likesResult
                                + t.getAnnotations().getFriends_like().get(i).getNick() + "、";
                    }
                }
            }
            int len = likesResult.length();
            SpannableString styledLike = new SpannableString(likesResult);
            if (friendLikeCount == 0) {     //没有被朋友点赞，全体加粗
                // len - 2 leaves the two-character tail ("次赞" or "赞了") unbolded.
                styledLike.setSpan(new StyleSpan(Typeface.BOLD), 0, len - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (friendLikeCount == 1) {  //被一个朋友点赞
                int nameLen = t.getAnnotations().getFriends_like().get(0).getNick().length();
                nameLen = nameLen + pvLen;
                if (likesCount == 0) {  //全体加粗
                    styledLike.setSpan(new StyleSpan(Typeface.BOLD), 0, len - 2,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    // Example: "Ann和其他5位用户赞了" has length 12. The spans are 0–3 for "Ann" and 4–10
                    // for "其他5位用户", so the "和" at index 3 and the trailing "赞了" stay plain.
                    styledLike.setSpan(new StyleSpan(Typeface.BOLD), 0, nameLen,  //昵称加粗
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    styledLike.setSpan(new StyleSpan(Typeface.BOLD), nameLen + 1, len - 2,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else {  //被多个朋友点赞
                // Only the first name's length includes pvLen, so both name spans shift past the
                // play prefix. The +1 offsets skip each "、" separator. For example, "Ann、Bo、Cy赞了"
                // bolds 0–3 "Ann" and 4–6 "Bo", while a third name is bolded only when likesCount
                // is above zero.
                int aNameLen = t.getAnnotations().getFriends_like().get(0).getNick().length();
                aNameLen = aNameLen + pvLen;
                int bNameLen = t.getAnnotations().getFriends_like().get(1).getNick().length();
                if (likesCount == 0) {
                    styledLike.setSpan(new StyleSpan(Typeface.BOLD), 0, aNameLen,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    styledLike.setSpan(new StyleSpan(Typeface.BOLD), aNameLen + 1, aNameLen + 1
                            + bNameLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    styledLike.setSpan(new StyleSpan(Typeface.BOLD), 0, aNameLen,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    styledLike.setSpan(new StyleSpan(Typeface.BOLD), aNameLen + 1,
                            aNameLen + 1 + bNameLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    styledLike.setSpan(new StyleSpan(Typeface.BOLD), aNameLen + 1 + bNameLen + 1,
                            len - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            try {
                // Adds the friends' name links. If it fails, a log line is written and the bold
                // text is still shown without links.
                FeedLinkHelper.linkFriendsLikes(t, styledLike, getContext(), feedConfig, likesResult);
            } catch (Exception e) {
                Log.e("xiaoming", "467");
            }

            viewHolder.playLikeCount.setMovementMethod(CommentTextView.TouchLinkMovementMethod.getInstance());
            viewHolder.playLikeCount.setText(styledLike);
        }
    }

    /**
     * An empty description hides the title view. Otherwise @ mentions and topics in it are styled
     * in #5495ff by the link helper.
     */
    private void bindDescription(FeedBean t) {
        if (StringUtils.isEmpty(t.getDescription())) {
            viewHolder.titleText.setVisibility(View.GONE);
        } else {
            viewHolder.titleText.setVisibility(View.VISIBLE);
            viewHolder.titleText.setText(t.getDescription());

            FeedLinkHelper.applyAtAndTopicSpans(getContext(), viewHolder.titleText, t.getAt(),
                    t.getTopics(), feedConfig, "#5495ff");

        }
    }

    private void bindCommentsCount(FeedBean t) {
        int totalCount = t.getComments_count();
        // Zero comments hides the count. For example, 7 becomes "共7条评论".
        if (totalCount == 0) {
            viewHolder.commentCount.setVisibility(View.GONE);
        } else {
            viewHolder.commentCount.setVisibility(View.VISIBLE);
            String text = "共" + totalCount + "条评论";
            viewHolder.commentCount.setText(text);
        }
    }


    private void bindLikedState(FeedBean t) {
        // Only the value 1 counts as liked or collected; any other value shows the default icon.
        if (t.getLiked() == 1) {
            viewHolder.likedIcon.setImageResource(R.drawable.feed_liked_p);

        } else {
            viewHolder.likedIcon.setImageResource(R.drawable.feed_liked_selector);
        }

        if (t.getCollected() == 1) {
            viewHolder.collectionIcon.setImageResource(R.drawable.feed_collection_p);
        } else {
            viewHolder.collectionIcon.setImageResource(R.drawable.feed_collection);
        }
    }

    private void bindTime(FeedBean t) {
        viewHolder.timeText.setText(DateUtil.getTimeDiff(t.getCreated_at()));
    }

    private void bindReason(FeedBean t) {
        if (viewHolder.reasonText == null) {
            return;
        }

        if (t != null && StringUtils.isNotEmpty(t.getReason())) {
            viewHolder.reasonText.setText(t.getReason());
            viewHolder.reasonText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.reasonText.setVisibility(View.GONE);
        }
    }

    /**
     * Used after a like action to flip the icon without a rebind. The unliked drawable here,
     * feed_select_liked, is a different resource from the one bindLikedState uses.
     */
    public void setLiked(boolean liked) {
        if (liked) {
            viewHolder.likedIcon.setImageResource(R.drawable.feed_liked_p);
        } else {
            viewHolder.likedIcon.setImageResource(R.drawable.feed_select_liked);
        }
    }

    /**
     * Takes the followed state as a boolean, where bindUser derives it from relation codes 1 and
     * 3. It uses the same labels, colors and nearby wording.
     */
    public void setFollowed(boolean relation) {
        if (feedConfig.showFollowText) {
            viewHolder.followText.setVisibility(View.VISIBLE);
            if (relation) {
                viewHolder.followText.setText("已关注");
                viewHolder.followText.setTextColor(getContext().getResources().getColor(R.color.color_97979C));
            } else {
                viewHolder.followText.setText(nearbyEnabled ? "加关注" : "关注");
                viewHolder.followText.setTextColor(getContext().getResources().getColor(R.color.mpuilibs_common_tip_text_selector));
            }
        } else {
            viewHolder.followText.setVisibility(View.GONE);

        }
    }

    public void setCollected(boolean collected) {
        // The null check allows a call before initView has built the views.
        if (viewHolder != null) {
            if (collected) {
                viewHolder.collectionIcon.setImageResource(R.drawable.feed_collection_p);
            } else {
                viewHolder.collectionIcon.setImageResource(R.drawable.feed_collection);
            }
        }
    }

    /**
     * Closes any popup left open by either menu handler; safe to call before initClickHandlers has
     * created them.
     */
    public void dismissMenus() {
        if (mediaHandler != null)
            mediaHandler.dismissPopup();
        if (secondMediaHandler != null)
            secondMediaHandler.dismissPopup();
    }

    /**
     * Rebuilds only the friends' comments bar, for example after a comment is posted, without
     * rebinding the rest of the item.
     */
    public void refreshFriendsComments(FeedBean t) {
        bindFriendsComments(t);
    }

    /**
     * Gender 1 shows the male badge, 0 the female badge, and any other value hides the layout. The
     * inner catch hides only the age when the birthday cannot be read; the outer catch hides the
     * whole badge on any other failure.
     */
    public void bindGenderAndAge(FeedBean t) {
        try {
            if (t == null || t.getUser() == null) {
                viewHolder.genderLayout.setVisibility(View.GONE);
                return;
            }
            if (t.getUser().getGender() == 1) {
                viewHolder.genderLayout.setVisibility(View.VISIBLE);
                viewHolder.genderLayout.setBackgroundResource(R.drawable.near_man);
                viewHolder.genderIcon.setImageResource(R.drawable.mpuilib_near_man);
            } else if (t.getUser().getGender() == 0) {
                viewHolder.genderLayout.setVisibility(View.VISIBLE);
                viewHolder.genderLayout.setBackgroundResource(R.drawable.near_women);
                viewHolder.genderIcon.setImageResource(R.drawable.mpuilib_near_women);
            } else {
                viewHolder.genderLayout.setVisibility(View.GONE);
            }

            try {
                long age = getAge(t);
                String ageStr = "";
                boolean isOk = false;
                // Only ages from 1 to 99 are shown; 0 (no birthday or a future year), negative
                // values and values over 99 hide the age text.
                if (age > 0 && age <= 99) {
                    isOk = true;
                    ageStr = age + "";
                }

                if (StringUtils.isNotEmpty(ageStr) && isOk) {
                    viewHolder.ageText.setVisibility(View.VISIBLE);
                    viewHolder.ageText.setText(ageStr);
                } else {
                    viewHolder.ageText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                viewHolder.ageText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            viewHolder.genderLayout.setVisibility(View.GONE);

        }
    }


    /**
     * Compares calendar years only, so a birthday later in the current year already counts as a
     * full year. An empty birthday or a birth year not before the current one gives 0. An
     * unparseable birthday throws, and bindGenderAndAge catches that.
     */
    public long getAge(FeedBean t) throws Exception {
        long age = 0;
        if (StringUtils.isNotEmpty(t.getUser().getBirthday())) {
            long date = new Long(formatYear(System.currentTimeMillis()));
            long oldDate = new Long(formatYear(parseDate(t.getUser().getBirthday())));
            if (date > oldDate && date - oldDate > 0) {
                age = date - oldDate;
            }
        }
        return age;
    }

    /**
     * 解析时间
     */
    public static long parseDate(String str) throws Exception {
        // Expects "yyyy-MM-dd" in the default time zone; a ParseException reaches the caller. A
        // new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd").parse(str).getTime();
    }

    /**
     * Returns the year as digits in the default time zone, which getAge converts back to a long.
     */
    public static String formatYear(long date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        return format.format(new Date(date));
    }

    /**
     * Used only by setupHolder when no fragment is supplied.
     */
    private String getImageDownloadPath() {
        return FeedLinkHelper.getImageDownloadPath(getContext());
    }


}
