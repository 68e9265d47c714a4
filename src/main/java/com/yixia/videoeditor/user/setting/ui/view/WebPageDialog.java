package com.yixia.videoeditor.user.setting.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Dialog that shows a web page (e.g. the common questions page) over the current screen.
 */
public class WebPageDialog extends Dialog {
    private final String url;

    public WebPageDialog(Activity activity, String url) {
        super(activity);
        this.url = url;
    }

    /**
     * Shows the page with the given margin (dp) around the dialog.
     */
    public void show(int marginDp) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(getContext());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(url);
        show();
        Window window = getWindow();
        if (window != null) {
            int margin = Math.round(marginDp * getContext().getResources().getDisplayMetrics().density);
            window.getDecorView().setPadding(margin, margin, margin, margin);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
