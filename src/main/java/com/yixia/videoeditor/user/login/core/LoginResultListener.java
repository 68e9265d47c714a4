/*
 * API callback that stores the loaded user when a request completes. It saves the Weibo token if
 * the user has one, then persists the user through SinaLoginManager.saveLoginUser. The enabled
 * flag is only stored and returned here.
 */
package com.yixia.videoeditor.user.login.core;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.user.POUser;

public class LoginResultListener extends SimpleApiCall<POUser> {

    @Override
    public void onComplete(POUser user) throws Exception {
        onUserLoaded(user);
    }

    public boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void onUserLoaded(POUser user) throws Exception {
        // Requires a non-null user. saveLoginUser tries the same token save again inside its own
        // try block.
        if (user.getSinaWeibo() != null) {
            AccessTokenKeeper.save(new Oauth2AccessToken(user.getSinaWeibo().getWeiboToken(), String.valueOf(user.getSinaWeibo().getExpireTime())));
        }
        SinaLoginManager.saveLoginUser(user);
    }
}
