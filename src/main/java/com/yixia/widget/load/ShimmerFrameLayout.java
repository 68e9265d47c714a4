/*
 * Lays a moving highlight over the frame's children while an animator runs. startShimmerAnimation
 * drives progress from 0 to 1 again and again and invalidates on every frame; dispatchDraw draws
 * the children first and then a gradient band placed by progress. Detaching cancels the animator
 * but keeps it, so reattaching resumes the sweep; stopShimmerAnimation drops it, and dispatchDraw
 * then stops drawing the band.
 */
package com.yixia.widget.load;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that sweeps a white highlight band across its children; intensity is the share drawn at full
 * strength, dropoff the share it fades over on each side.
 */
public class ShimmerFrameLayout extends FrameLayout {
    private final Paint paint = new Paint();
    private float dropoff = 0.5f;
    private float intensity = 0f;
    private int duration = 1000;
    /**
     * Fraction 0 to 1 of the current sweep, written by the animator and read in dispatchDraw.
     */
    private float progress;
    private ValueAnimator animator;

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the flag that lets a ViewGroup skip its own drawing, so this frame's draw pass
        // runs.
        setWillNotDraw(false);
    }

    public void setDropoff(float dropoff) {
        this.dropoff = dropoff;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /**
     * Read only when an animation starts, so it changes the next startShimmerAnimation, not a
     * sweep already running.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void startShimmerAnimation() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        // Any stopped animator left over from a detach is replaced here.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopShimmerAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (animator == null || getWidth() == 0) {
            return;
        }
        // With the defaults (intensity 0, dropoff 0.5) the band is as wide as the view; a total of
        // zero or less falls back to half the width.
        float band = getWidth() * (intensity + 2 * dropoff);
        if (band <= 0) {
            band = getWidth() * 0.5f;
        }
        // At progress 0 the band lies just off the left edge and at 1 just off the right, so each
        // cycle crosses the whole view.
        float left = -band + (getWidth() + band) * progress;
        // Length of the fade on each side; the guard avoids dividing by zero. Example with
        // intensity 0.2 and dropoff 0.4: the band equals the width, inner is 0.4 of it, and the
        // stops are 0, 0.4, 0.6 and 1.
        float inner = band * dropoff / (intensity + 2 * dropoff == 0 ? 1 : intensity + 2 * dropoff);
        int clear = Color.TRANSPARENT;
        int light = Color.argb(0x99, 0xFF, 0xFF, 0xFF);
        paint.setShader(new LinearGradient(left, 0, left + band, 0,
                new int[]{clear, light, light, clear},
                new float[]{0f, inner / band, 1f - inner / band, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(left, 0, left + band, getHeight(), paint);
    }
}
