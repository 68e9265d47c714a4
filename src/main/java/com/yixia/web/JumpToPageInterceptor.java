/*
 * Logs the intercepted URL and the activity at error level under the "jump" tag, then returns
 * false so the URL is never taken over.
 */
package com.yixia.web;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

public class JumpToPageInterceptor implements UrlInterceptor {

    @Override
    public boolean intercept(Activity context, WebView view, String url){
        Log.e("jump", "JumpToPageIntercepter intercept.....url:" + url + "context" + context);
        return false;
    }
}
