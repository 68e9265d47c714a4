/*
 * Opens a private IM conversation with a feed's author when a logged-in user taps.
 */
package com.yixia.videoeditor.home.actions;

import android.content.Context;
import android.view.View;

import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class PrivateChatClickListener implements View.OnClickListener{
    private BaseFragment host;
    private FeedBean feed;
    private Context context;

    public void bind(BaseFragment host, FeedBean feed, Context context) {
        this.host = host;
        this.feed = feed;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (!host.mLoginService.checkLogin(context)) {
            return;
        }
        openConversation(context, feed, host);
    }

    private static void openConversation(Context context, FeedBean feed, BaseFragment host) {
        // The conversation needs the IM context to exist and a feed with a user whose suid and
        // nickname are non-empty. These become the target id and title. If any is missing, the tap
        // does nothing.
        if (RongContext.getInstance() == null || feed == null || feed.getUser() == null || !StringUtils.isNotEmpty(feed.getUser().getSuid()) || !StringUtils.isNotEmpty(feed.getUser().getNick())) {
            return;
        }
        RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, feed.getUser().getSuid(), feed.getUser().getNick());

    }
}
