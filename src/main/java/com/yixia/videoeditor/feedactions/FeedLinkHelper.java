/*
 * Adds tappable spans to feed text already shown in a TextView, and provides the page navigation,
 * share and report dialogs, count formatting, size animation and image-directory lookup that feed
 * items use. The linkify methods read the view's current text, find "@nick" mentions with
 * indexOfMention and "#topic#" markers, attach ClickableSpans, and then set the spanned text back
 * on the view. Taps open user or topic pages through router-created fragments, which are started
 * via ViewPagerFragmentUtils from the given BaseFragment. Topic, author-name and comment spans,
 * and openFeedDetail, share one static lastClickTime, so they ignore taps that come less than a
 * second after the last handled one.
 */
package com.yixia.videoeditor.feedactions;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.yixia.base.manager.AppInfo;
import com.yixia.base.account.UserManager;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.AtBean;
import com.yixia.bean.feed.base.AtUserBean;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FriendsLikeBean;
import com.yixia.bean.feed.base.MetaDataBean;
import com.yixia.bean.feed.base.RecommendFriendId;
import com.yixia.bean.feed.base.TopicsBean;
import com.yixia.bean.feed.base.UserBean;
import com.yixia.bean.feed.comment.POCommentDetailBean;
import com.yixia.bean.feed.comment.statistics.FeedCommentStatisticsBean;
import com.yixia.bridge.page.PageController;
import com.yixia.bridge.callback.UserSettings;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.miaopai.faxian.ui.ui.BackFindActivity;
import com.yixia.mpfeed.R;
import com.yixia.router.FeedCommentRouterApi;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.TopicFragmentRouter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.ViewPagerFragmentUtils;
import com.yixia.video.videoeditor.view.BindPhoneDialog;
import com.yixia.video.videoeditor.view.ShareDialog;
import com.yixia.videoeditor.comment.span.TextSpanFormatter;
import com.yixia.videoeditor.home.action.FeedApi;
import com.yixia.videoeditor.home.actions.ShareDialogClickListener;
import com.yixia.videoeditor.home.ui.LikedPlayFragment;
import com.yixia.videoeditor.home.view.CommentTextView;
import com.yixia.videoeditor.notinterest.NotInterestDialog;
import com.yixia.videoeditor.player.PlayerControl;
import com.yixia.widget.dialog.ConfirmDialog;
import com.yixia.widget.toast.ToastUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态中的快链功能
 */
public class FeedLinkHelper {

    private static long lastClickTime;

    public interface AtUserCallback {
        public void onAtUserClicked(Context context, AtUserBean atUserBean);
    }

