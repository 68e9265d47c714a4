/*
 * Draws a spinner of twelve capsule bars around the bounds' center and animates it in 30° steps. A
 * ValueAnimator calls onAnimationUpdate, which snaps the animated value to a multiple of 30 and
 * invalidates, so the next draw paints at the new angle. start attaches this drawable as the
 * update listener, and stop removes every listener, so each run needs start again after stop.
 */
package com.yixia.refresh_layout.internal;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.support.annotation.NonNull;
import android.view.animation.LinearInterpolator;

public class LoadingDrawable extends BaseDrawable implements ValueAnimator.AnimatorUpdateListener, Animatable {

    protected int cachedWidth = 0;
    protected int cachedHeight = 0;
    protected int rotation = 0;

    protected Path path = new Path();
    /**
     * Runs from 30 to 3600 in 10 seconds at a linear rate and restarts forever, close to ten turns
     * per cycle.
     */
    protected ValueAnimator animator = ValueAnimator.ofInt(30, 3600);

    public LoadingDrawable() {

        animator.setDuration(10000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Integer division snaps the angle to a 30° step: 47 gives 30 and 65 gives 60, so the
        // spinner jumps one bar position at a time.
        rotation = ((Integer) animation.getAnimatedValue()) / 30 * 30;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // Bar thickness is a twentieth of the width, at least 1. With width 100 it is 5: the
        // circles sit at x 95 and 75 with radius 5, so the bar spans x 70 to 100 at mid-height.
        int shaft = Math.max(1, width / 20);
        if (cachedWidth != width || cachedHeight != height) {
            path.reset();
            path.addCircle(width - shaft, height / 2, shaft, Path.Direction.CW);
            path.addRect(width - shaft * 5, height / 2 - shaft, width - shaft, height / 2 + shaft, Path.Direction.CW);
            path.addCircle(width - shaft * 5, height / 2, shaft, Path.Direction.CW);
            cachedWidth = width;
            cachedHeight = height;
        }

        canvas.save();
        canvas.rotate(rotation, width / 2, height / 2);
        // Each pass rotates another 30°, so 12 spokes fill the circle; alpha rises with i from 68,
        // making later spokes more opaque.
        for (int i = 0; i < 12; i += 1) {
            // The last bar, i = 11, reaches 255, so alpha stays within the 0–255 range.
            paint.setAlpha((i + 4) * 17);
            canvas.rotate(30, width / 2, height / 2);
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }


    @Override
    public void start() {
        // Returning early stops a second start from adding this listener twice.
        if (animator.isRunning()) {
            return;
        }
        animator.addUpdateListener(this);
        animator.start();
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            // Removing the listeners detaches this drawable; start adds it back before the next
            // run.
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }
}
