/*
 * Builds a comment's display text by passing a SpannableString through an emoji handler chained to
 * an @mention handler, then reads the resulting spans. Each format call builds both handlers again
 * and registers one mentioned user id with its nick. Clicks on a mention link land in a shared
 * list that the tests inspect.
 */
package com.yixia.comment.common;

import android.app.Application;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;

import com.yixia.base.manager.AppInfo;
import com.yixia.bean.feed.base.AtUserBean;
import com.yixia.comment.common.span.AtSpanFormatter;
import com.yixia.comment.common.span.EmojiSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * A comment's text as the comment rows show it: the emoji chain then the @mention chain
 * (EmojiSpan -> AtSpanFormatter, wired as FeedCommentHolder wires them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentTextSpansTest {

    /**
     * JUnit makes a new test instance for each test, so this list starts empty every time.
     */
    private final List<AtUserBean> clicked = new ArrayList<>();

    private SpannableString format(String text, String suid, String nick) {
        Context context = RuntimeEnvironment.getApplication();
        AppInfo.getInstance().init(RuntimeEnvironment.getApplication());
        // The click callback records the user it is given, so a tap on a link can be checked by
        // its suid.
        AtSpanFormatter at = new AtSpanFormatter(context, "#507DAF", (c, user) -> clicked.add(user));
        // The id and nick lists are paired, so the single nick "Zhou" maps to user "u2".
        at.addAtUserIds(Collections.singletonList(suid));
        at.addAtNicks(Collections.singletonList(nick));
        EmojiSpan emoji = new EmojiSpan(context, 60);
        // The emoji handler runs first and passes the text on to the mention handler.
        emoji.setNext(at);
        return emoji.handle(new SpannableString(text));
    }

    @Test
    public void knownEmojiBecomeImagesAndTheMentionedNickOpensItsUser() {
        // "[爱你]" takes characters 0 to 4 and becomes the one image; "[nosuch]" matches no emoji,
        // so it stays as text.
        SpannableString text = format("[爱你] thanks @Zhou [nosuch]", "u2", "Zhou");

        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, images.length);
        assertEquals(0, text.getSpanStart(images[0]));
        assertEquals(4, text.getSpanEnd(images[0]));

        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("@Zhou", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // The link is clicked with a null view; the callback still receives the mapped user.
        links[0].onClick(null);
        assertEquals("u2", clicked.get(0).getSuid());
    }

    @Test
    public void aNickNotWrittenAfterAnAtIsNotLinked() {
        // "Zhou" has no "@" in front of it, so no link is made, while "[拜拜]" still becomes an
        // image.
        SpannableString text = format("Zhou said [拜拜]", "u2", "Zhou");

        assertEquals(0, text.getSpans(0, text.length(), ClickableSpan.class).length);
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
    }
}
