/*
 * Fills a FeedItemViews row from a FeedBean: author, follow label, location, the play and like
 * line, description, friends' comments, like and collect icons, time and reason. Last of all it
 * rebinds the row's listeners to the current feed. initView runs once per holder, creating the
 * views and the listener instances and attaching them. Each bindData then only re-points those
 * same instances at the new feed. setViews and setSession need to come before binding, because
 * bindUser reads uiHelper.visibleHint and bindActions passes feedApi, session and coverView on.
 * setFollowed and setLiked change the visuals in place without a full rebind.
 */
package com.yixia.miaopai.faxian.ui.holder;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.utils.DateUtil;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FriendsCommentBean;
import com.yixia.bean.feed.base.LocationBean;
import com.yixia.bean.feed.base.TopicsBean;
import com.yixia.bean.feed.base.UserBean;
import com.yixia.bridge.callback.UserSettings;
import com.yixia.mpfeed.R;
import com.yixia.miaopai.faxian.ui.ui.BaseFeedFindFragment;
import com.yixia.utils.VerifiedBadgeUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;
import com.yixia.videoeditor.home.action.FeedApi;
import com.yixia.videoeditor.home.actions.FeedAuthorClickListener;
import com.yixia.videoeditor.home.actions.FeedCollectListener;
import com.yixia.videoeditor.home.actions.FeedCommentClickListener;
import com.yixia.videoeditor.home.actions.FeedCommentClickListener2;
import com.yixia.videoeditor.home.actions.FeedLikeClickListener;
import com.yixia.videoeditor.home.actions.FeedMoreMenuClickListener;
import com.yixia.videoeditor.home.actions.FollowClickListener;
import com.yixia.videoeditor.home.actions.LocationClickListener;
import com.yixia.videoeditor.home.holder.FeedItemViews;
import com.yixia.videoeditor.home.view.CommentTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页基础Item界面
 */
public class FeedFindItemBaseHolder<T extends FeedBean> extends BaseHolder {
    protected BaseFeedFindFragment uiHelper;
    protected FeedItemViews views;
    /**
     * Set through the fourth argument of setViews and passed to the like, collect and menu
     * listeners.
     */
    public int position;
    /**
     * Receives the first media picture of each bound feed in bindActions.
     */
    private MpImageView coverView;
    private List<String> topicNames;
    private FeedApi feedApi;
    private UserSettings session;

    protected FeedAuthorClickListener userClickListener;
    protected FeedMoreMenuClickListener mediaClickListener;
    protected FollowClickListener followListener;
    protected FeedLikeClickListener likeListener;
    protected FeedCollectListener collectListener;
    protected FeedCommentClickListener commentCountListener;
    protected FeedCommentClickListener2 moreListener;
    protected FeedMoreMenuClickListener shareClickListener;
    protected LocationClickListener locationListener;

    public FeedFindItemBaseHolder(View itemView, int viewType) {
        super((ViewGroup) itemView, viewType);
    }

    @Override
    protected void initView() {
        // The listeners are created once here and stay attached; later binds only call their bind
        // methods.
        views=new FeedItemViews(itemView);
        initListeners();
    }

    public void setViews(MpImageView coverView, BaseFeedFindFragment uiHelper, FeedApi feedApi, int position) {
        this.coverView = coverView;
        this.uiHelper = uiHelper;
        this.feedApi = feedApi;
        this.position = position;
    }

    public void setSession(UserSettings session) {
        this.session = session;
    }

    @Override
    public void bindData(Object o) {
        bindFeed((FeedBean) o);
    }

    public void bindFeed(FeedBean feed) {
        List<TopicsBean> topicsBeans = feed.getTopics();
        // Rebuilt on every bind so that topic names from a previously bound feed do not carry
        // over.
        topicNames = new ArrayList<>();
        if (topicsBeans != null) {
            for (int i = 0; i < topicsBeans.size(); i++) {
                topicNames.add(topicsBeans.get(i).getName());
            }
        }
        // Assumes the feed, its user and a non-empty meta_data list; the binders below read these
        // without checks.
        bindUser(feed);
        bindLikes(feed);
        bindDescription(feed);
        bindCommentCount(feed);
        bindFriendsComments(feed);
        bindLikeState(feed);
        bindTime(feed);
        bindReason(feed);
        bindActions(feed);
    }

