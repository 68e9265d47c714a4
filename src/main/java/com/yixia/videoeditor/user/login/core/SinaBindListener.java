/*
 * LoginResultListener that is enabled on construction and fills in a Weibo id supplied through
 * setWeiboId when the loaded user's own Weibo id is empty. It then runs the normal token and user
 * persistence.
 */
package com.yixia.videoeditor.user.login.core;

import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;

public class SinaBindListener extends LoginResultListener {

    @Override
    public void onComplete(POUser user) throws Exception {
        onUserLoaded(user);
    }

    public SinaBindListener() {
        super();
        setEnabled(true);
    }

    public String getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    private String weiboId;

    @Override
    public void onUserLoaded(POUser user) throws Exception {
        String weiboId = getWeiboId();
        // Requires user.getSinaWeibo() to be non-null. The id from the server wins whenever it is
        // non-empty.
        if (weiboId != null
                && !StringUtils.isNotEmpty(user.getSinaWeibo().getWeiboId())) {
            user.getSinaWeibo().setWeiboId(weiboId);
        }
        super.onUserLoaded(user);
    }
}
