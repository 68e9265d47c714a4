/*
 * Binds a short-video feed item to its action views: avatar and nickname, follow button, like icon
 * and count, comment count and entry, share button, and a description whose @mentions and #topics
 * become tappable. bindData casts its argument to a FeedBean and passes it to bindFeed, which
 * stores the feed and hands it to one bind method per area. initView must run first, since it
 * builds the views wrapper and the click listeners that every bind method uses. Like, unlike,
 * follow and unfollow results come back through callback fields that update the stored feed and
 * redraw only the affected views. The canLike flag stops a love-view request from starting a
 * second like before the first one answers.
 */
package com.yixia.smallvideo.video.holder;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.AtBean;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.TopicsBean;
import com.yixia.bean.feed.base.UserBean;
import com.yixia.comment.smallvideo.SmallVideoCommentFragment;
import com.yixia.deliver.stats.DeliverRecord;
import com.yixia.feedclick.callback.CommentClickCallback;
import com.yixia.feedclick.callback.FollowCallback;
import com.yixia.feedclick.callback.LikeCallback;
import com.yixia.feedclick.callback.UnfollowCallback;
import com.yixia.feedclick.callback.UnlikeCallback;
import com.yixia.feedclick.dialog.NotLikeDialog;
import com.yixia.feedclick.listener.FeedActionListener;
import com.yixia.feedclick.listener.FollowClickListener;
import com.yixia.feedclick.listener.LikeClickListener;
import com.yixia.feedclick.listener.MoreClickListener;
import com.yixia.feedclick.listener.MyPageClickListener;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.TopicFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.smallvideo.R;
import com.yixia.videoeditor.home.view.CommentTextView;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;
import com.yixia.smallvideo.video.view.SmallVideoLoveView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

import java.util.List;

/**
 * Subclasses pass their own layout id and may override bindFeed or initView; they call super so
 * that the views wrapper, the listeners and the base bindings are still set up.
 */
public class SmallVideoItemBaseHolder<T extends FeedBean> extends BaseHolder {

    /**
     * Created in initView; every bind method reads its child views through this wrapper and checks
     * each child for null, because a layout may omit some of them.
     */
    protected SmallVideoItemActionViews views;
    /**
     * Last comment sheet opened for this item, kept so that a second tap while it is still showing
     * does not stack another sheet.
     */
    protected SmallVideoCommentFragment commentDialog;
    /**
     * Set through setFragment; bindFeed uses it to show or hide the comment layout, and the
     * picture subclass uses it to pick the reported content source.
     */
    protected boolean isCurrent = false;
    /**
     * Host fragment handed to every listener; bindLikeClick skips binding when it is null, and the
     * comment callback takes its activity from it.
     */
    private BaseFragment baseFragment;
    private LikeClickListener likeClickListener;
    private MoreClickListener shareClickListener;
    private MyPageClickListener userClickListener;
    private FollowClickListener concernClickListener;
    private FeedActionListener actionClickListener;
    private FeedBean feed;
    /**
     * Time in milliseconds of the last accepted topic-link tap; topic taps less than 1000 ms after
     * it are ignored.
     */
    public long lastClickTime = 0;
    /**
     * Statistics record passed to every click listener at bind time; it stays null unless a
     * subclass creates it, as the picture holder does in initView.
     */
    protected DeliverRecord deliverTracker;

    @Override
    public void bindData(Object share) {
        FeedBean data = (FeedBean) share;
        bindFeed(data);
    }

    public SmallVideoItemBaseHolder(View parent, int layout) {
        super((ViewGroup) parent, layout);
    }

    @Override
    protected void initView() {
        // The wrapper has to exist before afterInitView and any bind call, because they all
        // dereference views.
        views = new SmallVideoItemActionViews(itemView);
        setVideoHeight(itemView);
        afterInitView();
    }

