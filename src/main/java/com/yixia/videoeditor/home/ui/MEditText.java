/*
 * EditText that notifies an optional listener before dispatching each touch event, and absorbs any
 * Throwable raised by editor-action or key-up handling so input errors do not propagate.
 */
package com.yixia.videoeditor.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

public class MEditText extends EditText {
    private OnDispatchTouchListener touchListener;

    public MEditText(Context context) {
        super(context);
    }

    public MEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Called for every event of a gesture, before normal dispatch, and does not consume it.
        if (touchListener != null) {
            touchListener.onDispatchTouch();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onEditorAction(int actionCode) {
        try {
            super.onEditorAction(actionCode);
        } catch (Throwable e) {

        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            return super.onKeyUp(keyCode, event);
        } catch (Throwable e) {

        }
        // Reached only when the super call threw; the key-up is then reported as unhandled.
        return false;
    }

    public void setEditTextDispatchTouchListener(OnDispatchTouchListener listener) {
        touchListener = listener;
    }

    public interface OnDispatchTouchListener {
        void onDispatchTouch();
    }
}