    /**
     * 监听事件
     */
    private void initListeners() {
        userClickListener = new FeedAuthorClickListener();
        mediaClickListener = new FeedMoreMenuClickListener();
        followListener = new FollowClickListener();
        moreListener = new FeedCommentClickListener2();
        likeListener = new FeedLikeClickListener();
        collectListener = new FeedCollectListener();
        commentCountListener = new FeedCommentClickListener();
        shareClickListener = new FeedMoreMenuClickListener();
        locationListener = new LocationClickListener();

        // The avatar and the name share one author listener, and the comment icon and comment
        // count share one comment listener.
        views.userIcon.setOnClickListener(userClickListener);
        views.userName.setOnClickListener(userClickListener);
        views.moreIcon.setOnClickListener(mediaClickListener);
        views.followText.setOnClickListener(followListener);

        views.likedIcon.setOnClickListener(likeListener);
        views.titleLayout.setOnClickListener(moreListener);
        views.collectionIcon.setOnClickListener(collectListener);
        views.commentIcon.setOnClickListener(commentCountListener);
        views.commentCount.setOnClickListener(commentCountListener);
        views.shareIcon.setOnClickListener(shareClickListener);
        views.userLocation.setOnClickListener(locationListener);
    }

    private void bindActions(FeedBean feed) {
        locationListener.bind(getContext(), feed, uiHelper);
        userClickListener.bindUser(getContext(), uiHelper, feed.getUser().getSuid(), session);
        // Only the type of the first meta entry is checked. For feeds that are not images, the
        // menu and share listeners are not rebound here and keep whatever binding they had.
        if ("image".equals(feed.getMeta_data().get(0).getType())) {
            // The two calls differ only in the final flag: false for the more-menu icon and true
            // for the share icon.
            mediaClickListener.bind(getContext(), feed, getAdapterPosition(), uiHelper, null, position, uiHelper, feedApi, session, false);
            shareClickListener.bind(getContext(), feed, getAdapterPosition(), uiHelper, null, position, uiHelper, feedApi, session, true);
        }
        commentCountListener.bind(getContext(), feed, uiHelper, session);
        followListener.bind(getContext(), feed, views.followText, feedApi, uiHelper, session);
        moreListener.bind(getContext(), feed, uiHelper, session);
        likeListener.bind(getContext(), feed, views.likedIcon, views, feedApi, uiHelper, session, position);
        collectListener.bind(getContext(), feed, coverView, views.collectionIcon, feedApi, uiHelper, views.collectionInfo, position);
        //图片
        PhotoUtils.setImage(coverView, feed.getMeta_data().get(0).getPics().getPic());
    }

