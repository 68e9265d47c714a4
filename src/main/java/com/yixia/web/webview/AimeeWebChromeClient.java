/*
 * Chrome client that forwards console messages, progress changes and app cache quota requests to
 * an optional delegate, and falls back to the base behaviour when none is set. AimeeWebView
 * installs one and turns its own setWebChromeClient calls into setDelegate, so this wrapper stays
 * installed.
 */
package com.yixia.web.webview;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;

public class AimeeWebChromeClient extends WebChromeClient {
    private WebChromeClient delegate;

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        return (delegate != null) ? delegate.onConsoleMessage(message) : super.onConsoleMessage(message);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (delegate != null) {
            delegate.onProgressChanged(view, newProgress);
        } else {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
                                         WebStorage.QuotaUpdater quotaUpdater) {
        if (delegate != null) {
            delegate.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, quotaUpdater);
        } else {
            super.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, quotaUpdater);
        }
    }

    /**
     * Passing null restores the base behaviour for the three overridden callbacks; callbacks not
     * overridden here never reach the delegate.
     */
    public void setDelegate(WebChromeClient client) {
        delegate = client;
    }
}
