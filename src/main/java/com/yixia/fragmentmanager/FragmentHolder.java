package com.yixia.fragmentmanager;

import android.os.Bundle;

import com.yixia.fragmentmanager.anim.FragmentAnimator;

/**
 * A Fragment on the fragment stack; it forwards its lifecycle to a {@link FragmentDelegate}.
 */
public interface FragmentHolder {

    FragmentDelegate getSupportDelegate();

    /**
     * Called once the page has come onto the screen.
     */
    void onEnterAnimationEnd(Bundle savedInstanceState);

    /**
     * Called the first time the page becomes visible after its view was created.
     */
    void onLazyInitView(Bundle savedInstanceState);

    void onSupportVisible();

    void onSupportInvisible();

    boolean isSupportVisible();

    /**
     * The animations used when this page is pushed on or popped off the stack.
     */
    FragmentAnimator onCreateFragmentAnimator();

    /**
     * A back press reaches the top visible page first and then its parents; true consumes it.
     */
    boolean onBackPressedSupport();

    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    void onNewBundle(Bundle args);
}
