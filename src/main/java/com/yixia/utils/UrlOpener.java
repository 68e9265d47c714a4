package com.yixia.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yixia.router.WebRouterApi;
import com.yixia.router.router.YxRouter;
import com.yixia.base.utils.Logger;

/**
 * Opens a URL from a banner, an ad or a splash jump: inside the app's web page, or outside it in
 * whatever app handles the link.
 */
public class UrlOpener {

    /** The app's own web page (route MpWebViewActivity). */
    public static void openInnerUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        new YxRouter().createRouterService(context, WebRouterApi.class).goWebView(url);
    }

    /** The system browser. */
    public static void openOuterUrl(Context context, String url) {
        openLink(context, url);
    }

    /** A web address opens inside the app; splash jumps and "url" links use it. */
    public static void openUrl(Context context, String url) {
        openInnerUrl(context, url);
    }

    /** Any link (a web address or another app's scheme) handed to the app that handles it. */
    public static void openLink(Context context, String link) {
        if (context == null || TextUtils.isEmpty(link)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("UrlOpener", "no app for " + link);
        }
    }
}
