// Stand-in for RongCloud IM's user info: a user's id and name, as the app hands them to IMKit's
// user cache (RongIM.refreshUserInfoCache); the portrait given is not kept.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    private final String userId;
    private final String name;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
