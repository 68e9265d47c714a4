/*
 * Turns touches on a player view into long-press drags for a GestureCallback. The host forwards
 * events to onTouch, which feeds a GestureDetector that calls back into this class. onLongPress
 * records the start x. Each later event until release reports the offset from that point, blocks
 * parent interception and disables scaling on an enclosing ScaleableViewWrapper. ACTION_UP ends
 * the drag and restores both, and it is swallowed when a drag was reported, so no tap fires.
 */
package com.yixia.videoeditor.player.utils;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.yixia.base.utils.Logger;
import com.yixia.widget.photoview.ScaleableViewWrapper;

public class PlayerGestureListener implements GestureDetector.OnGestureListener {
    /**
     * Set once a delta has been reported, so the closing ACTION_UP can be consumed before it
     * reaches the detector.
     */
    private boolean scrolling = false;
    private boolean longPressed = false;
    /**
     * Deltas are measured from this point, not from the previous event. For example, a press at
     * 100 that moves to 160 and then 150 reports 60 and then 50.
     */
    float lastDownX;
    private GestureCallback callback;
    private GestureDetector detector;
    private View targetView;

    public interface GestureCallback {
        void onGestureLongPress(MotionEvent e);

        void onScrollDelta(float delta);

        void onDragEnd();

        void onSingleTap();
    }

    public PlayerGestureListener(Context context, View view) {
        detector = new GestureDetector(context, this);
        targetView = view;
    }

    public void setCallback(GestureCallback callback) {
        this.callback = callback;
    }

    public boolean onTouch(View v, MotionEvent event) {
        Logger.e("PlayerGestureListener", " pointer count:" + event.getPointerCount());
        // The reset runs before the detector sees UP, so longPressed is already false below and UP
        // itself reports no delta.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            lastDownX = 0;
            if (longPressed) {
                callback.onDragEnd();
            }
            longPressed = false;
            //resume screen enabled scale
            if (v.getParent() != null && v.getParent().getParent() != null && v.getParent().getParent().getParent()!= null
                    && v.getParent().getParent().getParent() instanceof ScaleableViewWrapper){
                ((ScaleableViewWrapper) v.getParent().getParent().getParent()).setEnableScale(true);
            }
            v.getParent().requestDisallowInterceptTouchEvent(false);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && scrolling) {
            //scrolling ,discard up event
            scrolling = false;
            Log.e("PlayerGestureListener", "onTouchEvent UP..");
            return true;
        }
        // onDown returns true, so a host that returns this value from a touch listener keeps
        // receiving the rest of the gesture.
        boolean result = detector.onTouchEvent(event);
        if (longPressed) {
            // This is repeated on every event while long-pressed, because the disallow flag
            // applies only to the current gesture.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (callback != null) {
                scrolling = true;
                callback.onScrollDelta(event.getX() - lastDownX);
                //disable screen scale
                if (v.getParent() != null && v.getParent().getParent() != null && v.getParent().getParent().getParent()!= null
                        && v.getParent().getParent().getParent() instanceof ScaleableViewWrapper){
                    ((ScaleableViewWrapper) v.getParent().getParent().getParent()).setEnableScale(false);
                }
            }
        }
        return result;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Log.e("PlayerGestureListener", "onShowPress..");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.e("PlayerGestureListener", "onSingleTapUp: x = " + e.getRawX() + ",y = " + e.getRawY());
        callback.onSingleTap();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // The detector fires this while the finger is held; it only records state, and later
        // onTouch events drive the drag.
        longPressed = true;
        lastDownX = e.getX();
        if (callback != null) callback.onGestureLongPress(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
