// Stand-in for RongCloud IMKit's RongIM: a small chat kept on the device as JSON in the
// SharedPreferences file "rong_im", a store per user; the IM service (the backend replacement's
// im/user.json) says which user a token is for.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    /** Keyed by type and target; the most recently active conversation last. */
    private final LinkedHashMap<String, Conversation> conversations = new LinkedHashMap<>();
    /** Titles given to startConversation or refreshUserInfoCache, kept for the conversation made by the first message. */
    private final HashMap<String, String> titles = new HashMap<>();
    private static final HashMap<Class<?>, IContainerItemProvider.MessageProvider> TEMPLATES = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private SharedPreferences device;
    /** The user last connected, whose conversations these are (null: none yet). */
    private String user;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Reads back the conversations kept on the device, in place of those in memory. */
    public static void init(Context context) {
        SharedPreferences device = context.getApplicationContext().getSharedPreferences("rong_im", Context.MODE_PRIVATE);
        INSTANCE.user = device.getString("user", null);
        INSTANCE.load(device);
    }

    /** Connects as the user the token is for: their conversations replace those in memory. */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        // The token is checked against the app's own IM service, not RongCloud's servers, and on
        // success that user's stored conversations replace those in memory.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject found = ask("token", token);
                INSTANCE.main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any failure of ask, a network error included, gives
                        // RC_CONN_USER_OR_PASSWD_ERROR in this stub; IMKit tells a rejected token
                        // apart from network errors.
                        if (found == null) {
                            callback.onError(RongIMClient.ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR);
                            return;
                        }
                        synchronized (INSTANCE) {
                            INSTANCE.user = found.optString("userId");
                            INSTANCE.device.edit().putString("user", INSTANCE.user).apply();
                            INSTANCE.load(INSTANCE.device);
                        }
                        callback.onSuccess(INSTANCE.user);
                    }
                });
            }
        }).start();
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        TEMPLATES.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    /** The provider registered for that kind of content, or null. */
    public static IContainerItemProvider.MessageProvider getMessageTemplate(Class<?> content) {
        return TEMPLATES.get(content);
    }

    /**
     * Always CONNECTED in this stub, even before connect has succeeded; IMKit reports the client's
     * actual connection state.
     */
    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    /**
     * Nothing leaves the device here. The message is only added to its stored conversation, and
     * success is then posted to the main thread, with no onProgress or onCanceled. IMKit sends it
     * through RongCloud's servers and reports the result they give.
     */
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
            IContainerItemProvider.MessageProvider provider = getMessageTemplate(message.getContent().getClass());
            c.setLatestSummary(message.getContent() instanceof TextMessage ? ((TextMessage) message.getContent()).getContent()
                    : provider != null ? provider.getContentSummary(message.getContent()).toString() : pushContent);
            String key = key(c.getConversationType(), c.getTargetId());
            conversations.remove(key);
            conversations.put(key, c);
            save();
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

    /**
     * Only the name is used, as the private conversation's title, and the portrait in the UserInfo
     * is dropped; IMKit caches the whole user info for its views.
     */
    public synchronized void refreshUserInfoCache(UserInfo info) {
        titles.put(key(Conversation.ConversationType.PRIVATE, info.getUserId()), info.getName());
        Conversation c = conversation(Conversation.ConversationType.PRIVATE, info.getUserId(), false);
        if (c != null) {
            c.setConversationTitle(info.getName());
            save();
        }
    }

    private synchronized void load(SharedPreferences from) {
        device = from;
        conversations.clear();
        titles.clear();
        try {
            JSONArray all = new JSONArray(device.getString(storeKey(), "[]"));
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                Conversation c = conversation(Conversation.ConversationType.valueOf(o.getString("type")), o.getString("targetId"), true);
                c.setConversationTitle(o.optString("title", c.getTargetId()));
                c.setLatestSummary(o.optString("summary", null));
                JSONArray messages = o.getJSONArray("messages");
                for (int j = 0; j < messages.length(); j++) {
                    JSONObject content = messages.getJSONObject(j).getJSONObject("content");
                    MessageContent decoded = (MessageContent) Class.forName(content.getString("class")).newInstance();
                    for (Field f : fields(decoded)) {
                        if (content.has(f.getName())) {
                            f.set(decoded, content.get(f.getName()));
                        }
                    }
                    Message m = Message.obtain(c.getTargetId(), c.getConversationType(), decoded);
                    m.setMessageDirection(Message.MessageDirection.valueOf(messages.getJSONObject(j).getString("direction")));
                    c.getMessages().add(m);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("unreadable chat store", e);
        }
    }

    private void save() {
        if (device == null) {
            return;
        }
        try {
            JSONArray all = new JSONArray();
            for (Conversation c : conversations.values()) {
                JSONArray messages = new JSONArray();
                for (Message m : c.getMessages()) {
                    JSONObject content = new JSONObject().put("class", m.getContent().getClass().getName());
                    for (Field f : fields(m.getContent())) {
                        content.put(f.getName(), f.get(m.getContent()));
                    }
                    messages.put(new JSONObject().put("direction", m.getMessageDirection().name()).put("content", content));
                }
                all.put(new JSONObject().put("type", c.getConversationType().name()).put("targetId", c.getTargetId())
                        .put("title", c.getConversationTitle()).put("summary", c.getLatestSummary()).put("messages", messages));
            }
            device.edit().putString(storeKey(), all.toString()).apply();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A content's own fields, as its JSON keeps them. */
    private static List<Field> fields(MessageContent content) {
        List<Field> out = new ArrayList<>();
        for (Field f : content.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    private Conversation conversation(Conversation.ConversationType type, String targetId, boolean create) {
        String key = key(type, targetId);
        Conversation c = conversations.get(key);
        if (c == null && create) {
            c = new Conversation(type, targetId);
            c.setConversationTitle(titles.containsKey(key) ? titles.get(key) : targetId);
            conversations.put(key, c);
            portrait(c);
        }
        return c;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + "/" + targetId;
    }

    /** The device's store of the user last connected. */
    private String storeKey() {
        return user == null ? "conversations" : "conversations/" + user;
    }

    /** Sets the partner's portrait when the IM service answers. */
    private void portrait(final Conversation c) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject partner = ask("userId", c.getTargetId());
                synchronized (RongIM.this) {
                    c.setPortraitUrl(partner != null ? partner.optString("portraitUri", null) : null);
                }
            }
        }).start();
    }

    /** The IM service's answer about the user of a token or an id, or null. */
    private static JSONObject ask(String key, String value) {
        HttpURLConnection connection = null;
        try {
            // Read by reflection so this stand-in compiles apart from the app's network layer.
            String domain = (String) Class.forName("com.yixia.base.net.request.ApiConfig").getMethod("getApiDomain").invoke(null);
            connection = (HttpURLConnection) new URL(domain + "im/user.json?custom="
                    + URLEncoder.encode(new JSONObject().put(key, value).toString(), "UTF-8")).openConnection();
            Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            JSONObject body = new JSONObject(in.hasNext() ? in.next() : "{}");
            return body.optInt("status") == 200 ? body.optJSONObject("result") : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
