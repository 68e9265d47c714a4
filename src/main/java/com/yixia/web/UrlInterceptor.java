/*
 * Contract for deciding whether a URL loading in an activity's WebView is taken over.
 */
package com.yixia.web;

import android.app.Activity;
import android.webkit.WebView;

public interface UrlInterceptor {
    boolean intercept(Activity context, WebView view, String url);
}
