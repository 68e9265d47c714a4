/*
 * A GestureDetector built in the constructor turns this view's touch events into double taps. Each
 * double tap calls onLoveRequest first, then adds a heart centred on the touch point that grows
 * and fades. When the heart's animation ends, it removes the heart and calls onLoveCallback. The
 * callback field is read at each event, so it may be set or replaced at any time after
 * construction; a null callback only skips the calls.
 */
package com.yixia.smallvideo.video.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yixia.smallvideo.R;

/**
 * Double tapping a small video likes it: the view asks for the like at once and shows a heart
 * where the finger was; when the heart has faded the callback is told the gesture is over.
 */
public class SmallVideoLoveView extends FrameLayout {

    public interface LoveClickCallback {
        void onLoveCallback();

        void onLoveRequest();
    }

    private LoveClickCallback loveClickCallback;
    private final GestureDetector gestureDetector;

    public SmallVideoLoveView(Context context) {
        this(context, null);
    }

    public SmallVideoLoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming to this view;
                // without it no second tap would reach the detector.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (loveClickCallback != null) {
                    loveClickCallback.onLoveRequest();
                }
                showHeart(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setLoveClickCallBack(LoveClickCallback callback) {
        this.loveClickCallback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // FrameLayout's own handling runs only when the detector did not consume the event.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void showHeart(float x, float y) {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.smallvideo_like);
        // The heart is an 80dp square, for example 240px at density 3.0. Margins of half its size
        // put its centre on the touch point, and near the top or left edge those margins go
        // negative.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.leftMargin = (int) x - size / 2;
        params.topMargin = (int) y - size / 2;
        addView(heart, params);
        heart.animate().scaleX(1.5f).scaleY(1.5f).alpha(0f).setDuration(600)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(heart);
                        if (loveClickCallback != null) {
                            loveClickCallback.onLoveCallback();
                        }
                    }
                }).start();
    }
}
