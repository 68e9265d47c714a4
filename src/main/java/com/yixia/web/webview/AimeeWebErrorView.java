/*
 * White error panel with one line of network-error text centred horizontally; every constructor
 * builds the same content through initView.
 */
package com.yixia.web.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.utils.ConvertToUtils;
import com.yixia.web.R;

public class AimeeWebErrorView extends RelativeLayout {

    public AimeeWebErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public AimeeWebErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AimeeWebErrorView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The opaque white background hides the page underneath once the panel is brought to the
        // front.
        setBackgroundColor(0xffffffff);
        TextView textView = new TextView(context);
        textView.setText(R.string.networkerror);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The top margin comes from ConvertToUtils.dipToPX for 100f, and the text is centred
        // horizontally only, not vertically.
        lp.topMargin = ConvertToUtils.dipToPX(getContext(), 100f);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(textView, lp);
    }
}
