/*
 * Lets a TextView with link spans still act as part of a clickable row. Taps on a link go to the
 * link, and other finger-up events are handed to the container given at construction.
 */
package com.yixia.comment.common;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 未点中文字链接时，把抬起事件转为容器的点击
 */
public class ClickableLinkMovementMethod extends LinkMovementMethod {
    private ViewGroup container;

    public ClickableLinkMovementMethod(ViewGroup container) {
        this.container = container;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // The parent method returns false when the touch did not land on a link span, which is the
        // only case passed on.
        boolean result = super.onTouchEvent(widget, buffer, event);

        // The click goes to the stored container, but only when the text view's parent is a
        // ViewGroup.
        if (!result && event.getAction() == MotionEvent.ACTION_UP && widget.getParent() instanceof ViewGroup) {
            return container.performClick();
        }

        return result;
    }

}
