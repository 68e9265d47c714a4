/*
 * A SurfaceView that listens to its own touches and, while dragEnabled is true, moves itself
 * vertically with the finger. Each move event adds the finger's raw Y change since the previous
 * event to the view's current Y. The result is clamped to [minY, maxY], applied with setY, and
 * kept in currentY. Touch handling always returns false, so the event still reaches the view's
 * normal handling, such as click handling.
 */
package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

public class MpRecordDragSurfaceView extends SurfaceView implements View.OnTouchListener {
    /**
     * Set to true by any move event handled while dragEnabled is on; nothing in this class sets it
     * back to false.
     */
    public boolean dragging = false;
    private Context context;
    private int downX;
    private int downY;
    private int upX;
    private int upY;
    private int lastX;
    private int lastY;
    private int deltaX;
    private int deltaY;
    private int screenWidth;
    private int viewWidth;
    private int moveThreshold = 10;
    /**
     * Limits for the view's Y position (its top edge in parent coordinates); both default to 0, so
     * dragging before they are set pins the view at Y = 0.
     */
    public float maxY;
    public float minY;
    public float currentY;
    /**
     * While false, move events are ignored and the view stays where it is.
     */
    public boolean dragEnabled = false;

    public MpRecordDragSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        getDisplayMetrics();
        setOnTouchListener(this);
    }

    public MpRecordDragSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getDisplayMetrics();
        setOnTouchListener(this);
    }

    public MpRecordDragSurfaceView(Context context) {
        super(context);
        this.context = context;
        getDisplayMetrics();
        setOnTouchListener(this);
    }

    /**
     * Reads the display width in pixels into both screenWidth and viewWidth.
     */
    private void getDisplayMetrics() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        viewWidth = dm.widthPixels;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so they stay stable while the view itself
                // moves under the finger.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled) {

                    // follow the finger vertically, clamped to [minY, maxY]
                    currentY = (int) event.getRawY() - lastY + v.getY();
                    if (currentY < minY) {
                        currentY = minY;
                    } else if (currentY > maxY) {
                        currentY = maxY;
                    }
                    Log.i("jsmith", "targetY------>" + currentY);
                    v.setY(currentY);
                    // The last position is updated even when the result was clamped, so the next
                    // move only adds new finger movement and no overshoot builds up.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                deltaX = upX - downX;
                deltaY = upY - downY;

                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // 返回值要是false，不然做不了点击事件
        return false;
    }

}
