// Stand-in for RongCloud IMKit's RongIM: a small chat kept on the device, for the life of the
// process (there is no IM server). sendMessage adds the message to its conversation (made on the
// first message) and puts that conversation first in the list; getConversationList gives the
// conversations of the asked types (all when none is named), newest first; startConversation / startPrivateChat open
// rong://<package>/conversation/<type>?targetId=..&title=.. as IMKit does.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    /** Keyed by type and target; the most recently active conversation last. */
    private final LinkedHashMap<String, Conversation> conversations = new LinkedHashMap<>();
    /** Titles given to startConversation, kept for the conversation made by the first message. */
    private final HashMap<String, String> titles = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMediaMessageCallback callback) {
        if (message == null || message.getTargetId() == null || message.getConversationType() == null
                || message.getContent() == null) {
            if (callback != null) {
                callback.onError(message, RongIMClient.ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        synchronized (this) {
            Conversation c = conversation(message.getConversationType(), message.getTargetId(), true);
            c.getMessages().add(message);
            c.setLatestSummary(message.getContent() instanceof TextMessage
                    ? ((TextMessage) message.getContent()).getContent() : pushContent);
            String key = key(c.getConversationType(), c.getTargetId());
            conversations.remove(key);
            conversations.put(key, c);
        }
        if (callback != null) {
            callback.onAttached(message);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }
        });
    }

    public void getConversationList(final RongIMClient.ResultCallback<List<Conversation>> callback,
                                    Conversation.ConversationType... types) {
        final List<Conversation> result = new ArrayList<>();
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        synchronized (this) {
            for (Conversation c : conversations.values()) {
                if (wanted.isEmpty() || wanted.contains(c.getConversationType())) {
                    result.add(0, c);
                }
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    /** The conversation's last count messages, oldest first; empty when there is no such conversation. */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  final RongIMClient.ResultCallback<List<Message>> callback) {
        final List<Message> result = new ArrayList<>();
        synchronized (this) {
            Conversation c = conversation(type, targetId, false);
            if (c != null) {
                List<Message> all = c.getMessages();
                result.addAll(all.subList(Math.max(0, all.size() - count), all.size()));
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        if (title != null) {
            synchronized (this) {
                titles.put(key(type, targetId), title);
                Conversation c = conversation(type, targetId, false);
                if (c != null) {
                    c.setConversationTitle(title);
                }
            }
        }
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.name().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    private Conversation conversation(Conversation.ConversationType type, String targetId, boolean create) {
        String key = key(type, targetId);
        Conversation c = conversations.get(key);
        if (c == null && create) {
            c = new Conversation(type, targetId);
            c.setConversationTitle(titles.containsKey(key) ? titles.get(key) : targetId);
            conversations.put(key, c);
        }
        return c;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + "/" + targetId;
    }
}
