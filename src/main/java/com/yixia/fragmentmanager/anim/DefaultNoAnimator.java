package com.yixia.fragmentmanager.anim;

/**
 * Pages are pushed and popped without animation.
 */
public class DefaultNoAnimator extends FragmentAnimator {
    public DefaultNoAnimator() {
        super(0, 0, 0, 0);
    }
}
