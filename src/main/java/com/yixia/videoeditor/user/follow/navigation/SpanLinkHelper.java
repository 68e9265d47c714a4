/*
 * Static helpers that prune follow-feed beans in place and turn TextView text into tappable links.
 * The two filter methods walk a bean's list and remove entries by user nick or object_data type,
 * changing the caller's list. Each link method follows one pattern: enable LinkMovementMethod,
 * copy the current text into a SpannableString, find each nick, topic name or content string by
 * its first occurrence, attach a ClickableSpan, and set the spanned copy back. The spans open a
 * profile through FollowNavigator, a topic page through the router, or a comment page.
 * setMixedLinks also runs its result through EmojiTextProcessor before setting it.
 */
package com.yixia.videoeditor.user.follow.navigation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.TopicsBean;
import com.yixia.bean.feed.comment.statistics.FeedCommentStatisticsBean;
import com.yixia.bean.follow.CommonUserBean;
import com.yixia.bean.follow.FollowMediaBean;
import com.yixia.bean.follow.FollowMineBean;
import com.yixia.bean.follow.FollowingBean;
import com.yixia.bean.follow.PoFollowingBean;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.router.TopicFragmentRouter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.videoeditor.user.follow.page.FollowMineFragment;

import java.util.List;

/**
 * 过滤关注Feed流数据、添加clickableSpan
 */
