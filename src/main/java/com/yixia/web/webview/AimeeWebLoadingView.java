/*
 * Translucent white overlay with a centred spinner, shown over the page while it loads; every
 * constructor shares initView.
 */
package com.yixia.web.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class AimeeWebLoadingView extends RelativeLayout {

    public AimeeWebLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public AimeeWebLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AimeeWebLoadingView(Context context) {
        super(context);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView(Context context) {
        setBackgroundColor(0xffffffff);
        // View.setAlpha exists only from API 11, so older devices get an opaque white overlay
        // instead of one at 0.6.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setAlpha(0.6f);
        }
        // A clickable view consumes touches, so taps do not reach the page beneath while the
        // overlay is visible.
        setClickable(true);
        ProgressBar progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT centres the spinner in both directions, unlike the error view's text,
        // which is centred horizontally only.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(progressBar, lp);
    }
}
