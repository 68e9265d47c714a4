/*
 * Returns false for every call, so a chain's combined result comes from its other interceptors.
 */
package com.yixia.web;

import android.app.Activity;
import android.webkit.WebView;

// Never intercepts any url
public class NoOpInterceptor implements UrlInterceptor {

    @Override
    public boolean intercept(Activity context, WebView view, String url) {
        return false;
    }
}
