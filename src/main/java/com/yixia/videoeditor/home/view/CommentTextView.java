/*
 * Text view for comments whose links are clickable but which lets taps outside the links fall
 * through to its parent. The nested movement method finds the clickable span under a down or up
 * touch, runs it on up, and flags the view. The view then reports the touch as handled only when
 * that flag is set.
 */
package com.yixia.videoeditor.home.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class CommentTextView extends TextView {
    boolean consumeTouch = true;
    boolean linkClicked;

    public CommentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentTextView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset before each event so that a flag left over from an earlier touch is not reported.
        linkClicked = false;
        boolean touch = super.onTouchEvent(event);
        // When consuming, only report the touch as handled if it hit a link
        if (consumeTouch) {
            return linkClicked;
        }
        return touch;
    }

    /**
     * Always reports no focusable content, whatever links the text holds.
     */
    @Override
    public boolean hasFocusable() {
        return false;
    }

    public static class TouchLinkMovementMethod extends LinkMovementMethod {
        static TouchLinkMovementMethod instance;

        public static TouchLinkMovementMethod getInstance() {
            if (instance == null)
                instance = new TouchLinkMovementMethod();
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            boolean result = false;
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch to layout coordinates: for example, x=50 with 10 px of total
                // left padding and a scrollX of 0 gives x=40.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Spans are looked up at the single character offset under the touch.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    // The span runs only on up. A down over a link is still marked as handled, so
                    // the rest of the gesture stays with this view.
                    if (action == MotionEvent.ACTION_UP && link[0] != null) {
                        link[0].onClick(widget);
                    }
                    if (widget instanceof CommentTextView) {
                        ((CommentTextView) widget).linkClicked = true;
                    }
                    result = true;
                }
            }

            return result;
        }
    }
}
