/*
 * RelativeLayout that calls an optional listener for every touch event it receives, before the
 * normal dispatch to its children, without consuming the event.
 */
package com.yixia.videoeditor.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MRelativeLayout extends RelativeLayout {
    private OnRootTouchListener touchListener;

    public MRelativeLayout(Context context) {
        super(context);
    }

    public MRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Fires for each down, move and up event, including ones a child later consumes.
        if (touchListener != null) {
            touchListener.onRootTouch();
        }
        return super.dispatchTouchEvent(event);
    }

    public void setIRootViewTouchListener(OnRootTouchListener listener) {
        touchListener = listener;
    }

    public interface OnRootTouchListener {
        void onRootTouch();
    }
}
