/*
 * Tracks whether one page is really shown to the user, and tells the page and the pages inside it
 * when that changes. The page's Fragment forwards its lifecycle callbacks here, and they set the
 * resumed flag and re-check visibility. A change calls onLazyInitView once for each created view,
 * then onSupportVisible or onSupportInvisible, and then asks each nested page's delegate to
 * re-check, so children follow their parent. It also keeps the page's push and pop animator across
 * saved state and applies FragmentStack's pop animation override while one is set.
 */
package com.yixia.fragmentmanager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.yixia.fragmentmanager.anim.FragmentAnimator;

/**
 * The stack behaviour of one page: works out when it becomes visible (resumed, not hidden, visible hint
 * set, parent visible) and passes the change on to the pages inside it.
 */
public class FragmentDelegate {
    /**
     * Bundle key for the saved animator, so a recreated page keeps the animations that were set on
     * it.
     */
    private static final String STATE_ANIMATOR = "fragmentation_state_save_animator";

    private final FragmentHolder holder;
    /**
     * The same object as holder, cast in the constructor, so a holder that is not a Fragment
     * throws ClassCastException here.
     */
    private final Fragment fragment;
    private FragmentActivity activity;
    private FragmentAnimator animator;
    private Bundle savedState;
    private boolean resumed;
    private boolean visible;
    /**
     * Set once onLazyInitView has run for the current view; onDestroyView clears it so a recreated
     * view gets its lazy init again.
     */
    private boolean lazyDone;
    /**
     * Stops recursion when holder.onCreateFragmentAnimator calls back into
     * onCreateFragmentAnimator here.
     */
    private boolean creatingAnimator;
    private Handler handler;

    int resultCode;
    Bundle resultData;

    public FragmentDelegate(FragmentHolder holder) {
        this.holder = holder;
        this.fragment = (Fragment) holder;
    }

    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        if (savedInstanceState != null) {
            FragmentAnimator saved = savedInstanceState.getParcelable(STATE_ANIMATOR);
            if (saved != null) {
                animator = saved;
            }
        }
    }

    /**
     * With no override set, null leaves the transaction's own animations. During an override pop,
     * a leaving page (enter false) with a nonzero override plays that resource. Anything else gets
     * a zero-length alpha, which means no visible animation, so override 0 gives both sides the
     * empty one.
     */
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Integer override = FragmentStack.popAnimOverride;
        if (override == null) {
            return null;
        }
        if (!enter && override != 0 && activity != null) {
            return AnimationUtils.loadAnimation(activity, override);
        }
        Animation none = new AlphaAnimation(1f, 1f);
        none.setDuration(0);
        return none;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        savedState = savedInstanceState;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(STATE_ANIMATOR, getFragmentAnimator());
    }

    public void onResume() {
        resumed = true;
        updateVisible();
    }

    public void onPause() {
        resumed = false;
        // Hides directly without re-checking, since a paused page cannot count as visible.
        dispatchVisible(false);
    }

    public void onDestroyView() {
        dispatchVisible(false);
        lazyDone = false;
    }

    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void onHiddenChanged(boolean hidden) {
        updateVisible();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        updateVisible();
    }

    /**
     * Re-evaluates visibility; also run on the pages inside this one when this one changes.
     */
    void updateVisible() {
        dispatchVisible(shouldBeVisible());
    }

    private boolean shouldBeVisible() {
        // A page counts as visible only when it is resumed, added, not hidden and has its hint
        // set. Then a stack parent's own computed visibility decides, or a plain parent must be
        // unhidden with its hint set.
        if (!resumed || !fragment.isAdded() || fragment.isHidden() || !fragment.getUserVisibleHint()) {
            return false;
        }
        Fragment parent = fragment.getParentFragment();
        if (parent instanceof FragmentHolder) {
            return ((FragmentHolder) parent).isSupportVisible();
        }
        return parent == null || (!parent.isHidden() && parent.getUserVisibleHint());
    }

    private void dispatchVisible(boolean show) {
        // Only a change fires callbacks, so repeated checks that give the same answer do nothing.
        if (show == visible) {
            return;
        }
        visible = show;
        if (show) {
            if (!lazyDone) {
                lazyDone = true;
                holder.onLazyInitView(savedState);
            }
            holder.onSupportVisible();
        } else {
            holder.onSupportInvisible();
        }
        // A null host means the fragment is detached, and its child manager must not be read then,
        // so children are skipped.
        if (fragment.getHost() != null) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof FragmentHolder) {
                    ((FragmentHolder) child).getSupportDelegate().updateVisible();
                }
            }
        }
    }

    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public boolean isSupportVisible() {
        return visible;
    }

    /**
     * Default for pages that forward this call here: the animator set on the delegate, or none.
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        // Returns null while getFragmentAnimator is asking the holder, so a holder that forwards
        // here does not loop.
        return creatingAnimator ? null : getFragmentAnimator();
    }

    /**
     * The animator set last, else the page's own choice, else no animation.
     */
    FragmentAnimator getFragmentAnimator() {
        // The holder's answer is cached once it is non-null; a null answer means it is asked again
        // next time. The fallback has all four resources set to 0.
        if (animator == null && !creatingAnimator) {
            creatingAnimator = true;
            try {
                animator = holder.onCreateFragmentAnimator();
            } finally {
                creatingAnimator = false;
            }
        }
        return animator != null ? animator : new FragmentAnimator();
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        animator = fragmentAnimator;
    }

    /**
     * Default: the page does not consume the back press.
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void onNewBundle(Bundle args) {
    }

    /**
     * Runs the runnable later on the main thread. The handler is made on first use, and onDestroy
     * drops its pending runnables.
     */
    void post(Runnable runnable) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }
}
