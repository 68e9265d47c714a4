/*
 * Full-screen overlay that a lifted view is moved into so it can be dragged and pinch-scaled above
 * the activity content. Its first child becomes the target view. Touches move the target by raw
 * screen deltas and feed a scale detector that multiplies a running scale factor. The owning
 * wrapper is stored as host and picks the touch mode. reset empties the overlay and asks that
 * wrapper to take its child back. The negative padding set at init is offset by 1000-pixel margins
 * that the wrapper and animateExpand apply to the child.
 */
package com.yixia.widget.photoview;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.video.videoeditor.ui.ImmersiveStatusBarManager;
import com.yixia.video.videoeditor.uilibs.R;

public class ScaleableRootView extends RelativeLayout implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * First view added to this overlay. It is cleared when a view is removed, and drag and scale
     * apply only to it.
     */
    private View      targetView;
    /**
     * Running pinch scale, multiplied by each scale factor and reset to 1 when a view is removed.
     */
    private float     scale     = 1;
    private ScaleGestureDetector scaleDetector;
    private ScaleableViewWrapper wrapper;
    private SizeListener         sizeListener;

    public ScaleableRootView(@NonNull Context context) {
        super(context);
        init();
    }

    public ScaleableRootView(@NonNull Context context,
                             @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaleableRootView(@NonNull Context context,
                             @Nullable AttributeSet attrs,
                             @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        scaleDetector = new ScaleGestureDetector(getContext(), this);

        // Moves the content area 1000 px past every edge, so a child whose left margin is its
        // screen x plus 1000 lands at that screen x: with the overlay at screen (0,0), a margin of
        // 1100 gives -1000 + 1100 = 100.
        setPadding(-1000,-1000,-1000,-1000);
    }

    /**
     * downX and downY hold the raw touch point minus the target's translation at ACTION_DOWN, so a
     * new drag continues from the current offset instead of jumping back to 0.
     */
    private float downX = 0, downY = 0, deltaX = 0, deltaY = 0;
    public boolean handleScaleTouch(MotionEvent ev) {
        // Drag is tracked only while the first pointer in the event has id 0, so a gesture led by
        // a later finger scales but does not move the view.
        if (ev.getPointerId(0) == 0) {
            int act = ev.getAction() & MotionEvent.ACTION_MASK;
            switch (act) {
                case MotionEvent.ACTION_DOWN: {
                    // Example: translationX 50 and raw x 200 give downX 150, and a later move to
                    // raw x 230 sets translationX to 80.
                    downX = ev.getRawX() - (targetView != null ? targetView.getTranslationX() : 0);
                    downY = ev.getRawY() - (targetView != null ? targetView.getTranslationY() : 0);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    deltaX = ev.getRawX() - downX;
                    deltaY = ev.getRawY() - downY;

                    // A zero delta is skipped, so a MOVE that leaves the view at its origin does not
                    // rewrite the translation.
                    if (targetView != null && (deltaY != 0 || deltaX != 0)) {
                        targetView.setTranslationX(deltaX);
                        targetView.setTranslationY(deltaY);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    downX = 0;
                    downY = 0;
                    break;
                }
            }
        }
        // Every event reaches the scale detector, including ones skipped by the drag logic, so
        // pinching works alongside dragging.
        scaleDetector.onTouchEvent(ev);

        // Always consumes the event, so the overlay's children never receive touches on this path.
        return true;
    }

    /**
     * Standard ViewGroup dispatch that skips drag and scale handling, used for mode 1.
     */
    public boolean dispatchToSuper(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getWrapper() != null) {
            // mode 0: drag and pinch the hovering view, mode 1: plain dispatch
            switch (getWrapper().getMode()) {
                case 0: {
                    return handleScaleTouch(ev);
                }
                case 1: {
                    return dispatchToSuper(ev);
                }
            }
        }
        // Covers a null host and any mode other than 0 or 1 by falling back to drag and pinch
        // handling.
        return handleScaleTouch(ev);
    }



    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (targetView == null) {
            // Later children are added without replacing the target, so only the first one is
            // dragged or scaled.
            targetView = child;
        }
    }


    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);

        // Clears the drag offset before the target reference is dropped, so the view leaves the
        // overlay with no translation.
        targetView.setTranslationX(0);
        targetView.setTranslationY(0);

        targetView = null;
        // Sets the running scale back to 1 so the next lifted view starts from its natural size.
        scale = 1;
    }

    public void reset() {
        removeAllViews();
        setVisibility(GONE);
        if (wrapper != null) {
            // The wrapper puts its child back, with its original layout params, only when the
            // wrapper has no child left.
            wrapper.restoreChild();
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (targetView != null) {
            float scaleBy = detector.getScaleFactor();

            if (!Float.isNaN(scaleBy) && !Float.isInfinite(scaleBy)) {
                // Scale accumulates across gesture events: a running 1.2 times a factor of 1.5
                // gives 1.8. A NaN or infinite factor leaves the scale unchanged and returns
                // false.
                scale *= scaleBy;
                targetView.setScaleX(scale);
                targetView.setScaleY(scale);
                return true;
            } else {
                return false;
            }
        }
        // With no target, the event is still reported as handled.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    private float getmScale(){
        float[] values = new float[9];
        getMatrix().getValues(values);

        // Reads the horizontal scale entry of this view's own transform matrix.
        float mScale = values[Matrix.MSCALE_X];
        return mScale;
    }


    public void setHost(ScaleableViewWrapper scaleableViewWrapper) {
        this.wrapper = scaleableViewWrapper;
    }

    public void animateExpand() {
        if (targetView != null) {
            View holder = targetView.findViewById(R.id.videoplayer_holder);
            // The holder inside the lifted view is told its final size when the expansion ends.
            if (holder != null && holder instanceof SizeListener) {
                sizeListener = (SizeListener) holder;
            }
            
            // When immersive mode is supported the view grows to the full real display height.
            // Otherwise the status bar height is subtracted.
            int immersiveHeight = ImmersiveStatusBarManager.getInstance().isSupported() ? 
                    DeviceUtils.getDisplayRealHeight(getContext()) : DeviceUtils.getDisplayRealHeight(getContext()) - DeviceUtils.getNoStatusBarHeight(getContext());
            
            ValueAnimator sizer = ValueAnimator.ofInt(targetView.getLayoutParams().height, immersiveHeight);
            sizer.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if(targetView == null) return;
                    // The animators keep running after the view leaves this overlay, so updates
                    // stop touching its params once it has another parent or none.
                    if (ScaleableRootView.this != targetView.getParent()) {
                        return;
                    }
                    Object value = animation.getAnimatedValue();
                    targetView.getLayoutParams().height = (int) value;
                    targetView.requestLayout();

                    // The listener is told the final size only on the last frame, as screen width
                    // by target height.
                    if (animation.getAnimatedFraction() == 1.0) {
                        if (sizeListener != null) {
                            sizeListener.onSizeChanged(DeviceUtils.getScreenWidth(getContext()), (int) value);
                        }
                    }
                }
            });

            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
            // A top margin of 1000 cancels the -1000 top padding, so the view slides to the top
            // edge of the overlay while it grows.
            ValueAnimator   margin = ValueAnimator.ofInt(params.topMargin, 1000);
            margin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if(targetView == null) return;
                    if (ScaleableRootView.this != targetView.getParent()) {
                        return;
                    }
                    Object value = animation.getAnimatedValue();
                    params.topMargin = ((int) value);
                    targetView.requestLayout();
                }
            });
            AnimatorSet    set    = new AnimatorSet();
            set.playTogether(sizer, margin);
            // Height and margin animate together over the same 200 ms, so the view expands and
            // rises in step.
            set.setDuration(200);

            set.start();
        }
    }

    public ScaleableViewWrapper getWrapper() {
        return wrapper;
    }
}