    private void bindFriendsComments(FeedBean feed) {
        // Clearing first stops a recycled holder from adding new comments after the old ones. When
        // annotations or the comment list are absent, the bar is emptied but its visibility is
        // left as it was.
        views.commentBar.removeAllViews();
        if (feed != null && feed.getAnnotations() != null && feed.getAnnotations().getFriends_comment() != null) {
            List<FriendsCommentBean> comments = feed.getAnnotations().getFriends_comment();
            if (comments != null && (comments == null || comments.size() != 0)) {
                views.commentBar.setVisibility(View.VISIBLE);
                int size = comments.size();
                for (int i = 0; i < size; i++) {
                    // Each friend comment becomes a new TextView that reads "nick content" and is
                    // then linkified with the commenter's nick and suid.
                    TextView commentText = new TextView(getContext());
                    commentText.setTextColor(getContext().getResources().getColor(R.color.color_comment));
                    commentText.setPadding(0, 5, 0, 0);

                    String userName = comments.get(i).getFrom_user().getNick();
                    String userId = comments.get(i).getFrom_user().getSuid();
                    String text = comments.get(i).getContent();
                    commentText.setText(userName + " " + text);
                    FeedLinkHelper.linkifyFeedText(feed, getContext(), commentText, userName, userId, feed.getAt(), feed.getTopics(), uiHelper, "#97979C", session);
                    views.commentBar.addView(commentText);
                }
            } else {
                views.commentBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * feed user 绑定
     */
    private void bindUser(FeedBean feed) {
        UserBean user = feed.getUser();
        String avatarUrl = user.getAvatar();
        String nick = user.getNick();
        int relation = user.getRelation();
        int v = user.getV();
        PhotoUtils.setImage(views.userIcon, avatarUrl);
        views.userName.setText(nick);
        // The follow label is shown only while the fragment's visibleHint is set and the author is
        // not the current user; relation 1 or 3 counts as already followed.
        if (uiHelper.visibleHint) {
            if (!user.getSuid().equals(UserManager.getInstance().getCurrentSuid())) { //如果不是自己
                views.followText.setVisibility(View.VISIBLE);
                if (feed.getUser().getRelation() == 1 || feed.getUser().getRelation() == 3) { //已关注
                    views.followText.setText("已关注");
                    views.followText.setTextColor(getContext().getResources().getColor(R.color.color_97979C));
                } else { //未关注
                    views.followText.setText("关注");
                    views.followText.setTextColor(getContext().getResources().getColor(R.color.mpuilibs_common_tip_text_selector));
                }
            } else {
                views.followText.setVisibility(View.GONE);
            }
        } else {
            views.followText.setVisibility(View.GONE);
        }

        {
            LocationBean locationBean = feed.getLocation();
            // Location shows only when it has text and both latitude and longitude are non-zero,
            // so a point at exactly 0 is hidden.
            if (locationBean != null && StringUtils.isNotEmpty(locationBean.getText()) && locationBean.getLat() != 0 && locationBean.getLng() != 0) {
                //显示位置
                views.userLocation.setVisibility(View.VISIBLE);
                views.userLocation.setText(locationBean.getText());
            } else {
                views.userLocation.setVisibility(View.GONE);
            }
        }

        // The user's v value chooses the small verified badge.
        VerifiedBadgeUtils.setVipSmallIconWithFlag(views.sinaIcon, v, false);
    }


    /**
     * 播放数+赞数绑定
     */
    private void bindLikes(final FeedBean feed) {
        if (feed == null) {
            return;
        }

        int likeCount = feed.getLikes_count();
        int friendsLikesCount = 0;

        if (feed.getAnnotations() != null
                && feed.getAnnotations().getFriends_like() != null) {
            friendsLikesCount = feed.getAnnotations().getFriends_like().size();
        }

        // With no likes and no friend likes, the line shows only the play count, and only for
        // video meta with more than 0 plays; otherwise it is hidden.
        if (likeCount + friendsLikesCount == 0) {// 赞数+朋友赞数=0
            if (FeedLinkHelper.isVideoMeta(feed.getMeta_data().get(0).getType()) == 1) {
                int play_count = feed.getMeta_data().get(0).getViews_count();
                if (play_count > 0) {// 播放数＞0时显示
                    String playedCountStr = (FeedLinkHelper.formatCount(play_count + "") + "次播放");
                    SpannableString val = new SpannableString(playedCountStr);
                    val.setSpan(new StyleSpan(Typeface.BOLD), 0, playedCountStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    views.playLikeCount.setVisibility(View.VISIBLE);
                    try {
                        // The clickable span covers only the formatted number, not the suffix
                        // after it, and a tap opens the feed detail.
                        val.setSpan(new ClickableSpan() {

                            @Override
                            public void onClick(View widget) {
                                FeedLinkHelper.openFeedDetail(uiHelper, getContext(), feed);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // 去掉下划线
                                ds.setUnderlineText(false);
                            }

                        }, 0, FeedLinkHelper.formatCount(play_count + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                    }
                    views.playLikeCount.setMovementMethod(CommentTextView.TouchLinkMovementMethod.getInstance());
                    views.playLikeCount.setText(val);
                } else {
                    views.playLikeCount.setVisibility(View.GONE);
                }
            } else {
                views.playLikeCount.setVisibility(View.GONE);
            }
        } else {
            // With likes, len stores the length of the optional "N plays · " prefix, and every
            // bold offset below is shifted by that amount.
            String playedCountStr = "";
            int len = 0;
            views.playLikeCount.setVisibility(View.VISIBLE);
            //1.播放数显示
            int play_count = 0;
            if (FeedLinkHelper.isVideoMeta(feed.getMeta_data().get(0).getType()) == 1) {
                play_count = feed.getMeta_data().get(0).getViews_count();
                if (play_count > 0) {
                    playedCountStr = FeedLinkHelper.formatCount(play_count + "") + "次播放" + " · ";
                    len = playedCountStr.length();
                }
            }

            //2.赞文本显示
            String Spans = "";
            // With no friend likes this gives, say, "12次赞". With friends it joins the nicks with
            // "、" and ends with "赞了", or with "和其他N位用户赞了" when likeCount > 0.
            if (friendsLikesCount == 0) {
                Spans += likeCount + "次赞";
            } else {
                for (int i = 0; i < friendsLikesCount; i++) {
                    if (i == friendsLikesCount - 1) {
                        String endName = likeCount == 0 ? "赞了"
                                : "和其他" + likeCount + "位用户赞了";
                        Spans += feed.getAnnotations().getFriends_like().get(i)
                                .getNick()
                                + endName;
                    } else {
                        Spans += feed.getAnnotations().getFriends_like().get(i)
                                .getNick()
                                + "、";
                    }
                }
            }
            // 最终显示字符串拼接
            String finalString = playedCountStr + Spans;
            int spansLen = finalString.length();
            SpannableString val = new SpannableString(finalString);
            // spansLen - 2 leaves the last two characters unbolded. For likeCount 12 and no plays,
            // "12次赞" has length 4, so only "12" (0 to 2) is bold. When a prefix is present, the
            // bold run starting at 0 covers it too.
            if (friendsLikesCount == 0) {
                val.setSpan(new StyleSpan(Typeface.BOLD), 0, spansLen - 2,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (friendsLikesCount == 1) {
                // 赞 长度统计
                int first_len = feed.getAnnotations().getFriends_like().get(0).getNick().length();
                if (likeCount == 0) {
                    val.setSpan(new StyleSpan(Typeface.BOLD), 0, spansLen - 2,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    // Worked example with nick "Ann", likeCount 5 and no plays: the text is
                    // "Ann和其他5位用户赞了" with length 12. Indices 0–3 make "Ann" bold, the single "和"
                    // is skipped, and 4 to 10 makes "其他5位用户" bold.
                    val.setSpan(new StyleSpan(Typeface.BOLD), 0, first_len + len,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    val.setSpan(new StyleSpan(Typeface.BOLD), first_len + len + 1, spansLen - 2,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else {
                // Only the first two nicks get their own bold spans, and each + 1 skips the
                // one-character "、" separator. With three or more friends, the third span runs on
                // through the remaining nicks.
                int firstLen = feed.getAnnotations().getFriends_like().get(0).getNick().length();
                int secondLen = feed.getAnnotations().getFriends_like().get(1).getNick().length();
                if (likeCount == 0) {
                    val.setSpan(new StyleSpan(Typeface.BOLD), 0, firstLen + len,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    val.setSpan(new StyleSpan(Typeface.BOLD), firstLen + len + 1, firstLen + len
                            + 1 + secondLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    val.setSpan(new StyleSpan(Typeface.BOLD), 0, firstLen + len,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    val.setSpan(new StyleSpan(Typeface.BOLD), firstLen + len + 1, firstLen + len + 1
                            + secondLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Starts after the second nick and its one-character separator, and runs to
                    // just before the final "赞了".
                    val.setSpan(new StyleSpan(Typeface.BOLD), firstLen + len + 1 + secondLen + 1, spansLen - 2,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            try {
                // If linking fails, the error is logged and the text is still shown with its bold
                // spans.
                FeedLinkHelper.linkFriendsLikes(feed, val, getContext(), uiHelper, finalString);
            } catch (Exception e) {
                Log.e("feedfind", "467");
            }
            views.playLikeCount.setMovementMethod(CommentTextView.TouchLinkMovementMethod.getInstance());
            views.playLikeCount.setText(val);
        }
    }

    /**
     * title 底部描述绑定
     */
    private void bindDescription(FeedBean feed) {
        if (StringUtils.isEmpty(feed.getDescription())) {
            views.titleText.setVisibility(View.GONE);
        } else {
            views.titleText.setVisibility(View.VISIBLE);
            // The text is set first so that the at and topic spans are applied to the new
            // description.
            views.titleText.setText(feed.getDescription());
            //实现描述中的跳转
            FeedLinkHelper.applyAtAndTopicSpans(getContext(), views.titleText, feed.getAt(), feed.getTopics(), uiHelper, "#ffffff");
        }
    }

    /**
     * 评论数量绑定
     */
    private void bindCommentCount(FeedBean feed) {
        int commentcount = feed.getComments_count();
        if (commentcount == 0) {
            // Hidden at 0; otherwise the count is written into a "共N条评论" label.
            views.commentCount.setVisibility(View.GONE);
        } else {
            views.commentCount.setVisibility(View.VISIBLE);
            String text = "共" + commentcount + "条评论";
            views.commentCount.setText(text);
        }
    }

    /**
     * 绑定点赞
     */
    private void bindLikeState(FeedBean feed) {
        int like = feed.getLiked();
        // Only the value 1 counts as liked, and in the same way only 1 counts as collected below.
        if (like == 1) {
            views.likedIcon.setImageResource(R.drawable.feed_find_liked_p);
        } else {
            views.likedIcon.setImageResource(R.drawable.feed_find_select_liked);
        }
        int collection = feed.getCollected();
        if (collection == 1) {
            views.collectionIcon.setImageResource(R.drawable.feed_collection_p);
        } else {
            views.collectionIcon.setImageResource(R.drawable.feed_find_collection_n);
        }
        // Ads never show the collection icon, whatever their collected state.
        if (feed.isAd()) {
            views.collectionIcon.setVisibility(View.GONE);
        } else {
            views.collectionIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 时间绑定
     */
    private void bindTime(FeedBean feed) {
        views.timeText.setText(DateUtil.getTimeDiff(feed.getCreated_at()));
    }

    /**
     * 理由
     */
    private void bindReason(FeedBean feed) {
        // reasonText can be null in some row layouts, so it is checked before use.
        if (views.reasonText != null) {
            if (feed != null && StringUtils.isNotEmpty(feed.getReason())) {
                views.reasonText.setText(feed.getReason());
                views.reasonText.setVisibility(View.VISIBLE);
            } else {
                views.reasonText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 改变关注状态
     */
    public void setFollowed(boolean isFollow) {
        // Makes the label visible even if bindUser had hidden it for the current user or a hidden
        // fragment.
        views.followText.setVisibility(View.VISIBLE);
        if (isFollow) {
            views.followText.setText("已关注");
            views.followText.setTextColor(getContext().getResources().getColor(R.color.color_97979C));
        } else {
            views.followText.setText("关注");
            views.followText.setTextColor(getContext().getResources().getColor(R.color.mpuilibs_common_tip_text_selector));
        }
    }

    /**
     * 改变赞图赞
     */
    public void setLiked(boolean islike) {
        // Draws from its own pair of drawables, not the pair bindLikeState picks.
        if (islike) {
            views.likedIcon.setImageResource(R.drawable.feed_liked_p);
        } else {
            views.likedIcon.setImageResource(R.drawable.feed_find_liked_n);
        }
    }
}
