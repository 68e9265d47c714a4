/*
 * Wraps an AlertDialog.Builder that asks whether to continue past a certificate error and passes
 * the answer to the stored handler. The builder gets default buttons that proceed or cancel, plus
 * a cancel listener. Callers may replace the buttons, and show then builds and displays the
 * dialog. proceed and cancel act on whichever handler fields are non-null.
 */
package com.yixia.web.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * Displays a dialog asking the user to accept or cancel a SSL certificate.
 */
public class SslConfirmDialog {
    private AlertDialog.Builder dialogBuilder;
    private String url;
    /**
     * The only constructor never sets this field, so in the shown code only x5SslHandler is acted
     * on.
     */
    private SslErrorHandler webkitSslHandler;

    private com.tencent.smtt.export.external.interfaces.SslErrorHandler x5SslHandler;

    public SslConfirmDialog(Activity activity, String title, String message, com.tencent.smtt.export.external.interfaces.SslErrorHandler handler, String url) {
        buildDialog(activity, title, message);
        this.x5SslHandler = handler;
        this.url = url;
    }

    private void buildDialog(Activity activity, String title, String message) {
        dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setMessage(message);
        dialogBuilder.setTitle(title);

        dialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                SslConfirmDialog.this.proceed();
                dialog.dismiss();
            }
        });

        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                SslConfirmDialog.this.cancel();
                dialog.dismiss();
            }
        });
        // Cancelling the dialog, for example with back, counts as declining the certificate.
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SslConfirmDialog.this.cancel();
            }
        });
        // The created dialog is discarded; show builds a new one from the builder, so listener
        // changes made before show take effect.
        dialogBuilder.create();
    }

    /**
     * Replaces the default positive button, so the new listener must call proceed itself if
     * loading should continue.
     */
    public void setPositiveListener(DialogInterface.OnClickListener listener){
        dialogBuilder.setPositiveButton("确认", listener);
    }

    public void setNegativeListener(DialogInterface.OnClickListener listener){
        dialogBuilder.setNegativeButton("取消", listener);
    }

    public void show() {
        dialogBuilder.show();
    }

    public void cancel() {
        if (webkitSslHandler != null) {
            webkitSslHandler.cancel();
        }
        if (x5SslHandler != null) {
            x5SslHandler.cancel();
        }
    }

    public void proceed() {
        if (webkitSslHandler != null) {
            webkitSslHandler.proceed();
        }
        if (x5SslHandler != null) {
            x5SslHandler.proceed();
        }
    }
}
