package com.yixia.videoeditor.chat.userinfo;

/**
 * A chat partner's user info as kept by ChatUserInfoCache, keyed by suid.
 */
public class ChatUserInfo {
    private String suid;

    public String getSuid() {
        return suid;
    }
}
