package com.yixia.videoeditor.chat;

import android.content.Context;

import com.yixia.base.BaseApp;
import com.yixia.bridge.launch.LaunchHandler;

/**
 * Applies the "im" message setting: switched on, the chat module is attached (connected as the
 * signed-in user); switched off, it is detached.
 */
public class ChatSwitchHandler implements LaunchHandler {

    @Override
    public void handleLogin(Context context, boolean enabled) {
        if (enabled) {
            ChatManager.getInstance().attach(BaseApp.getApp());
        } else {
            ChatManager.getInstance().detach(BaseApp.getApp());
        }
    }
}
