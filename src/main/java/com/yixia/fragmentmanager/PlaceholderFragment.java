/*
 * Base Fragment of the stack pages. It forwards each lifecycle callback to its FragmentDelegate,
 * which tracks visibility and the animator, and sends navigation calls to FragmentStack. pop,
 * start and getPreFragment act on the stack this page sits in. The load, popChild, popToChild and
 * findChildFragment calls act on its child manager, the stack inside it. The page hooks are empty
 * defaults for subclasses to override.
 */
package com.yixia.fragmentmanager;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.animation.Animation;

import com.yixia.fragmentmanager.anim.FragmentAnimator;

/** Base of every page on the fragment stack, with a stack of its own inside. */
public class PlaceholderFragment extends Fragment implements FragmentHolder {
    /**
     * Made by the field initializer, before any lifecycle call, so every forwarded callback finds
     * it.
     */
    final FragmentDelegate mDelegate = new FragmentDelegate(this);
    protected FragmentActivity _mActivity;

    @Override
    public FragmentDelegate getSupportDelegate() {
        return mDelegate;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The delegate casts the host to FragmentActivity, so the page must be hosted by one;
        // _mActivity reads that cast value back.
        mDelegate.onAttach(getActivity());
        _mActivity = mDelegate.getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Null when no pop override is set, which lets the transaction's custom animations apply.
        return mDelegate.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDelegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the animator, first asking onCreateFragmentAnimator if none was set yet.
        mDelegate.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the page resumed, which may fire onLazyInitView and onSupportVisible.
        mDelegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    public void onDestroyView() {
        // The delegate runs before super, so this page and its children get onSupportInvisible
        // before the Fragment's own teardown, and the lazy-init flag is reset for the next view.
        mDelegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isHidden already holds the new value here, so the re-check sees it.
        mDelegate.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // super stores the hint first, because the delegate reads it back through
        // getUserVisibleHint.
        mDelegate.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    @Override
    public boolean isSupportVisible() {
        return mDelegate.isSupportVisible();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Null makes the delegate use an animator with all resources 0, unless one was set with
        // setFragmentAnimator.
        return null;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Defaults to false, so the back press goes on to the parent page and finally to the
        // activity.
        return mDelegate.onBackPressedSupport();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public void onNewBundle(Bundle args) {
    }

    public void loadRootFragment(int containerId, FragmentHolder toFragment) {
        FragmentStack.loadRoot(getChildFragmentManager(), containerId, toFragment);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, FragmentHolder... toFragments) {
        FragmentStack.loadMultipleRoot(getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    public void showHideFragment(FragmentHolder showFragment) {
        // With no page to hide, every other page in showFragment's container is hidden.
        FragmentStack.showHide(showFragment, null);
    }

    public void showHideFragment(FragmentHolder showFragment, FragmentHolder hideFragment) {
        FragmentStack.showHide(showFragment, hideFragment);
    }

    public void start(FragmentHolder toFragment) {
        // Pushes into this page's own container, over this page, which stays hidden until the new
        // page is popped.
        FragmentStack.start(this, toFragment);
    }

    public void pop() {
        // Does nothing unless more than the root entry is stacked, or when the manager has saved
        // its state.
        FragmentStack.pop(getFragmentManager());
    }

    public void popChild() {
        FragmentStack.pop(getChildFragmentManager());
    }

    public void popToChild(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        FragmentStack.popTo(getChildFragmentManager(), targetFragmentClass, includeTargetFragment);
    }

    /** Done at once; popAnim is the leaving pages' animation (0: none). */
    public void popToChild(Class<?> targetFragmentClass, boolean includeTargetFragment,
                           Runnable afterPopTransactionRunnable, int popAnim) {
        // Pops synchronously with the override animation and then runs the runnable; if the
        // manager is null or already saved, neither happens.
        FragmentStack.popTo(getChildFragmentManager(), targetFragmentClass, includeTargetFragment,
                afterPopTransactionRunnable, popAnim);
    }

    public <T extends FragmentHolder> T findChildFragment(Class<T> fragmentClass) {
        // Searches from the most recently added child down and matches the exact class, not
        // subclasses.
        return FragmentStack.find(getChildFragmentManager(), fragmentClass);
    }

    public FragmentHolder getPreFragment() {
        // Looks only at pages below this one in the same container.
        return FragmentStack.preOf(this);
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        // Kept on the delegate, replacing any earlier result.
        mDelegate.resultCode = resultCode;
        mDelegate.resultData = bundle;
    }

    public void post(Runnable runnable) {
        // Runs on the main thread later; it is dropped if the page is destroyed first.
        mDelegate.post(runnable);
    }
}
