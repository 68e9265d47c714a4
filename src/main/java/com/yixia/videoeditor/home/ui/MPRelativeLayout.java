package com.yixia.videoeditor.home.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that counts taps in onInterceptTouchEvent and keeps the first release event.
 */
public class MPRelativeLayout extends RelativeLayout {
    long lastDownTime, lastTapTime;
    int tapCount = 0;
    long[] tapTimes = new long[2];
    MotionEvent pendingEvent;
    private boolean relationInterceptTouch = false;
    private TouchHandler touchHandler = new TouchHandler();

    public MPRelativeLayout(Context context) {
        super(context);
    }

    public MPRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MPRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // On the first ACTION_UP the event is stored and counted; the children still get
                // it, so a tap on a clickable child clicks.
                if (tapCount == 0) {
                    tapTimes[0] = lastTapTime = System.currentTimeMillis();
                    pendingEvent = MotionEvent.obtain(ev);

                    tapCount++;

                    break;
                } else if (tapCount == 1) {
                    tapTimes[1] = lastTapTime = System.currentTimeMillis();
                }
                // After the second tap, a gap over 200 ms moves the count on and replays the
                // stored event to super. For example, taps 150 ms apart keep the count at 1, and
                // taps 250 ms apart raise it to 2 before the count starts over.
                if (tapTimes[1] - tapTimes[0] > 200) {
                    tapCount++;
                    super.onInterceptTouchEvent(pendingEvent);
                    pendingEvent.recycle();
                    pendingEvent = null;
                    tapCount = 0;
                }
                break;
            default:
                break;
        }

        // Every other event uses RelativeLayout's default interception.
        intercept = super.onInterceptTouchEvent(ev);
        return intercept;
    }

    public void setRelationInterceptTouch(boolean relationInterceptTouch) {
        this.relationInterceptTouch = relationInterceptTouch;
    }

    class TouchHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