    /**
     * Returns true only for non-null text that contains '@'. Null or text without '@' gives false.
     */
    public static boolean hasAtSymbol(String text) {
        if (text != null && text.indexOf("@") != -1) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Index of the first "@nick" in text that does not start a longer mention of ats, or -1. With
     * "Al" and "Alice" mentioned, "@Alice hi @Al" gives 10 for "Al".
     */
    public static int indexOfMention(String text, String nick, List<AtBean> ats) {
        // The list includes the nick being searched, but its "@nick" is never longer than itself,
        // so only other, longer nicks can rule out a match.
        List<String> nicks = new ArrayList<>();
        for (AtBean other : ats) {
            nicks.add(other.getNick());
        }
        return indexOfNick(text, nick, nicks);
    }

    /** indexOfMention for mentions given by their nicks. */
    public static int indexOfNick(String text, String nick, List<String> nicks) {
        // Finds the earliest "@nick" that is not the start of a longer mentioned "@other". For
        // example, "@Al @Alice" returns 0 at once, because "@Alice" does not start at index 0.
        String at = "@" + nick;
        int start = text.indexOf(at);
        while (start != -1) {
            boolean inLonger = false;
            for (String other : nicks) {
                String longer = "@" + other;
                // Only strictly longer nicks that also match at this exact position disqualify a
                // match. An equal or shorter nick, or a longer nick found elsewhere in the text,
                // has no effect.
                if (longer.length() > at.length() && text.startsWith(longer, start)) {
                    inLonger = true;
                    break;
                }
            }
            if (!inLonger) {
                return start;
            }
            // Searching resumes one character later, so overlapping or adjacent occurrences are
            // still checked. The loop ends with -1 when no qualifying occurrence is left.
            start = text.indexOf(at, start + 1);
        }
        return -1;
    }

    /**
     * 针对 at 大V  和 话题的span
     */
    public static void applyAtAndTopicSpans(final Context context, final TextView textView,
                                            final List<AtBean> atList, List<TopicsBean> topics, BaseFragment baseFragment, String color) {
        // toString() never returns null, so in effect only the check for '#' or '@' decides. Text
        // without either marker keeps its size and gets no spans.
        final String txt = textView.getText().toString();
        if (txt != null && (txt.indexOf("#") != -1 || txt.indexOf("@") != -1)) {
            // TextView.setTextSize(float) takes scaled pixels, so this is 12sp, and it is applied
            // only when a marker is present.
            textView.setTextSize(12);
            linkifyText(context, textView, atList, topics, color, baseFragment);
        }

    }

    private static void linkifyText(final Context context, final TextView textView,
                                    final List<AtBean> atList, final List<TopicsBean> topics, final String color, final BaseFragment fragment) {
        try {
            // Without a link-aware movement method, ClickableSpans draw but never receive taps.
            textView.setMovementMethod(CommentTextView.TouchLinkMovementMethod.getInstance());
            CharSequence txt = textView.getText();
            SpannableString spannableString = new SpannableString(txt);
            if (atList != null && atList.size() > 0) {
                for (int i = 0; i < atList.size(); i++) {
                    final AtBean atBean = atList.get(i);
                    // Only the first qualifying occurrence of each nick is linked. A nick that
                    // appears twice gets one span, and a nick that is not in the text is skipped.
                    if (indexOfMention(txt.toString(), atBean.getNick(), atList) != -1) {
                        ClickableSpan atSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View v) {
                                // Records which nick was tapped on the view before navigating, so
                                // code that reads the tag can tell which link fired. These mention
                                // taps are not debounced.
                                if (textView != null) {
                                    textView.setTag(atBean.getNick());
                                }
                                if (context != null) {
                                    openUserPage(context, atBean.getSuid(), fragment);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // The color string is parsed each time the span is drawn, so it
                                // must be a form Color.parseColor accepts, such as "#5495ff".
                                ds.setColor(Color.parseColor(color));
                                ds.setUnderlineText(false);
                            }
                        };
                        // This repeats the search from the check above and gets the same index.
                        // The span then runs over the full "@nick", so "@Al hi" with nick "Al"
                        // gives 0..3.
                        int start = indexOfMention(txt.toString(), atBean.getNick(), atList);
                        int end = start;
                        spannableString.setSpan(atSpan, start, end + (("@" + atBean.getNick())).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            if (topics != null && topics.size() > 0) {
                for (int i = 0; i < topics.size(); i++) {
                    final String name = topics.get(i).getName();
                    final String stid = topics.get(i).getStid();
                    // A topic is linked only when it appears wrapped in '#' on both sides. A bare
                    // name without the markers stays plain.
                    if (txt.toString().indexOf("#" + name + "#") != -1) {
                        ClickableSpan topicSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View v) {
                                // For example, with lastClickTime at 10000 a tap at 10600 is
                                // ignored, because 600 is under 1000. The stamp stays at 10000, so
                                // a tap at 11001 is handled.
                                boolean isFastClick = (System.currentTimeMillis() - lastClickTime) < 1000 ? true : false;
                                if (!isFastClick) {
                                    if (textView != null) {
                                        textView.setTag(name);
                                    }
                                    if (context != null) {
                                        openTopicPage(context, stid, fragment);
                                    }
                                    // The stamp is updated only for handled taps, so ignored taps
                                    // do not extend the quiet window.
                                    lastClickTime = System.currentTimeMillis();
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(Color.parseColor(color));
                                ds.setUnderlineText(false);
                            }
                        };
                        // The span covers the first "#name#". For "go #fun# now" it is 3..8.
                        int start = txt.toString().indexOf("#" + name + "#");
                        int end = start;
                        spannableString.setSpan(topicSpan, start, end + (("#" + name + "#")).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }
            }

            // Setting the text is the last step, so the view only changes after every span was
            // attached.
            textView.setText(spannableString);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always passes a fixed "#5495ff" as the mention color, and the caller's color becomes the
     * color of the leading author-name span. The length of description marks where that name span
     * ends in the view's text.
     */
    public static void linkifyFeedText(final FeedBean feed, final Context context, final TextView textView,
                                       String description, final String suid, final List<AtBean> atList,
                                       final List<TopicsBean> topics, final BaseFragment baseFragment,
                                       String color, final UserSettings userSettings) {
        final String txt = textView.getText().toString();
        if (txt != null) {
            // Unlike applyAtAndTopicSpans, the 12sp size is set for every text here, not only text
            // that contains markers.
            textView.setTextSize(12);
            applyFeedSpans(feed, context, textView, description, suid, atList, topics,
                    "#5495ff", baseFragment, color, userSettings);
        }

    }

    /**
     * The view's text is taken to be a prefix of orginDes.length() characters, then one separator
     * character, then the rest. The prefix opens the author's profile, mentions and topics open
     * their pages, and the rest opens the comment page. A prefix longer than the text makes
     * setSpan throw, and the catch leaves the view unchanged.
     */
    private static void applyFeedSpans(final FeedBean feed, final Context context, final TextView textView,
                                       final String orginDes, final String suid, final List<AtBean> atList,
                                       final List<TopicsBean> topics, final String atColor, final BaseFragment fragment,
                                       final String nickColor, final UserSettings userSettings) {
        try {
            textView.setMovementMethod(CommentTextView.TouchLinkMovementMethod.getInstance());
            CharSequence des = textView.getText();
            // Joining a CharSequence with " " produces a plain String, so spans already on the
            // view's text are dropped. The added space makes des one character longer, which also
            // moves the end of the comment span.
            if (StringUtils.isNotEmpty(des.toString()) && des.toString().endsWith("#")) {
                des = des + " ";
            }
            int lineHeight = textView.getLineHeight();
            // Built from the view's line height and applied at the end to the fully spanned text.
            TextSpanFormatter subSpan = new TextSpanFormatter(context, lineHeight);
            SpannableString sSpan = new SpannableString(des);
            ClickableSpan nickSpan = new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    boolean isFastClick = (System.currentTimeMillis() - lastClickTime) < 1000 ? true : false;
                    if (!isFastClick) {
                        // Opens the author's profile only after checkLogin succeeds. The debounce
                        // stamp is set even when login fails, because the update sits outside that
                        // check.
                        if (fragment.mLoginService.checkLogin(context)) {
                            openUserProfile(context, fragment, suid);
                        }
                        lastClickTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor(nickColor));
                    ds.setUnderlineText(false); // 去掉下划线
                }
            };
            // The name span starts at 0, so it also covers any mention or topic that falls within
            // the prefix.
            sSpan.setSpan(nickSpan, 0, orginDes.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (atList != null && atList.size() > 0) {
                for (int i = 0; i < atList.size(); i++) {
                    final AtBean atBean = atList.get(i);
                    // Mentions are searched in des, which may carry the appended space. Indices
                    // stay valid because the space only ever comes at the end.
                    if (indexOfMention(des.toString(), atBean.getNick(), atList) != -1) {
                        ClickableSpan atSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View v) {
                                if (textView != null) {
                                    textView.setTag(atBean.getNick());
                                }
                                if (context != null) {
                                    openUserPage(context, atBean.getSuid(), fragment);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(Color.parseColor(atColor));
                                ds.setUnderlineText(false);
                            }
                        };
                        int start = indexOfMention(des.toString(), atBean.getNick(), atList);
                        int end = start;
                        sSpan.setSpan(atSpan, start, end + (("@" + atBean.getNick())).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            // Unlike linkifyText, topics is not null-checked here. A null list throws, and the
            // catch leaves the view's text unspanned.
            for (int i = 0; i < topics.size(); i++) {
                final String name = topics.get(i).getName();
                final String stid = topics.get(i).getStid();
                if (des.toString().indexOf("#" + name + "#") != -1) {
                    ClickableSpan topicSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View v) {
                            boolean isFastClick = (System.currentTimeMillis() - lastClickTime) < 1000 ? true : false;
                            if (!isFastClick) {
                                if (textView != null) {
                                    textView.setTag(name);
                                }
                                if (context != null) {
                                    openTopicPage(context, stid, fragment);
                                }
                                lastClickTime = System.currentTimeMillis();
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // The topic color is fixed here and does not come from atColor or
                            // nickColor.
                            ds.setColor(Color.parseColor("#5495ff"));
                            ds.setUnderlineText(false);
                        }
                    };
                    int start = des.toString().indexOf("#" + name + "#");
                    int end = start;
                    sSpan.setSpan(topicSpan, start, end + (("#" + name + "#")).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }


            // Opens the comment page for this feed and builds the detail bean from the feed: its
            // smid as scid, its creation time and description, and the author's suid, avatar, nick
            // and v when a user is present.
            ClickableSpan commentSpan = new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    boolean isFastClick = (System.currentTimeMillis() - lastClickTime) < 1000 ? true : false;
                    // A tap is handled only when it is outside the debounce window and the
                    // fragment and its login service both exist. Past that point the stamp is set
                    // even if login fails or feed is null.
                    if (!isFastClick && fragment != null && fragment.mLoginService != null) {
                        if (fragment.mLoginService.checkLogin(context)) {
                            if (feed != null) {
                                String itemId = feed.getSmid();
                                FeedCommentRouterApi apiCommnet = new YxRouter().
                                        createRouterService(context, FeedCommentRouterApi.class);
                                POCommentDetailBean poCommentDetailBean = new POCommentDetailBean();
                                poCommentDetailBean.setCreateTime(feed.getCreated_at());
                                poCommentDetailBean.setContent(feed.getDescription());
                                poCommentDetailBean.setScid(itemId);
                                UserBean userBean = feed.getUser();
                                if (userBean != null) {
                                    poCommentDetailBean.setSuid(userBean.getSuid());
                                    poCommentDetailBean.setIcon(userBean.getAvatar());
                                    poCommentDetailBean.setNick(userBean.getNick());
                                    poCommentDetailBean.setV(userBean.getV());
                                }
                                if (userSettings != null) {
                                    userSettings.setViewCommented(DeliverConstants.SendMode.timing);
                                }
                                FeedCommentStatisticsBean feedCommentStatisticsBean = new FeedCommentStatisticsBean();
                                // Uses the settings' source when settings exist. Otherwise it
                                // falls back to the topic content-type constant, turned into a
                                // string.
                                String source = userSettings != null ?
                                        String.valueOf(userSettings.getSource()) :
                                        DeliverConstants.ContentType.topic + "";
                                feedCommentStatisticsBean.setSource(source);
                                feed.getItemType();
                                feedCommentStatisticsBean.setModule
                                        (DeliverConstants.PlayState.end + "");
                                feedCommentStatisticsBean.setImpressionId(feed.getImpression_id());
                                // scid was set from the feed's smid above, so this passes the same
                                // id.
                                feedCommentStatisticsBean.setSmid(poCommentDetailBean.getScid());
                                apiCommnet.goToFeedComment(poCommentDetailBean,
                                        false, feedCommentStatisticsBean);
                            }
                        }
                        lastClickTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // 评论区域不改变文字样式
                }
            };
            // The span starts one character after the author prefix, so the separator belongs to
            // no span. For example, orginDes "Bob" with text "Bob: nice" gives a name span of 0..3
            // and a comment span of 4..9.
            sSpan.setSpan(commentSpan, orginDes.length() + 1, des.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The formatter's result is cast, so it must return a SpannableString. A different
            // type throws ClassCastException, the catch handles it, and the view keeps its old
            // text.
            SpannableString spannableString = (SpannableString) subSpan.handle(sSpan);
            textView.setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the profile page for suid. When it matches the signed-in user's suid, it starts the
     * router's own-page fragment with showBack true; otherwise it starts the ordinary profile
     * page. Both get suid in a new Bundle. The router fragment must implement FragmentHolder for
     * the cast to work. suid is dereferenced only when a user is signed in with a non-empty suid,
     * because the && checks stop earlier otherwise.
     */
    public static void openUserPage(Context context, String suid, BaseFragment fragment) {

        FragmentMypageRouter fragmentMypageRouter = new YxRouter().createRouterService(context, FragmentMypageRouter.class);
        if (UserManager.getInstance().getUserInfo() != null && StringUtils.isNotEmpty(UserManager.getInstance().getSuid())
                && suid.equals(UserManager.getInstance().getSuid())) {
            RouterCall call = fragmentMypageRouter.startMyFragment();
            Fragment fragment1 = call.getV4Fragment();
            Bundle bundle = new Bundle();
            bundle.putString("suid", suid);
            bundle.putBoolean("showBack", true);
            fragment1.setArguments(bundle);
            ViewPagerFragmentUtils.resolveFragment(fragment).start((FragmentHolder) fragment1);
        } else {
            RouterCall call = fragmentMypageRouter.startMypage();
            Fragment fragment1 = call.getV4Fragment();
            Bundle bundle = new Bundle();
            bundle.putString("suid", suid);
            fragment1.setArguments(bundle);
            ViewPagerFragmentUtils.resolveFragment(fragment).start((FragmentHolder) fragment1);
        }
    }


    /**
     * Returns 1 only for an exact, case-sensitive "video". "image", any other value, null and
     * empty all give 0.
     */
    public static int isVideoMeta(String type) {
        if (!StringUtils.isEmpty(type)) {
            if ("image".equals(type)) {
                return 0;
            } else {
                if ("video".equals(type)) {
                    return 1;
                } else {
                    return 0;
                }
            }
        } else {
            return 0;
        }
    }

    /**
     * Adds stid to the router call's own bundle rather than a new one, so extras the router
     * already placed there are kept.
     */
    private static void openTopicPage(Context context, String stid, BaseFragment baseFragment) {
        RouterCall routerCall = new YxRouter().createRouterService(context, TopicFragmentRouter.class).startTopicFragment();
        Fragment fragment = routerCall.getV4Fragment();
        Bundle bundle = routerCall.getBundleData();
        bundle.putString("stid", stid);
        fragment.setArguments(bundle);
        ViewPagerFragmentUtils.resolveFragment(baseFragment).start((FragmentHolder) fragment);
    }

    /**
     * Makes the same own-page or other-page choice as openUserPage, but calls equals on the
     * signed-in user's suid. A null suid is therefore compared without being dereferenced and
     * selects the ordinary page. showBack is added only for the own page, and suid is added in
     * both cases.
     */
    private static void openUserProfile(Context context, BaseFragment fragment, String suid) {
        FragmentMypageRouter fragmentMypageRouter = new YxRouter().createRouterService(context, FragmentMypageRouter.class);
        Fragment MypageFragment = null;
        RouterCall call = null;
        Bundle bundle = new Bundle();
        if (UserManager.getInstance() != null && UserManager.getInstance().getUserInfo() != null && StringUtils.isNotEmpty(
                UserManager.getInstance().getUserInfo().getSuid()) && UserManager.getInstance().getUserInfo().getSuid().equals(suid)) {
            call = fragmentMypageRouter.startMyFragment();
            bundle.putBoolean("showBack", true);
        } else {
            call = fragmentMypageRouter.startMypage();
        }

        MypageFragment = call.getV4Fragment();
        bundle.putString("suid", suid);

        MypageFragment.setArguments(bundle);
        ViewPagerFragmentUtils.resolveFragment(fragment).start((FragmentHolder) MypageFragment);
    }


    /**
     * Shows the share dialog at the bottom first, then sets which entries are visible. The feed's
     * owner sees delete but not report, and others see report but not delete. isPrivate sets both
     * share-to-friend visibility and the flag bound into the listener. feed.getUser() must be
     * non-null, and the returned dialog is already showing.
     */
    public static ShareDialog createFeedPopup(Context context,
                                              FeedBean feed, int position,
                                              NotInterestDialog.OnDislikeListener onDislikeListener,
                                              PlayerControl playerController,
                                              FeedApi feedApi, UserSettings userSettings,
                                              BaseFragment fragment, boolean isPrivate) {
        ShareDialog dialog = new ShareDialog(context, false);
        dialog.showAt(Gravity.BOTTOM);

        if (feed.getUser().getSuid().equals(UserManager.getInstance().getSuid())) {
            dialog.setVideoDeleteVisible(true);
            dialog.setReportVisible(false);
        } else {
            dialog.setVideoDeleteVisible(false);
            dialog.setReportVisible(true);
        }

        dialog.setGoHomeVisible(true);

        dialog.setShareFriendVisible(isPrivate);
        dialog.setCopyUrlVisible(true);

        ShareDialogClickListener actions = new ShareDialogClickListener();
        actions.bind(position, feed, context, dialog, onDislikeListener,
                playerController, feedApi, userSettings, fragment, isPrivate);
        dialog.setListener(actions);
        return dialog;
    }

    /**
     * Takes the same steps as createFeedPopup, with outLinkShow controlling share-to-friend
     * visibility and the listener flag.
     */
    public static ShareDialog createFeedPopupVariant(Context context,
                                                     FeedBean feed, int position,
                                                     NotInterestDialog.OnDislikeListener onDislikeListener,
                                                     PlayerControl playerController,
                                                     FeedApi feedApi, UserSettings userSettings,
                                                     BaseFragment fragment, boolean outLinkShow) {
        ShareDialog dialog = new ShareDialog(context, false);
        dialog.showAt(Gravity.BOTTOM);
        if (feed.getUser().getSuid().equals(UserManager.getInstance().getSuid())) {
            dialog.setVideoDeleteVisible(true);
            dialog.setReportVisible(false);
        } else {
            dialog.setVideoDeleteVisible(false);
            dialog.setReportVisible(true);
        }
        dialog.setGoHomeVisible(true);
        dialog.setShareFriendVisible(outLinkShow);
        dialog.setCopyUrlVisible(true);
        ShareDialogClickListener actions = new ShareDialogClickListener();
        actions.bind(position, feed, context, dialog, onDislikeListener,
                playerController, feedApi, userSettings, fragment, outLinkShow);
        dialog.setListener(actions);
        return dialog;
    }

    /**
     * Makes no owner check: report and not-interested are always shown, and delete visibility is
     * left at the dialog's default. The listener gets source through setSource before bind.
     */
    public static ShareDialog createTypedFeedPopup(int source, Context context,
                                                   FeedBean feed, int position,
                                                   NotInterestDialog.OnDislikeListener onDislikeListener,
                                                   PlayerControl playerController,
                                                   FeedApi feedApi, UserSettings userSettings,
                                                   BaseFragment fragment, boolean outLinkShow) {
        ShareDialog dialog = new ShareDialog(context, false);
        dialog.showAt(Gravity.BOTTOM);
        dialog.setGoHomeVisible(true);
        dialog.setNotLikeVisible(true);
        dialog.setCopyUrlVisible(true);
        dialog.setReportVisible(true);
        dialog.setShareFriendVisible(outLinkShow);

        ShareDialogClickListener actions = new ShareDialogClickListener();
        actions.setSource(source);
        actions.bind(position, feed, context, dialog, onDislikeListener,
                playerController, feedApi, userSettings, fragment, outLinkShow);
        dialog.setListener(actions);
        return dialog;
    }

    /**
     * Only the confirm button shows the success toast and calls setReport. Cancel just dismisses.
     */
    public static void showReportDialog(final Context context, final UserSettings userSettings) {
        final DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                ToastUtils.showToast(R.string.report_video_success);
                dialog.dismiss();
                if (userSettings != null) {
                    // Reports the event in timing send mode, and only when settings were given.
                    // The toast and dismiss happen either way.
                    userSettings.setReport(DeliverConstants.SendMode.timing);
                }
            }
        };
        final ConfirmDialog confirm = new ConfirmDialog.ConfirmDialogBuilder(
                context)
                .setMessage(context.getString(R.string.confirm_report))
                .setNegativeButton(context.getString(R.string.block_user_canle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(context.getString(R.string.block_user_confirm), positive).create();
        // Taps outside do not close the dialog, so the user must pick one of the two buttons.
        confirm.setCanceledOnTouchOutside(false);
        confirm.show();
    }

    /**
     * Shows the bind-phone dialog only when the user's uploaded-contacts flag is not 1, the top
     * activity is a PageController, context is non-null, and RecommendFriendId.isShowBindPhone is
     * false. getUserInfo() is dereferenced first, so a signed-in user is required.
     */
    public static void showBindPhoneTip(Context context) {
        Activity topActivity = AppInfo.getInstance().getTopActivity();
        if (UserManager.getInstance().getUserInfo().getUploaded_contacts() != 1
                && topActivity != null
                && context != null
                && topActivity instanceof PageController) {
            if (!RecommendFriendId.isShowBindPhone) {
                BindPhoneDialog dialog = new BindPhoneDialog(context);
                dialog.showDialog();
            }
        }
    }

    /**
     * Same conditions as showBindPhoneTip, except the top activity must be a BackFindActivity.
     */
    public static void showBindPhoneTipOnBackFind(Context context) {
        Activity topActivity = AppInfo.getInstance().getTopActivity();
        if (UserManager.getInstance().getUserInfo().getUploaded_contacts() != 1
                && topActivity != null
                && context != null
                && topActivity instanceof BackFindActivity) {
            if (!RecommendFriendId.isShowBindPhone) {
                BindPhoneDialog dialog = new BindPhoneDialog(context);
                dialog.showDialog();
            }
        }
    }

    /**
     * Parses the count as a double and formats it with grouping and no fraction digits. For
     * example, "1234567" becomes "1,234,567" and "12.6" rounds to "13". DecimalFormat uses the
     * default locale's symbols, so the separator can differ. Null, empty or unparseable input
     * gives "1".
     */
    public static String formatCount(String playCount) {
        String result = "1";
        try {
            if (StringUtils.isNotEmpty(playCount)) {
                result = new DecimalFormat(",###").format(Double.parseDouble(playCount));
            }
        } catch (Exception e) {
            result = "1";
        }
        return result;
    }

    /**
     * Opens the like-and-play page for a feed, sharing the debounce stamp with the spans. The
     * stamp is set even when login fails. The feed's smid is stored under the "suid" key.
     * meta_data must hold at least one entry, because only the first one is read.
     */
    public static void openFeedDetail(BaseFragment fragment, Context context, final FeedBean feed) {
        boolean isFastClick = (System.currentTimeMillis() - lastClickTime) < 1000 ? true : false;
        if (!isFastClick) {
            if (fragment.mLoginService.checkLogin(context)) {
                LikedPlayFragment likedPlayerFragment = new LikedPlayFragment();
                Bundle bundle = new Bundle();
                String suid = feed.getSmid();

                List<MetaDataBean> metaDataList = feed.getMeta_data();
                MetaDataBean mobj = metaDataList.get(0);
                String type = mobj.getType();
                int metaType = FeedLinkHelper.isVideoMeta(type);
                int viewsCount = 0;
                // views_count is passed only for video metadata and is 0 for images.
                if (metaType == 1) {
                    viewsCount = mobj.getViews_count();
                }
                bundle.putString("suid", suid);
                bundle.putInt("metaType", metaType);
                bundle.putInt("views_count", viewsCount);
                int liked = feed.getLikes_count();

                // 在这里加上好友点赞的数量
                if (feed.getAnnotations() != null) {
                    if (feed.getAnnotations().getFriends_like() != null) {
                        // For example, a feed with 10 likes and 3 friends' likes passes
                        // liked_count 13. Missing annotations or friends_like add nothing.
                        liked += feed.getAnnotations().getFriends_like().size();
                    }
                }
                bundle.putInt("liked_count", liked);
                likedPlayerFragment.setArguments(bundle);
                ViewPagerFragmentUtils.resolveFragment(fragment).start(likedPlayerFragment);
            }
            lastClickTime = System.currentTimeMillis();
        }
    }

    /**
     * Links each friend's nick inside sSpan using indices taken from streamTitle, so sSpan must
     * hold the same text. It then adds one span over the whole title that opens the feed detail.
     * The feed's annotations and friends_like list must be non-null.
     */
    public static void linkFriendsLikes(final FeedBean feed, SpannableString sSpan, final Context context, final BaseFragment fragment, String streamTitle) {

        for (int i = 0; i < feed.getAnnotations().getFriends_like().size(); i++) {
            final FriendsLikeBean friendsLikeBean = feed.getAnnotations().getFriends_like().get(i);
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String suid = friendsLikeBean.getSuid();
                    openUserPage(context, suid, fragment);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // The override skips super, so the link keeps the text's color and only loses
                    // the underline.
                    ds.setUnderlineText(false);
                }
            };
            // Uses the first occurrence of the nick anywhere in the title. A nick that is missing
            // gives -1, and setSpan then throws.
            int start = streamTitle.indexOf(friendsLikeBean.getNick());
            int end = streamTitle.indexOf(friendsLikeBean.getNick());
            sSpan.setSpan(clickSpan, start, end + friendsLikeBean.getNick().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        ClickableSpan liked = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                openFeedDetail(fragment, context, feed);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // The whole-title span also overlaps every friend span, so both kinds of span cover each
        // nick.
        sSpan.setSpan(liked, 0, streamTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Animates width and height together, so the view stays square. Values are layout-param
     * pixels, for example 0 to 120 over 300 ms, and each frame calls requestLayout. The view must
     * already have layout params.
     */
    public static void animateViewSize(final View view, final int start, final int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator
                        .getAnimatedValue();
                view.getLayoutParams().height = value;
                view.getLayoutParams().width = value;
                view.requestLayout();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Returns the path only; it does not create the directory.
     */
    public static String getImageDownloadPath(Context context) {
        return getImageCacheDir(context).getPath() + "/img_down";
    }

    /**
     * Uses internal files storage when external storage is not mounted, and otherwise the app's
     * external files root. getExternalFilesDir can return null, and the resulting exception is
     * caught so it falls through to the fixed path. A null context also gets that fixed path.
     */
    private static File getImageCacheDir(Context mContext) {
        if (mContext != null) {
            File cacheDir = null;
            if (!Environment.MEDIA_MOUNTED.equals(getStorageState())) {
                cacheDir = mContext.getFilesDir();
            } else {
                try {
                    cacheDir = new File(mContext.getExternalFilesDir("").getPath());
                } catch (Exception e) {
                    // 无法取得外部目录时使用默认目录
                }
            }

            if (cacheDir != null) {
                return cacheDir;
            }
        }
        File defaultCacheDir = new File("/mnt/sdcard/Android/data/com.yixia.xg/files");
        return defaultCacheDir;
    }


    /**
     * Function:获取SD卡信息
     */
    private final static String getStorageState() {
        String exStorageState = "";
        try {
            exStorageState = Environment.getExternalStorageState();
        } catch (Exception e) {
        }
        return exStorageState;
    }

}
