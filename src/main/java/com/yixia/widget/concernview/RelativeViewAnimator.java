/*
 * Gives a RelativeLayout the single-visible-child behaviour of ViewAnimator. The displayedChild
 * index marks the child on show, and every switch runs through updateChildVisibility. That method
 * makes the chosen child VISIBLE and all others GONE, optionally playing inAnimation on the
 * incoming child and outAnimation on the outgoing one. The add and remove overrides keep
 * displayedChild pointing at a valid child as the child list changes, and firstChildShown together
 * with animateFirstView decides whether the very first switch animates.
 */
package com.yixia.widget.concernview;

import android.content.Context;
import android.support.annotation.AnimRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

public class RelativeViewAnimator extends RelativeLayout{
    /**
     * Index of the shown child; setDisplayedChild wraps it into range, and it resets to 0 when no
     * children remain.
     */
    int displayedChild = 0;

    /**
     * When false, the first switch after construction or after all children are removed happens
     * without animation.
     */
    boolean animateFirstView = true;
    /**
     * Stays true until updateChildVisibility shows a child; it is set back to true whenever the
     * last child is removed.
     */
    boolean firstChildShown = true;

    /**
     * 当前展示view执行的动画
     */
    Animation inAnimation;

    /**
     * 切换时，现view执行的动画
     */
    Animation outAnimation;

    public RelativeViewAnimator(Context context) {
        super(context);
    }

    public RelativeViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置当前显示的子View的下标
     */
    public void setDisplayedChild(int whichChild) {
        // Out-of-range indexes wrap: with 2 children, 2 becomes 0 and -1 becomes 1, so callers can
        // step with the current index plus or minus one.
        displayedChild = whichChild;
        if(whichChild >= getChildCount()){
            displayedChild = 0;
        }else if(whichChild <0){
            displayedChild = getChildCount()-1;
        }
        // A focused child may be about to turn GONE, so focus is requested again afterward to move
        // it forward instead of losing it.
        boolean hasFocus = getFocusedChild() != null;
        showChild(displayedChild);
        if(hasFocus){
            requestFocus(FOCUS_FORWARD);
        }
    }

    /**
     * Uses the same wrapping as the one-argument form, but the switch animates only if animate is
     * also true.
     */
    public void setDisplayedChild(int whichChild,boolean animate,int visibility) {
        displayedChild = whichChild;
        if(whichChild >= getChildCount()){
            displayedChild = 0;
        }else if(whichChild <0){
            displayedChild = getChildCount()-1;
        }
        boolean hasFocus = getFocusedChild() != null;
        showChildWithAnim(displayedChild,animate,visibility);
        if(hasFocus){
            requestFocus(FOCUS_FORWARD);
        }
    }

    public int getDisplayedChild() {
        return displayedChild;
    }

    /**
     * Manually shows the child view at the specified index
     */
    void updateChildVisibility(int index, boolean animate) {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            if (i == index) {
                if (animate && inAnimation != null) {
                    child.startAnimation(inAnimation);
                }
                child.setVisibility(View.VISIBLE);
                firstChildShown = false;
            } else {
                // The out animation plays only on a child that was visible, so children that are
                // already hidden do not flash; a hidden child still running the in animation has
                // it cleared.
                if (animate && outAnimation != null
                        && child.getVisibility() == View.VISIBLE) {
                    child.startAnimation(outAnimation);
                } else if (child.getAnimation() == inAnimation)
                    child.clearAnimation();
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Manually shows the child view at the specified index
     */
    void showChild(int index) {
        // Animates on every switch except the first one, and only then when animateFirstView is
        // false.
        updateChildVisibility(index, !firstChildShown || animateFirstView);
    }

    void showChildWithAnim(int index, boolean animate,int visibility) {
        updateChildVisibility(index, (!firstChildShown || animateFirstView) && animate);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        final int count = getChildCount();
        // Only the first child added starts visible; later children stay GONE until selected.
        if (count == 1) {
            child.setVisibility(View.VISIBLE);
        } else {
            child.setVisibility(View.GONE);
        }

        // addView(View) in ViewGroup passes index -1, so appending skips this step. Inserting at
        // or before the shown index shifts it: with child 1 shown, inserting at 0 makes the shown
        // index 2, so the same view stays on screen.
        if (index >= 0 && displayedChild >= index) {
            // Added a view before the currently displayed child, adjust
            // displayed child index so it stays the same.
            setDisplayedChild(displayedChild + 1);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        displayedChild = 0;
        firstChildShown = true;
    }

    @Override
    public void removeView(View view) {
        final int index = indexOfChild(view);
        if (index >= 0) {
            removeViewAt(index);
        }
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);

        // Four cases: an empty list resets state; an index past the end shows the last child;
        // removing the shown child reshows that index, which is now the next child; removing an
        // earlier child just decrements the index so the same view stays shown.
        final int count = getChildCount();
        if (count == 0) {
            displayedChild = 0;
            firstChildShown = true;
        } else if (displayedChild >= count) {
            setDisplayedChild(count - 1);
        } else if (displayedChild == index) {
            setDisplayedChild(displayedChild);
        } else if (index < displayedChild) {
            displayedChild--;
        }
    }

    @Override
    public void removeViewInLayout(View view) {
        // Routed through removeView so the displayed-index bookkeeping also runs for layout-time
        // removals.
        removeView(view);
    }

    @Override
    public void removeViews(int start, int count) {
        super.removeViews(start, count);

        if (getChildCount() == 0) {
            displayedChild = 0;
            firstChildShown = true;
        } else if (displayedChild >= start && displayedChild < start + count) {
            // Reshowing the same index wraps when it now exceeds the count: with 4 children and
            // child 3 shown, removeViews(2, 2) leaves 2 children and shows child 0.
            setDisplayedChild(displayedChild);
        }
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        removeViews(start, count);
    }

    public View getCurrentView() {
        return getChildAt(displayedChild);
    }

    public Animation getInAnimation() {
        return inAnimation;
    }

    public void setInAnimation(Animation inAnimation) {
        this.inAnimation = inAnimation;
    }

    public Animation getOutAnimation() {
        return outAnimation;
    }

    public void setOutAnimation(Animation outAnimation) {
        this.outAnimation = outAnimation;
    }

    public void setInAnimation(Context context, @AnimRes int resourceID) {
        // Loads a new Animation from resources on each call.
        setInAnimation(AnimationUtils.loadAnimation(context, resourceID));
    }

    public void setOutAnimation(Context context, @AnimRes int resourceID) {
        setOutAnimation(AnimationUtils.loadAnimation(context, resourceID));
    }

    public boolean getAnimateFirstView() {
        return animateFirstView;
    }

    public void setAnimateFirstView(boolean animateFirstView) {
        this.animateFirstView = animateFirstView;
    }

    @Override
    public int getBaseline() {
        // The baseline follows the shown child, so baseline alignment in a parent tracks the
        // visible content.
        return (getCurrentView() != null) ? getCurrentView().getBaseline()
                : super.getBaseline();
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reports ViewAnimator's class name so accessibility services treat this view like one.
        return ViewAnimator.class.getName();
    }


    private boolean suppressed = false;

}