public class SpanLinkHelper {
    /**
     * Removes, in place, every entry whose from_user is missing or has an empty nick, and every
     * entry whose object_data type is 4 or 7. Null entries stay in the list. A null bean, a null
     * list or an empty list is left untouched.
     */
    public static void filterFollowing(FollowingBean followingBean) {
        if (followingBean != null && followingBean.getList() != null && followingBean.getList().size() > 0) {
            for (int i = 0; i < followingBean.getList().size(); i++) {
                if (followingBean.getList().get(i) != null) {
                    if (followingBean.getList().get(i).getFrom_user() == null
                            || !StringUtils.isNotEmpty(followingBean.getList().get(i).getFrom_user().getNick())) {
                        // Decrementing i after remove makes the loop look at index i again, which
                        // now holds the element that shifted down; without it that element would
                        // be skipped. Example: removing index 2 of [a,b,c,d] leaves [a,b,d], and
                        // the next pass checks d at index 2.
                        followingBean.getList().remove(i);
                        i--;
                    } else {
                        if (followingBean.getList().get(i).getObject_data() != null
                                && (followingBean.getList().get(i).getObject_data().getType() == 4
                                || followingBean.getList().get(i).getObject_data().getType() == 7))
                        {
                            followingBean.getList().remove(i);
                            i--;
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes, in place, each non-null entry whose object_data type is 1, with the same step back
     * after each removal. Null entries and entries without object_data stay.
     */
    public static void filterFollowMine(FollowMineBean followMineBean) {
        if (followMineBean != null && followMineBean.getList() != null && followMineBean.getList().size() > 0) {
            for (int i = 0; i < followMineBean.getList().size(); i++) {
                if (followMineBean.getList().get(i) != null
                        && followMineBean.getList().get(i).getObject_data() != null
                        && followMineBean.getList().get(i).getObject_data().getType() == 1)
                {
                    followMineBean.getList().remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Links each user's nick in the TextView's current text to that user's profile, opened from
     * the given FollowMineFragment. The nicks must already appear in the text, and only the first
     * occurrence of each nick becomes a link.
     */
    public static void setUserLinks(
            final FollowMineFragment fragment,
            final Context context,
            TextView textView,
            final int foregroundColor,
            final List<CommonUserBean> users) {

        // LinkMovementMethod routes touches on the TextView to its ClickableSpans; without it the
        // spans would be drawn but would not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        final CharSequence urlText = textView.getText();
        // Spans are built on a copy of the current text, so the TextView shows none of them until
        // setText at the end.
        SpannableString ss = new SpannableString(urlText);
        if(users != null) {
            for (int i = 0; i < users.size(); i++) {
                // Each user gets its own try block. A null nick makes indexOf throw
                // NullPointerException, and an absent nick gives -1, which setSpan rejects. Either
                // case skips only that user, and the rest still get their links.
                try {
                    final CommonUserBean user = users.get(i);
                    if(user != null) {
                        ClickableSpan s = new ClickableSpan() {
                            @Override
                            public void onClick(View v) {
                                // The tap does nothing unless context and fragment are non-null
                                // and the user has a non-empty suid.
                                if(context != null && fragment != null &&  StringUtils.isNotEmpty(user.getSuid()))
                                    FollowNavigator.openUserProfile(user.getSuid(), fragment);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // Linked text takes foregroundColor and loses the default link
                                // underline.
                                ds.setColor(foregroundColor);
                                ds.setUnderlineText(false);
                            }
                        };
                        // pos1 and pos2 hold the same first-occurrence index, so the span covers
                        // exactly the nick. Example: in "Ann and Bob liked this", nick "Bob" is
                        // found at 8 with length 3, giving the span [8, 11). Two users with the
                        // same nick both land on that first occurrence.
                        int pos1 = urlText.toString().indexOf(user.getNick());
                        int pos2 = urlText.toString().indexOf(user.getNick());
                        int len = user.getNick().length();
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the
                        // link.
                        ss.setSpan(s, pos1, pos2 + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }

        textView.setText(ss);



    }

    /**
     * Same as setUserLinks, but the owner's nick is linked first and then each user's nick, and
     * navigation starts from any BaseFragment. If the owner's nick is also a user's nick, both
     * spans cover the same first occurrence.
     */
    public static void setUserLinksWithOwner(
            final Context context,
            TextView textView,
            final int foregroundColor,
            final CommonUserBean owner,
            final List<CommonUserBean> users,
            final BaseFragment fragment) {

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        final CharSequence urlText = textView.getText();
        SpannableString ss = new SpannableString(urlText);

        if(owner != null) {
            // The owner has its own try block, so a null or absent owner nick does not stop the
            // user links below.
            try {
                ClickableSpan s = new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        if (context != null && fragment != null && StringUtils.isNotEmpty(owner.getSuid()))
                            FollowNavigator.openUserProfile(owner.getSuid(), fragment);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(foregroundColor);
                        ds.setUnderlineText(false);
                    }
                };
                int pos1 = urlText.toString().indexOf(owner.getNick());
                int pos2 = urlText.toString().indexOf(owner.getNick());
                int len = owner.getNick().length();
                ss.setSpan(s, pos1, pos2 + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        if(users != null) {
            for (int i = 0; i < users.size(); i++) {
                try {
                    final CommonUserBean user = users.get(i);
                    if(user != null) {
                        ClickableSpan s = new ClickableSpan() {
                            @Override
                            public void onClick(View v) {
                                if(context != null && fragment != null &&  StringUtils.isNotEmpty(user.getSuid() ))
                                FollowNavigator.openUserProfile(user.getSuid(), fragment);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(foregroundColor);
                                ds.setUnderlineText(false);
                            }
                        };
                        int pos1 = urlText.toString().indexOf(user.getNick());
                        int pos2 = urlText.toString().indexOf(user.getNick());
                        int len = user.getNick().length();
                        ss.setSpan(s, pos1, pos2 + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
        textView.setText(ss);
    }




    /**
     * Links the owner's nick to the owner's profile and each topic name to its topic page. Topic
     * names are found by first occurrence, like nicks, so the text must contain them exactly as
     * given.
     */
    public static void setTopicLinks(
            final Context context,
            TextView textView,
            final int foregroundColor,
            final CommonUserBean owner,
            final List<TopicsBean> topics,
            final BaseFragment fragment) {

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        final CharSequence urlText = textView.getText();
        SpannableString ss = new SpannableString(urlText);

        if(owner != null) {
            try {
                ClickableSpan s1 = new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        if (context != null && fragment != null && StringUtils.isNotEmpty(owner.getSuid()))
                            FollowNavigator.openUserProfile(owner.getSuid(), fragment);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(foregroundColor);
                        ds.setUnderlineText(false);
                    }
                };
                int pos_1 = urlText.toString().indexOf(owner.getNick());
                int pos_2 = urlText.toString().indexOf(owner.getNick());
                int len1 = owner.getNick().length();
                ss.setSpan(s1, pos_1, pos_2 + len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        if(topics != null) {
            for (int i = 0; i < topics.size(); i++) {
                // Per-topic try block: a null or absent topic name skips only that topic.
                try {
                    final TopicsBean topic = topics.get(i);
                    if(topic != null) {
                        ClickableSpan s2 = new ClickableSpan() {
                            @Override
                            public void onClick(View v) {
                                // The topic page opens only for a non-empty stid, which it
                                // receives under the key "stid".
                                if(context != null && fragment != null &&  StringUtils.isNotEmpty(topic.getStid() ))
                                {

                                    // The router supplies both the topic fragment and its argument
                                    // bundle. The bundle is filled and attached before the
                                    // fragment starts. The casts require that fragment's parent is
                                    // a BaseFragment and that the router's fragment is a
                                    // FragmentHolder. The new page is started from the parent, not
                                    // from fragment itself.
                                    RouterCall routerCall = new YxRouter().createRouterService(context, TopicFragmentRouter.class).startTopicFragment();
                                    Fragment fragment2 = routerCall.getV4Fragment();
                                    Bundle localBundle = routerCall.getBundleData();
                                    localBundle.putString("stid", topic.getStid());
                                    fragment2.setArguments(localBundle);
                                    ((BaseFragment) fragment.getParentFragment()).start((FragmentHolder) fragment2);
                                }

                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(foregroundColor);
                                ds.setUnderlineText(false);
                            }
                        };
                        int pos1 = urlText.toString().indexOf(topic.getName());
                        int pos2 = urlText.toString().indexOf(topic.getName());
                        int len2 = topic.getName().length();
                        ss.setSpan(s2, pos1, pos2 + len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
        textView.setText(ss);
    }

    /**
     * Links the owner and users to profiles and the comment content to the feed's comment page.
     * Only the content uses foregroundColorHighLight.
     */
    public static void setMixedLinks(
            final Context context,
            TextView textView,
            final int foregroundColor,
            final int foregroundColorHighLight,
            final BaseFragment fragment,
            final CommonUserBean owner,
            final List<CommonUserBean> users,
            final long createTime,
            final FollowMediaBean mediaBean,
            final String content
    ) {

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        final CharSequence urlText = textView.getText();
        SpannableString ss = new SpannableString(urlText);

        // Owner and user links follow the same first-occurrence rule as setUserLinksWithOwner, and
        // the content link is added on top of them.
        if(owner != null) {
            try {
                ClickableSpan s1 = new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        if (context != null && fragment != null && StringUtils.isNotEmpty(owner.getSuid()))
                            FollowNavigator.openUserProfile(owner.getSuid(), fragment);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(foregroundColor);
                        ds.setUnderlineText(false);
                    }
                };
                int pos_1 = urlText.toString().indexOf(owner.getNick());
                int pos_2 = urlText.toString().indexOf(owner.getNick());
                int len1 = owner.getNick().length();
                ss.setSpan(s1, pos_1, pos_2 + len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        if(users != null) {
            for (int i = 0; i < users.size(); i++) {
                try {
                    final CommonUserBean user = users.get(i);
                    if(user != null) {
                        ClickableSpan s2 = new ClickableSpan() {
                            @Override
                            public void onClick(View v) {
                                if(context != null && fragment != null &&  StringUtils.isNotEmpty(user.getSuid() ))
                                    FollowNavigator.openUserProfile(user.getSuid(), fragment);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(foregroundColor);
                                ds.setUnderlineText(false);
                            }
                        };
                        int pos1 = urlText.toString().indexOf(user.getNick());
                        int pos2 = urlText.toString().indexOf(user.getNick());
                        int len2 = user.getNick().length();
                        ss.setSpan(s2, pos1, pos2 + len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }

        // The content span covers the first occurrence of content in the text. If the same string
        // appears earlier, for example inside a nick, the link lands there instead.
        try{
            if(StringUtils.isNotEmpty(content)){
                ClickableSpan s3 = new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        // The comment page opens only with a media bean that has a non-empty smid
                        // and with a non-null owner. The smid, the owner's suid and a statistics
                        // bean go to FollowNavigator.openFeedComment.
                        if(mediaBean != null && StringUtils.isNotEmpty(mediaBean.getSmid()) && owner != null) {
                            FeedCommentStatisticsBean feedCommentStatisticsBean = new FeedCommentStatisticsBean();
                            // Source and module are the string forms of DeliverConstants values,
                            // and the impression id is left empty.
                            feedCommentStatisticsBean.setSource(String.valueOf(DeliverConstants.ContentType.music));
                            feedCommentStatisticsBean.setSmid(mediaBean.getSmid());
                            feedCommentStatisticsBean.setImpressionId("");
                            feedCommentStatisticsBean.setModule(String.valueOf(DeliverConstants.PlayState.end));
                            FollowNavigator.openFeedComment(context, mediaBean.getSmid(), owner.getSuid(), feedCommentStatisticsBean);
                        }

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {

                        ds.setColor(foregroundColorHighLight);
                        ds.setUnderlineText(false);
                    }
                };
                int pos3 = urlText.toString().indexOf(content);
                int pos4 = urlText.toString().indexOf(content);
                int len3 = content.length();
                ss.setSpan(s3, pos3, pos4 + len3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // Emoji spans are added only when content is non-empty. Otherwise the linked text is set
        // without them. Emoji size follows the TextView's line height.
        SpannableString spannableString = null;
        int textViewSize = 0;
        // Besides non-empty content, the emoji pass also needs a non-null context and TextView.
        // The line height sets the emoji size so emoji match the text.
        if(context != null && StringUtils.isNotEmpty(content) && textView != null) {
            textViewSize = textView.getLineHeight();
            EmojiTextProcessor textProcessor = new EmojiTextProcessor(context, textViewSize);
            // handle returns Object, so the result is cast back to SpannableString before it is
            // set.
            spannableString = (SpannableString) textProcessor.handle(ss);
        }


        // spannableString is non-null only when the emoji pass ran; otherwise the linked copy ss
        // is set.
        if (textView != null) {
            if (spannableString != null) {
                textView.setText(spannableString);
            } else {
                textView.setText(ss);
            }
        }
    }
}
