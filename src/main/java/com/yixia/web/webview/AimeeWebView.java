/*
 * WebView subclass that, on construction, installs its own view client and chrome client wrappers
 * and sets up cookies and settings. It keeps those wrappers in place by turning later
 * setWebViewClient and setWebChromeClient calls into delegate updates. AimeeWebViewClient calls
 * showLoading, hideLoading, showError and hideError as pages start, finish and fail. Those methods
 * add overlay views to this view's parent on first use and toggle their visibility. Two flags gate
 * both showing and hiding, and callers can swap in their own overlay views.
 */
package com.yixia.web.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yixia.base.manager.AppInfo;

import java.util.Map;

public class AimeeWebView extends WebView {

    protected Context appContext;
    protected AimeeWebViewClient clientWrapper;
    protected AimeeWebChromeClient chromeClientWrapper;
    private View loadingView;
    private View errorView;
    private boolean showLoadingPage;
    private boolean showErrorPage;

    /**
     * Cast from the constructor's context, so every constructor needs an Activity and throws
     * ClassCastException otherwise; it is passed to the view client, which launches external
     * intents from it.
     */
    private Activity activity;

    public AimeeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showLoadingPage = true;
        showErrorPage = true;
        activity = (Activity) context;

        // activity must be assigned before init, because init hands it to the view client.
        init(context);
    }

    public AimeeWebView(Context context) {
        super(context);
        showLoadingPage = true;
        showErrorPage = true;
        activity = (Activity) context;

        init(context);
    }

    public AimeeWebView(Context arg0, AttributeSet arg1, int arg2) {
        super(arg0, arg1, arg2);
        showLoadingPage = true;
        showErrorPage = true;
        activity = (Activity) arg0;

        init(arg0);
    }

    public AimeeWebView(Context arg0, AttributeSet arg1, int arg2, Map<String, Object> arg3,
                        boolean arg4) {
        super(arg0, arg1, arg2, arg3, arg4);
        showLoadingPage = true;
        showErrorPage = true;
        activity = (Activity) arg0;

        init(arg0);
    }

    public AimeeWebView(Context arg0, AttributeSet arg1, int arg2, boolean arg3) {
        super(arg0, arg1, arg2, arg3);
        showLoadingPage = true;
        showErrorPage = true;
        activity = (Activity) arg0;

        init(arg0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        appContext = context.getApplicationContext();
        clientWrapper = new AimeeWebViewClient(context);
        clientWrapper.setActivity(activity);
        // The superclass setters are used here because the overridden setters below only change a
        // wrapper's delegate.
        super.setWebViewClient(clientWrapper);
        chromeClientWrapper = new AimeeWebChromeClient();
        super.setWebChromeClient(chromeClientWrapper);
        setVerticalScrollBarEnabled(false);
        requestFocus();
        // Uses the platform android.webkit CookieManager singleton, which enables cookies for the
        // whole app.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if (getX5WebViewExtension() != null) {
            getX5WebViewExtension().setVerticalTrackDrawable(null);
        }

        WebSettings settings = this.getSettings();
        //在userAgent添加"ins_android/INSVERSION-${version}"用于标识
        String ua = settings.getUserAgentString();
        // e.g. with version name V, the agent becomes the old string followed by "
        // ins_android/INSVERSION-V".
        ua += " ins_android/INSVERSION-" + AppInfo.getInstance().getVersionName();
        settings.setUserAgentString(ua);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes of app cache.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
    }

    /**
     * Stores the client as the wrapper's delegate rather than replacing the wrapper, so overlay
     * and URL-scheme handling keep running; null clears the delegate.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        clientWrapper.setDelegate(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        chromeClientWrapper.setDelegate(client);
    }

    @Override
    public void destroy() {
        // The overridden setters clear both delegates and dereference the wrappers, so they must
        // run before the wrappers are nulled; after destroy, those setters throw
        // NullPointerException.
        setWebChromeClient(null);
        setWebViewClient(null);
        clientWrapper = null;
        chromeClientWrapper = null;
        this.removeAllViews();
        super.destroy();
    }

    public void setShowWebLoadingPage(boolean isShow) {
        showLoadingPage = isShow;
    }

    public void setShowWebErrorPage(boolean isShow) {
        showErrorPage = isShow;
    }

    /**
     * On first use, creates the default overlay and adds it to the parent, so the view must
     * already sit in a ViewGroup parent; later calls only raise and show it. Does nothing while
     * the loading flag is off.
     */
    public void showLoading() {
        if (showLoadingPage) {
            if (loadingView == null) {
                loadingView = new AimeeWebLoadingView(appContext);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                ((ViewGroup) getParent()).addView(loadingView, lp);
            }
            loadingView.bringToFront();
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Also gated by the flag, so an overlay shown before the flag was turned off stays visible.
     */
    public void hideLoading() {
        if (showLoadingPage && loadingView != null) {
            if (loadingView.getVisibility() != View.GONE) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds the given view to the parent, hidden, and makes it the loading overlay; null is
     * ignored. An earlier loading view stays in the parent, and only the reference moves to the
     * new one.
     */
    public void setWebLoadingPageView(View view) {
        if (view == null) {
            return;
        }

        loadingView = view;
        loadingView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        ((ViewGroup) getParent()).addView(loadingView, lp);
    }

    /**
     * Creates the overlay the same way as showLoading, but sets it visible on every call without
     * checking its current state.
     */
    public void showError() {
        if (showErrorPage) {
            if (errorView == null) {
                errorView = new AimeeWebErrorView(appContext);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                ((ViewGroup) getParent()).addView(errorView, lp);
            }
            errorView.bringToFront();
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public void hideError() {
        if (showErrorPage && errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Same contract as setWebLoadingPageView, for the error overlay.
     */
    public void setWebErrorPageView(View view) {
        if (view == null) {
            return;
        }

        errorView = view;
        errorView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        ((ViewGroup) getParent()).addView(errorView, lp);
    }
}
