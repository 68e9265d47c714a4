package com.yixia.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Hands links that are not web pages (tel:, mailto:, app schemes...) to the app that handles
 * them; http and https stay in the web view.
 */
public class WebUrlHandler implements UrlInterceptor {

    @Override
    public boolean intercept(Activity context, WebView view, String url) {
        if (context == null || url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
