/*
 * Holds one shared instance that serves as the chat CallbackHost and listens for logins. attach
 * keeps the application context and starts an IM connect with the signed-in user's token. Its
 * outcome goes through report, which tells every progress listener and drains the waiting load
 * callbacks. onLogin reconnects through attach, and detach only drops the kept context.
 */
package com.yixia.videoeditor.chat;

import android.content.Context;
import android.text.TextUtils;

import com.yixia.base.BaseApp;
import com.yixia.base.account.UserManager;
import com.yixia.base.manager.AppInfo;
import com.yixia.bean.user.POUser;
import com.yixia.component.CallbackHost;
import com.yixia.component.ContextProvider;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * The chat module: connects to IM as the signed-in user, and keeps the messages that arrived as
 * notifications until one is opened.
 */
public class ChatManager implements CallbackHost, UserManager.LoginListener {
    private static final ChatManager INSTANCE = new ChatManager();

    /**
     * Emptied by every report; a callback added afterwards waits for the next attach.
     */
    private final List<LoadCallback> loadCallbacks = new ArrayList<>();
    /**
     * Kept across reports, so each listener hears every connect outcome.
     */
    private final List<ProgressListener> progressListeners = new ArrayList<>();
    private final List<Message> pendingMessages = new ArrayList<>();
    private Context context;

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the private chat with targetId, titled nick.
     */
    @Override
    public void startPrivateChat(String targetId, String nick) {
        // The top activity is preferred and the context kept by attach is the fallback; with
        // neither, or with an empty targetId, nothing opens.
        Context ctx = AppInfo.getInstance().getTopActivity();
        if (ctx == null) {
            ctx = context;
        }
        if (ctx != null && !TextUtils.isEmpty(targetId)) {
            RongIM.getInstance().startPrivateChat(ctx, targetId, nick);
        }
    }

    /**
     * Connected: a user is signed in (the IM token is theirs) and IM reports a connection.
     */
    @Override
    public boolean isConnected() {
        return UserManager.getInstance().isLogin()
                && RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    @Override
    public void addLoadCallback(LoadCallback callback) {
        loadCallbacks.add(callback);
    }

    @Override
    public void addProgressListener(ProgressListener listener) {
        progressListeners.add(listener);
    }

    /**
     * Connects; the waiting callbacks hear the result once and are dropped.
     */
    @Override
    public void attach(ContextProvider provider) {
        // Only the application context is kept, so the provider's own context is not held after
        // attach returns.
        context = provider.getContext().getApplicationContext();
        RongIM.connect(UserManager.getInstance().getToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                report(true);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                report(false);
            }
        });
    }

    /** Another user signed in: IM is connected as them. */
    @Override
    public void onLogin(POUser user) {
        attach(BaseApp.getApp());
    }

    private void report(boolean connectedAsUser) {
        // Copied and cleared before any callback runs, so a callback that registers again lands in
        // the emptied list for the next attach instead of the one being iterated.
        List<LoadCallback> callbacks = new ArrayList<>(loadCallbacks);
        loadCallbacks.clear();
        // A successful connect still counts as failed when no user is signed in by now or IM no
        // longer reports CONNECTED; progress is then 0 rather than 100.
        boolean connected = connectedAsUser && isConnected();
        for (ProgressListener listener : progressListeners) {
            listener.onProgress(connected ? 100 : 0);
        }
        for (LoadCallback callback : callbacks) {
            if (connected) {
                callback.onSuccess();
            } else {
                callback.onError(new IllegalStateException("not signed in"));
            }
            callback.onFinish();
        }
    }

    @Override
    public void detach(ContextProvider provider) {
        context = null;
    }

    /**
     * The pending message whose text is the notification's text, or null.
     */
    public Message findMessageByText(String text) {
        // Returns the first text message in list order whose content equals text; TextUtils.equals
        // treats two nulls as equal.
        synchronized (pendingMessages) {
            for (Message message : pendingMessages) {
                if (message.getContent() instanceof TextMessage
                        && TextUtils.equals(((TextMessage) message.getContent()).getContent(), text)) {
                    return message;
                }
            }
        }
        return null;
    }

    public void removePendingMessage(Message message) {
        synchronized (pendingMessages) {
            pendingMessages.remove(message);
        }
    }
}
