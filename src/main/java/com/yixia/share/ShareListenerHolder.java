package com.yixia.share;

import com.tencent.tauth.IUiListener;

/**
 * Holds, process-wide, the listeners of the share under way, for the screens that receive its
 * result (the WeChat and Weibo callback screens).
 */
public class ShareListenerHolder {

    private static final ShareListenerHolder instance = new ShareListenerHolder();

    private IUiListener listener;

    private ShareCallback shareCallback;

    public static ShareListenerHolder getInstance() {
        return instance;
    }

    public IUiListener getListener() {
        return listener;
    }

    public void setListener(IUiListener listener) {
        this.listener = listener;
    }

    public ShareCallback getShareCallback() {
        return shareCallback;
    }

    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }
}
