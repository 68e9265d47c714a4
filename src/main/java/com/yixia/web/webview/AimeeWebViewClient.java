/*
 * View client installed under every AimeeWebView. For page start, finish and error, it calls the
 * optional delegate first and then drives the view's loading and error overlays itself. Most other
 * callbacks go only to the delegate or, when there is none, to the base class. URL loading never
 * reaches the delegate: three groups of app schemes open through external intents from the
 * activity given to setActivity, and other URLs are loaded here. Untrusted certificates raise an
 * SslConfirmDialog when there is no delegate and the root view's context is an Activity.
 */
package com.yixia.web.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;

import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yixia.base.utils.Logger;

public class AimeeWebViewClient extends WebViewClient {
    private WebViewClient delegate;
    /**
     * Time in milliseconds of the latest onReceivedError; 0 means no error has been seen, and it
     * is never reset afterwards.
     */
    private long lastErrorTime = 0;
    private Activity activity;
    private Application application;

    public AimeeWebViewClient(Context context) {
        // The application context must be an Application instance, or this cast throws
        // ClassCastException.
        application = (Application) context.getApplicationContext();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.d("onPageStarted:" + url);
        if (delegate != null) {
            delegate.onPageStarted(view, url, favicon);
        }
        // The cast needs the client to be attached to an AimeeWebView; the delegate has already
        // run and cannot stop the loading overlay from showing.
        AimeeWebView iwv = (AimeeWebView) view;
        iwv.showLoading();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.d("onPageFinished:" + url);
        if (delegate != null) {
            delegate.onPageFinished(view, url);
        }
        AimeeWebView iwv = (AimeeWebView) view;
        iwv.hideLoading();
        // e.g. an error at 10000 ms and a finish at 12000 gives 2000, so the error view stays; a
        // finish at 14000 gives 4000, so it is hidden. Because the stamp is never cleared, every
        // later finish past that window hides the view.
        if (lastErrorTime != 0 && System.currentTimeMillis() - lastErrorTime > 3000) {//超过三秒隐藏错误视图
            iwv.hideError();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.d("onReceivedError errorCode:" + errorCode + "; description:" + description);
        if (delegate != null) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }
        AimeeWebView iwv = (AimeeWebView) view;
        // Shows the error overlay, records the time that onPageFinished compares against, then
        // hides the spinner shown since onPageStarted.
        iwv.showError();
        lastErrorTime = System.currentTimeMillis();
        iwv.hideLoading();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Logger.d("onLoadResource:" + url);
        if (delegate != null) {
            delegate.onLoadResource(view, url);
        } else {
            super.onLoadResource(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = false;
        Logger.d("shouldOverrideUrlLoading:" + url);
        // A null URL returns false without loading anything.
        if(url != null) {
            try {
                // A matching scheme goes to the system as an ACTION_VIEW intent, and true is
                // returned so the WebView does not load it; activity must already be set through
                // setActivity.
                if(url.startsWith("pinduoduo://")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                }
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                }
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // A failed launch here, for example when no app handles the scheme, shows a
                    // dialog whose positive button opens an install page in a browser; true is
                    // returned either way.
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(activity)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                }
            } catch (Exception e) {
                // Failures from the first two launches end up here, so those URLs return true with
                // no load and no dialog.
                return true;
            }
            // Any other URL is loaded into this view directly, and false is returned.
            view.loadUrl(url);
        }
        return result;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Logs each request, then lets the delegate supply a response; without a delegate, the
        // base class decides.
        Logger.d("shouldInterceptRequest:" + request);
        return (delegate != null) ? delegate.shouldInterceptRequest(view, request) : super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (delegate != null) {
            delegate.onFormResubmission(view, dontResend, resend);
        } else {
            super.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (delegate != null) {
            delegate.doUpdateVisitedHistory(view, url, isReload);
        } else {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (delegate != null) {
            delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return (delegate != null) ? delegate.shouldOverrideKeyEvent(view, event) : super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (delegate != null) {
            delegate.onUnhandledKeyEvent(view, event);
        } else {
            super.onUnhandledKeyEvent(view, event);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (delegate != null) {
            delegate.onScaleChanged(view, oldScale, newScale);
        } else {
            super.onScaleChanged(view, oldScale, newScale);
        }
    }

    @TargetApi(8)
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.d("onReceivedSslError");
        // A delegate takes over certificate errors completely, and no dialog is shown in that
        // case.
        if (delegate != null) {
            delegate.onReceivedSslError(view, handler, error);
        }else if(view.getRootView().getContext() instanceof Activity){
            final Activity context = (Activity) view.getRootView().getContext();
            final SslConfirmDialog dialog = new SslConfirmDialog(context, "警告", "您访问的网址的安全证书不受信任，是否继续?", handler, view.getUrl());
            // These listeners replace the default buttons from SslConfirmDialog with the same
            // proceed and cancel behaviour, while the dialog's cancel listener still declines on
            // back press.
            dialog.setPositiveListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialog.proceed();
                    dialogInterface.dismiss();
                }
            });
            dialog.setNegativeListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialog.cancel();
                    dialogInterface.dismiss();
                }
            });
            dialog.show();
        }else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        if (delegate != null) {
            delegate.onReceivedLoginRequest(view, realm, account, args);
        } else {
            super.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    /**
     * null restores base-class behaviour for every forwarded callback and leaves only this class's
     * own overlay logic in the page start, finish and error callbacks.
     */
    public void setDelegate(WebViewClient client) {
        delegate = client;
    }

    /**
     * Must be set before any scheme URL is handled, because shouldOverrideUrlLoading launches
     * intents from this activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
