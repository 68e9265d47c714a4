package com.yixia.video.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner shown over a header card's picture while it loads.
 */
public class MpInsLoadingView extends ProgressBar {

    public MpInsLoadingView(Context context) {
        super(context);
    }

    public MpInsLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
