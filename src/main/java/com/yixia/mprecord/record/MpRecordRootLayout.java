/*
 * Root layout of the recording screen that watches every touch through a GestureDetector without
 * consuming it, and turns drags into calls on the hosting activity. A vertical drag past the
 * paging touch slop switches the record mode, and a horizontal one selects the photo or video tab.
 * dispatchTouchEvent also stops ancestors from intercepting touches on tab 2, and on tab 1 during
 * leftward moves, before passing the event on as usual.
 */
package com.yixia.mprecord.record;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 录制页的根布局
 */
public class MpRecordRootLayout extends RelativeLayout {
    /**
     * Gets every event from dispatchTouchEvent; its return value is ignored.
     */
    private GestureDetector gestureDetector;
    private int touchSlop;
    /**
     * Anchor points for measuring drag distance; set on down and moved while a drag stays on one
     * axis.
     */
    private float downY;
    /**
     * When false, drags trigger no mode or tab changes; set through setIsmove.
     */
    private boolean moveEnabled = true;
    private float lastTouchX;
    private float downX;
    private MpRecordActivity activity;

    public MpRecordRootLayout(Context context) {
        super(context);
        // The context must be the recording activity; any other context throws ClassCastException
        // here.
        this.activity = (MpRecordActivity) context;
        initGestures();
    }

    public MpRecordRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (MpRecordActivity) context;
        initGestures();
    }

    public MpRecordRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.activity = (MpRecordActivity) context;
        initGestures();
    }

    private void initGestures() {
        // The activity passed here is the same object as the context given to the constructor.
        touchSlop = getTouchSlop(activity);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                downY = e.getY();
                downX = e.getX();
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Log.e("onFling", "onFling: " + velocityX);
                e1.getX();
                e2.getX();
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Log.e("onScroll", "onScroll: " + distanceY);
                // onScroll fires on each move, so once a drag passes the slop the matching
                // activity call repeats on every further move.
                if (moveEnabled) {
                    // A move with no vertical change resets the Y anchor, so slow sideways drift
                    // is not summed into a vertical swipe; the X anchor works the same way.
                    if (distanceY == 0) {
                        downY = e2.getY();
                    }
                    if (distanceX == 0) {
                        downX = e2.getX();
                    }
                    // Positive means the finger moved up or left; e.g. slop 32 and a move from y
                    // 500 to 460 gives 40, an upward swipe.
                    float y = downY - e2.getY();
                    float x = downX - e2.getX();
                    //防止手抖动
                    if (y < -touchSlop) {//下拉
                        Log.i("swipe", "------>下划");
                        // Vertical checks come first, so a diagonal drag past the slop on both
                        // axes switches mode rather than tab.
                        activity.setRecordMode(false);
                    } else if (y > touchSlop) {//上拉
                        Log.i("swipe", "------>上划");
                        activity.setRecordMode(true);
                    } else if (x < -touchSlop) {//右拉
                        Log.i("swipe", "------>右划");
                        activity.selectRecordPhotoTab();
                    } else if (x > touchSlop) {//左拉
                        Log.i("swipe", "------>左划");
                        activity.selectVideoTab();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On tab 2, ancestors may never take the gesture.
        if (activity.getCurrentTab() == 2) {//禁止父布局拦截触摸事件
            requestDisallowInterceptTouchEvent(true);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // On tab 1, only leftward moves compared with the down point are kept from
                // ancestors; rightward ones can still be intercepted.
                if (ev.getX() - lastTouchX < 0 && activity.getCurrentTab() == 1) {
                    this.requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                // getAction is unmasked, so up, cancel and every other action, including
                // multi-touch ones, reset the reference X.
                lastTouchX = 0;
                break;
        }
        gestureDetector.onTouchEvent(ev);
        // Children still get every event whatever the detector saw.
        return super.dispatchTouchEvent(ev);
    }

    protected int getTouchSlop(Context context) {
        // Old API levels lack the scaled paging slop, so the deprecated static slop is doubled
        // instead.
        if (Build.VERSION.SDK_INT < 8) {
            return ViewConfiguration.getTouchSlop() * 2;
        } else {
            return ViewConfiguration.get(context).getScaledPagingTouchSlop();
        }
    }

    //设置各view是否可以滑动
    public void setIsmove(boolean flag) {
        moveEnabled = flag;
    }
}
