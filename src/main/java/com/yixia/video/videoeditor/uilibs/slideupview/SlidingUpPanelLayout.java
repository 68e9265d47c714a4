/*
 * Slides its children down out of view by a fraction of this layout's height, animating that
 * fraction whenever setPanelState picks a new state. applyOffset is the one place the fraction is
 * stored and turned into translationY, and onLayout calls it again so a new height keeps the same
 * share hidden. The listener hears only about finished, uncancelled slides to EXPANDED or
 * COLLAPSED.
 */
package com.yixia.video.videoeditor.uilibs.slideupview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A panel that slides up from the bottom edge: COLLAPSED below it, ANCHORED its upper half, EXPANDED whole.
 */
public class SlidingUpPanelLayout extends FrameLayout {

    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED
    }

    public interface PanelShowListener {
        void expandedCallBack();

        void collapsedCallBack();
    }

    private PanelState panelState = PanelState.COLLAPSED;
    private PanelShowListener panelShowListener;
    private ValueAnimator animator;
    /** Share of the panel's height that is hidden: 1 collapsed, 0.5 anchored, 0 expanded. */
    private float hidden = 1f;

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelShowListener(PanelShowListener panelShowListener) {
        this.panelShowListener = panelShowListener;
    }

    public void setPanelState(final PanelState state) {
        // Null and the current state are ignored. The state is recorded before the slide starts,
        // so getPanelState already reports the target while the animation runs.
        if (state == null || state == panelState) {
            return;
        }
        panelState = state;
        float target = state == PanelState.EXPANDED ? 0f : state == PanelState.ANCHORED ? 0.5f : 1f;
        if (animator != null) {
            // Cancelling the running slide keeps two animators from writing the offset at once.
            // Its cancelled flag then stops its end callback from firing for a state that was
            // replaced.
            animator.cancel();
        }
        // The slide starts from the current fraction, so an interrupted slide continues from where
        // the panel stands instead of jumping.
        animator = ValueAnimator.ofFloat(hidden, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled || panelShowListener == null) {
                    return;
                }
                // ANCHORED has no callback of its own.
                if (state == PanelState.EXPANDED) {
                    panelShowListener.expandedCallBack();
                } else if (state == PanelState.COLLAPSED) {
                    panelShowListener.collapsedCallBack();
                }
            }
        });
        animator.start();
    }

    private void applyOffset(float hidden) {
        this.hidden = hidden;
        for (int i = 0; i < getChildCount(); i++) {
            // For example, with a height of 800 and hidden at 0.5, each child moves down 400,
            // leaving its top 400 pixels in view.
            getChildAt(i).setTranslationY(getHeight() * hidden);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reapplies the stored fraction, because a layout pass can change getHeight.
        applyOffset(hidden);
    }
}
