/*
 * A single Robolectric test that builds one row of ChatRecommendUserAdapter, binds a
 * UserSearchResult to it and clicks it. It then checks the data URI of the started intent: scheme
 * rong, last path segment private, and targetId and title taken from the user's suid and nick.
 */
package io.rong.imkit.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.yixia.bean.user.UserSearchResult;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import io.rong.imkit.recommend.adapter.ChatRecommendUserAdapter;

/**
 * Picking a followed user in the new-chat list opens the private chat with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatRecommendUserTest {

    @Test
    public void pickingAFollowedUserOpensTheirChat() {
        Application app = RuntimeEnvironment.getApplication();
        Fresco.initialize(app);
        UserSearchResult user = new UserSearchResult();
        user.setSuid("u42");
        user.setNick("Alice");
        user.setDesc("hello");

        // The parent FrameLayout is built on the Application, so the click's started intent is
        // read from the application's shadow.
        BaseHolder holder = new ChatRecommendUserAdapter().onCreateViewHolder(new FrameLayout(app), 0);
        holder.bindData(user);
        holder.itemView.performClick();

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        Uri uri = started.getData();
        assertEquals("rong", uri.getScheme());
        assertEquals("private", uri.getLastPathSegment());
        assertEquals("u42", uri.getQueryParameter("targetId"));
        assertEquals("Alice", uri.getQueryParameter("title"));
    }
}