    public void setVideoHeight(View itemView) {
        if (itemView == null)
            return;
        try {
            View viewscreen = itemView.findViewById(R.id.small_video_screen);
            if (viewscreen == null)
                return;
            if (getContext() == null)
                return;
            // The player area is 60 percent of the screen height, full width and pinned to the
            // bottom; on a 1920-pixel-tall screen it becomes 1152 pixels high.
            float videoHeight = DeviceUtils.getScreenHeight(getContext());
            videoHeight *= 0.6f;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) videoHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // These are RelativeLayout params, so the bottom-alignment rule only applies when the
            // screen view's parent is a RelativeLayout.
            viewscreen.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }
    }

    /**
     * Call before bindFeed: the fragment reaches the listeners during binding, and isCurrent
     * decides whether the comment layout is shown.
     */
    public void setFragment(BaseFragment slidefragment, boolean current) {
        this.baseFragment = slidefragment;
        this.isCurrent = current;
    }

    @Override
    public void afterInitView() {
        // Each listener is created once per holder and rebound to every new feed, so the same
        // instances are reattached as the holder is reused.
        likeClickListener = new LikeClickListener();
        shareClickListener = new MoreClickListener();
        userClickListener = new MyPageClickListener();
        concernClickListener = new FollowClickListener();
        actionClickListener = new FeedActionListener();
    }

    /**
     * Order of binding: share icon, comment layout visibility, user and follow and comment clicks,
     * then likes, description, comment count and share click.
     */
    public void bindFeed(FeedBean feed) {
        // Stored so that the like, follow and love callbacks act on the feed bound most recently,
        // not on one captured when the click happened.
        this.feed = feed;
        bindShareIcon(feed);
        setCommentLayoutVisible(isCurrent);
        bindUser(feed);
        bindContent(feed);
    }

    /**
     * GONE takes the layout out of measurement, so neighbouring views move into its space; it is
     * hidden for items that are not current.
     */
    public void setCommentLayoutVisible(boolean isShow) {
        if (views == null)
            return;
        if (views.commentLayout == null)
            return;
        if (isShow) {
            views.commentLayout.setVisibility(View.VISIBLE);
        } else {
            views.commentLayout.setVisibility(View.GONE);
        }

    }

    private void bindUser(FeedBean feed) {
        UserBean user = feed.getUser();
        if (user != null) {
            String userIcon = user.getAvatar();
            String userName = user.getNick();
            int relation = user.getRelation();

            if (views != null && views.userIcon != null) {
                // Both branches load into a 30 dp square; an empty avatar address is still passed
                // on to PhotoUtils instead of skipping the call.
                if (StringUtils.isNotEmpty(userIcon)) {
                    PhotoUtils.setImage(views.userIcon, userIcon, ConvertToUtils.dp2Px(30),
                            ConvertToUtils.dp2Px(30));
                } else {
                    PhotoUtils.setImage(views.userIcon, "", ConvertToUtils.dp2Px(30),
                            ConvertToUtils.dp2Px(30));

                }
            }
            if (views != null && views.userNameText != null) {
                if (StringUtils.isNotEmpty(userName)) {
                    views.userNameText.setVisibility(View.VISIBLE);
                    // The nickname is shown with a leading "@"; an empty nickname hides the text
                    // view entirely.
                    views.userNameText.setText("@" + userName);
                } else {
                    views.userNameText.setVisibility(View.GONE);
                }
                views.userNameText.setOnClickListener(userClickListener);
            }
            // The user listener is rebound to the author's suid, so a tap on either the nickname
            // or the avatar opens that author's page.
            userClickListener.bind(getContext(), baseFragment, feed.getUser().getSuid(),
                    deliverTracker);
            views.userIcon.setOnClickListener(userClickListener);
        }
        // Follow state and follow click are bound even when the feed has no user; bindConcernState
        // does its own null check.
        bindConcernState(feed);
        bindConcernClick(feed);

        actionClickListener.bind(getContext(), feed, baseFragment,
                new CommentClickCallback() {
                    @Override
                    public void onCommentClick(FeedBean f) {
                        FragmentActivity activity = baseFragment.getActivity();
                        // A new sheet is created when none exists yet or the previous one is no
                        // longer shown; it receives the tapped feed serialized under the
                        // "FeedBean" key and is added with the tag "dialog".
                        if (commentDialog == null) {
                            commentDialog = new SmallVideoCommentFragment();
                            Bundle args = new Bundle();
                            args.putSerializable("FeedBean", f);
                            commentDialog.setArguments(args);
                            commentDialog.show(activity.getSupportFragmentManager(), "dialog");
                        } else {
                            // While the earlier sheet is still showing, the tap does nothing.
                            if (!commentDialog.isShown()) {
                                commentDialog = new SmallVideoCommentFragment();
                                Bundle args = new Bundle();
                                args.putSerializable("FeedBean", f);
                                commentDialog.setArguments(args);
                                commentDialog.show(activity.getSupportFragmentManager(), "dialog");
                            }
                        }

                    }
                });

        // Both comment areas share one listener and are wired only when both views exist.
        if (views.comLayout != null && views.commentLayout != null) {
            views.comLayout.setOnClickListener(actionClickListener);
            views.commentLayout.setOnClickListener(actionClickListener);
        }
    }

    /**
     * Order of binding: like views, description with links, comment count, then share click.
     */
    public void bindContent(FeedBean feed) {
        bindSocialViews(feed);
        bindDescription(feed);
        bindCommentCount(feed);
        bindShareClick();
    }

    private void bindDescription(FeedBean feed) {
        if (views.userTitleText != null) {
            // An empty description hides the title view instead of showing a blank line.
            if (StringUtils.isEmpty(feed.getDescription())) {
                views.userTitleText.setVisibility(View.GONE);
            } else {
                views.userTitleText.setVisibility(View.VISIBLE);
                try {
                    views.userTitleText.setText(feed.getDescription());
                    // setTextLinks reads the text that was just set, so the plain description has
                    // to be in place before it runs; links are drawn in white.
                    setTextLinks(getContext(), views.userTitleText, feed.getAt(),
                            feed.getTopics(), baseFragment, "#ffffff");
                } catch (Exception e) {
                    Logger.e("devtag", "-------->" + e.toString());
                }
            }
        }

    }

    public void setTextLinks(Context context, final TextView view, List<AtBean> ats,
                             List<TopicsBean> topics, final BaseFragment fragment, String color) {
        String content = view.getText().toString();
        // Quick exit: with neither "#" nor "@" in the text no link can match, so the text stays a
        // plain string.
        if (content == null || (content.indexOf("#") == -1 && content.indexOf("@") == -1))
            return;
        applyTextLinks(context, view, ats, topics, color, fragment);
    }

    private void applyTextLinks(final Context context, final TextView textView,
                                List<AtBean> ats,
                                List<TopicsBean> topics,
                                final String color, final BaseFragment fragment) {
        try {
            // This movement method is what sends taps on a ClickableSpan to its onClick; without
            // it the spans are drawn but do not respond.
            textView.setMovementMethod(CommentTextView.TouchLinkMovementMethod.getInstance());
            CharSequence text = textView.getText();
            // All spans are added to one SpannableString copy, which replaces the view text only
            // at the end, so an exception partway through leaves the plain text unchanged.
            SpannableString ss = new SpannableString(text);
            if (ats != null && ats.size() > 0) {
                for (int i = 0; i < ats.size(); i++) {
                    final AtBean atBean = ats.get(i);
                    // A result of -1 means the mention is not in the text and no span is added;
                    // otherwise the span starts at the returned index and runs for "@" plus the
                    // nick, so nick "Ann" found at 3 covers 3 to 7.
                    if (FeedLinkHelper.indexOfMention(text.toString(), atBean.getNick(), ats) != -1) {
                        ss.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                if (textView != null) {
                                    // The tapped nick is stored as the view tag before the user
                                    // page opens.
                                    textView.setTag(atBean.getNick());
                                }
                                if (context != null)
                                    openUserPage(context, atBean.getSuid(), fragment);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(Color.parseColor(color));
                                ds.setUnderlineText(false);
                            }
                        }, FeedLinkHelper.indexOfMention(text.toString(), atBean.getNick(), ats),
                                FeedLinkHelper.indexOfMention(text.toString(), atBean.getNick(), ats) + ("@" + atBean.getNick()).length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        Logger.e("FeedUtils", " click normal text");
                    }
                }
            }
            if (topics != null && topics.size() > 0) {
                for (int i = 0; i < topics.size(); i++) {
                    final String topicName = topics.get(i).getName();
                    final String stid = topics.get(i).getStid();
                    // Only the first occurrence of "#name#" gets a span; topic "cat" found at 5
                    // covers "#cat#", 5 to 10.
                    if (text.toString().indexOf("#" + topicName + "#") != -1) {
                        ss.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                // Taps within one second of the previous accepted topic tap are
                                // dropped; lastClickTime is a holder field, so this window is
                                // shared by every topic link of the item.
                                boolean fastClick = (System.currentTimeMillis() - lastClickTime < 1000);
                                if (!fastClick) {
                                    if (textView != null) {
                                        textView.setTag(topicName);
                                    }
                                    if (context != null)
                                        openTopicPage(context, stid, fragment);
                                    lastClickTime = System.currentTimeMillis();
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(Color.parseColor(color));
                                ds.setUnderlineText(false);
                            }
                        }, text.toString().indexOf("#" + topicName + "#"),
                                text.toString().indexOf("#" + topicName + "#") + ("#" + topicName + "#").length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        Logger.e("FeedUtils", " click normal text");
                    }
                }
            }
            // The spanned copy replaces the plain text only after all mentions and topics are
            // processed.
            textView.setText(ss);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the profile through the router service; an empty suid does nothing.
     */
    public void openUserPage(final Context context, String suid, BaseFragment fragment) {
        if (StringUtils.isNotEmpty(suid)) {
            FragmentMypageRouter router = new YxRouter().createRouterService(context, FragmentMypageRouter.class);
            router.startMyPageActiviy(suid);
        }
    }

    private void openTopicPage(final Context context, String stid, BaseFragment fragment) {
        if (StringUtils.isNotEmpty(stid)) {
            TopicFragmentRouter router = new YxRouter().createRouterService(context, TopicFragmentRouter.class);
            router.startTopicFragmentActiviy(stid);
        }
    }

    public void bindCommentCount(FeedBean feed) {
        if (views.commentCountText != null) {
            long commentCount = feed.getComments_count();
            // A zero count uses INVISIBLE rather than GONE, so the count view keeps its space.
            if (commentCount == 0) {
                views.commentCountText.setVisibility(View.INVISIBLE);
            } else {
                views.commentCountText.setVisibility(View.VISIBLE);
                // formatNum takes the count as a string.
                views.commentCountText.setText(DeviceUtils.formatNum(commentCount + ""));
            }
        }
    }

    public void bindConcernState(FeedBean feed) {
        if (feed.getUser() != null) {
            int relation = feed.getUser().getRelation();

            if (views != null && views.followView != null) {
                // Any non-zero relation value is drawn as followed.
                if (relation != 0) {
                    views.followView.setConcerned(true);
                } else {
                    views.followView.setConcerned(false);
                }
            }

        }
    }

    /**
     * Same as bindConcernState but animated; the follow and unfollow callbacks use it, while
     * normal binding sets the state without animation.
     */
    public void bindConcernStateAnimated(FeedBean feed) {
        if (feed.getUser() != null) {
            int relation = feed.getUser().getRelation();

            if (views != null && views.followView != null) {
                if (relation != 0) {
                    views.followView.setConcernedWithAnim(true);
                } else {
                    views.followView.setConcernedWithAnim(false);
                }
            }

        }
    }

    public void bindConcernClick(FeedBean feed) {
        if (views != null && views.followView != null) {
            // The listener gets both result callbacks, so the button can switch state after either
            // a follow or an unfollow.
            concernClickListener.bind(getContext(), baseFragment, feed, followCallback, unfollowCallback,
                    deliverTracker);
            views.followView.setOnClickListener(concernClickListener);
        }
    }

    /**
     * After a matching follow, the stored author's relation is set to 1 and the button animates to
     * followed.
     */
    public FollowCallback followCallback = new FollowCallback() {
        @Override
        public void onFollow(String suid) {
            if (StringUtils.isNotEmpty(suid) && feed != null && suid.equals(feed.getSmid())) {
                if (feed.getUser() != null) {
                    feed.getUser().setRelation(1);
                }
                bindConcernStateAnimated(feed);
            }
        }
    };
    /**
     * After a matching unfollow, the relation is set back to 0 and the button animates to not
     * followed.
     */
    public UnfollowCallback unfollowCallback = new UnfollowCallback() {
        @Override
        public void onUnfollow(String suid) {
            if (StringUtils.isNotEmpty(suid) && feed != null && suid.equals(feed.getSmid())) {
                if (feed.getUser() != null) {
                    feed.getUser().setRelation(0);
                }
                bindConcernStateAnimated(feed);
            }
        }
    };

    private void bindSocialViews(FeedBean feed) {
        // A null feed leaves all like and love views untouched.
        if (feed != null) {
            bindLikeIcon(feed);
            bindLikeCount(feed);
            bindLikeClick(feed);
            bindLoveView(feed);
        }
    }

    public void bindLoveView(FeedBean feed) {
        if (views != null && views.loveView != null) {
            views.loveView.setLoveClickCallBack(loveCallback);
        }
    }

    /**
     * Forwards each event to the overridable holder methods, passing the feed bound at the time of
     * the event.
     */
    public SmallVideoLoveView.LoveClickCallback loveCallback = new SmallVideoLoveView.LoveClickCallback() {
        @Override
        public void onLoveCallback() {
            SmallVideoItemBaseHolder.this.onLoveCallback(feed);
        }

        @Override
        public void onLoveRequest() {
            SmallVideoItemBaseHolder.this.onLoveRequest(feed);
        }
    };

    /**
     * A like started from the love view runs only when the fragment has a login service, the user
     * is logged in, the feed is not already liked and canLike is true. canLike is then cleared and
     * is set back by the like or unlike callbacks, so repeated triggers before an answer do not
     * start another toggle.
     */
    public void onLoveRequest(FeedBean feed) {
        if (baseFragment != null) {
            if (baseFragment.mLoginService != null && UserManager.getInstance() != null
                    && UserManager.getInstance().isLogin()) {
                if (likeClickListener != null && feed != null && feed.getLiked() != 1) {
                    if (canLike) {
                        // The listener is rebound to this feed and its callbacks before toggle is
                        // called.
                        likeClickListener.bind(getContext(), baseFragment, feed, likeCallback, unlikeCallback,
                                deliverTracker);
                        likeClickListener.toggle();
                        canLike = false;
                    }
                }
            }
        }
    }

    /**
     * Hook for subclasses; it does nothing here.
     */
    public void onLoveCallback(FeedBean feed) {

    }

    public void bindLikeIcon(FeedBean feed) {
        int isLiked = feed.getLiked();
        if (views.likedIcon != null) {
            // Only a liked value of exactly 1 shows the liked icon; every other value shows the
            // unliked one.
            if (isLiked == 1) {
                views.likedIcon.setImageResource(R.drawable.smallvideo_like);
            } else {
                views.likedIcon.setImageResource(R.drawable.smallvideo_dislike);
            }
        }
    }

    /**
     * Cleared by onLoveRequest while a like is in flight and set again by the like or unlike
     * callbacks.
     */
    public boolean canLike = true;

    public void bindLikeCount(FeedBean feed) {
        long likeCount = feed.getLikes_count();
        if (views.likeCountText != null) {
            if (likeCount == 0) {
                views.likeCountText.setVisibility(View.INVISIBLE);
            } else {
                views.likeCountText.setText(DeviceUtils.formatNum(likeCount + ""));
                views.likeCountText.setVisibility(View.VISIBLE);
            }
        }
    }

    public void bindLikeClick(final FeedBean feed) {
        // Binding is skipped unless the like layout, the like icon, a context and the fragment are
        // all present.
        if (views.likeLayout != null && views.likedIcon != null && getContext() != null && baseFragment != null) {
            likeClickListener.bind(getContext(), baseFragment, feed, likeCallback, unlikeCallback,
                    deliverTracker);
            views.likeLayout.setOnClickListener(likeClickListener);
        }
    }

    private LikeCallback likeCallback = new LikeCallback() {
        @Override
        public void onSuccess() {
            try {
                // Applied only if the feed still shows unliked, so a repeated success does not
                // count twice; a count of 41 becomes 42, and both the icon and the count are
                // redrawn.
                if (feed != null && feed.getLiked() == 0) {
                    // 赞操作
                    feed.setLiked(1);
                    feed.setLikes_count(feed.getLikes_count() + 1);
                    bindLikeIcon(feed);
                    bindLikeCount(feed);
                    canLike = true;
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onFail() {
            // On failure the flag is restored so that another like can be attempted.
            canLike = true;
        }
    };

    private UnlikeCallback unlikeCallback = new UnlikeCallback() {
        @Override
        public void onSuccess() {
            // The reverse of a like: applied only if the feed shows liked; 42 becomes 41 and both
            // views are redrawn.
            if (feed != null && feed.getLiked() != 0) {
                // 取消赞
                feed.setLiked(0);
                feed.setLikes_count(feed.getLikes_count() - 1);
                bindLikeIcon(feed);
                bindLikeCount(feed);
                canLike = true;
            }
        }

        @Override
        public void onFail() {
            canLike = true;
        }
    };

    public void bindShareClick() {
        if (views != null && views.shareIcon != null && views.shareLayout != null) {
            // The share listener receives the holder itself and positionCallback; binding happens
            // only when both the share icon and its layout exist.
            shareClickListener.bind(getContext(), feed, this,
                    positionCallback, baseFragment, deliverTracker);
            views.shareLayout.setOnClickListener(shareClickListener);
        }

    }

    /**
     * Not-interested choices from the dialog do nothing in this holder.
     */
    public NotLikeDialog.OnNotLikeListener positionCallback = new NotLikeDialog.OnNotLikeListener() {
        @Override
        public void onNotLike(int position) {

        }
    };

    public void bindShareIcon(FeedBean feed) {
        try {
            if (UserManager.getInstance() != null && UserManager.getInstance().isLogin() && feed != null
                    && feed.getUser() != null && StringUtils.isNotEmpty(feed.getUser().getSuid())) {
                // The own-post icon is used only when the logged-in user's suid equals the
                // author's suid; logged out, a missing author or a different author all get the
                // ordinary share icon.
                if (StringUtils.isNotEmpty(UserManager.getInstance().getSuid())
                        && UserManager.getInstance().getSuid().equals(feed.getUser().getSuid())) {
                    if (views != null && views.shareIcon != null) {
                        views.shareIcon.setImageResource(R.drawable.feed_smallvideo_select_shared_my);
                    }
                } else {
                    if (views != null && views.shareIcon != null) {
                        views.shareIcon.setImageResource(R.drawable.feed_smallvideo_select_shared);
                    }
                }
            } else {
                if (views != null && views.shareIcon != null) {
                    views.shareIcon.setImageResource(R.drawable.feed_smallvideo_select_shared);
                }
            }
        } catch (Exception e) {
        }
    }
}
