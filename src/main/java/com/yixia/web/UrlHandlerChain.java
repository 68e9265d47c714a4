/*
 * Keeps interceptors in the order they were added and asks each one about a URL, combining the
 * answers with OR.
 */
package com.yixia.web;

import android.app.Activity;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class UrlHandlerChain {
    private List<UrlInterceptor> interceptors = new ArrayList<>();

    public void addInterceptor(UrlInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public boolean shouldIntercept(Activity context, WebView view, String url){
        boolean t = false;
        // Every interceptor is called, even after one returns true; e.g. false, true, false gives
        // true with all three run. An empty list gives false.
        for (UrlInterceptor interceptor : interceptors) {
            boolean n = interceptor.intercept(context, view, url);
            t = n || t;
        }
        return t;
    }
}
