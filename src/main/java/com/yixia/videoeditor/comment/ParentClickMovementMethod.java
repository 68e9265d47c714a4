package com.yixia.videoeditor.comment;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Link movement for comment text that still lets a tap elsewhere on the text act as a click on the
 * enclosing row.
 */
public class ParentClickMovementMethod extends LinkMovementMethod {
    private ViewGroup parentView;

    public ParentClickMovementMethod(ViewGroup parentView) {
        this.parentView = parentView;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean result = super.onTouchEvent(widget, buffer, event);
        // Taps not consumed by a link are passed on as a click on the parent view
        if(!result && event.getAction() == MotionEvent.ACTION_UP && widget.getParent() instanceof  ViewGroup) {
            // The check looks at the widget's own parent, but the click goes to the view passed to
            // the constructor.
            return parentView.performClick();
        }
        return result;
    }
}
