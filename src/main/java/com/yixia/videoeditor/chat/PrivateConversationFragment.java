/*
 * Subclasses the IM conversation fragment and forwards the FragmentHolder callbacks, except
 * onCreateFragmentAnimator, and the lifecycle calls it overrides to one SupportFragmentDelegate,
 * so the fragment stack can manage it like its own fragments. Set-up calls run the superclass
 * first and then the delegate. onDestroyView and onDestroy run the delegate first, so the delegate
 * sees the fragment before the superclass tears it down. Transitions come from the delegate, whose
 * animator is set to DefaultNoAnimator.
 */
package com.yixia.videoeditor.chat;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.animation.Animation;

import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.fragmentmanager.SupportFragmentDelegate;
import com.yixia.fragmentmanager.anim.DefaultNoAnimator;
import com.yixia.fragmentmanager.anim.FragmentAnimator;

import io.rong.imkit.fragment.ConversationFragment;

/**
 * The one-to-one conversation of ConversationActivity (its URI comes through setUri), hosted in the
 * fragment stack without animations like ChatConversationListFragment.
 */
public class PrivateConversationFragment extends ConversationFragment implements FragmentHolder {

    /**
     * Created together with the fragment, so it exists before onAttach; each fragment has its own
     * delegate.
     */
    final SupportFragmentDelegate supportDelegate = new SupportFragmentDelegate(this);

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return supportDelegate;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        supportDelegate.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the delegate's onCreate, so the delegate already holds the no-animation
        // animator when its onCreate runs.
        supportDelegate.setFragmentAnimator(new DefaultNoAnimator());
        supportDelegate.onCreate(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Transitions are decided by the delegate, which holds the DefaultNoAnimator set in
        // onCreate.
        return supportDelegate.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        supportDelegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        supportDelegate.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        supportDelegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        supportDelegate.onPause();
    }

    @Override
    public void onDestroyView() {
        // Delegate first, then the superclass, the reverse of the set-up order in onCreate and
        // onActivityCreated.
        supportDelegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        supportDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        supportDelegate.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        supportDelegate.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        supportDelegate.onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        supportDelegate.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onSupportVisible() {
        supportDelegate.onSupportVisible();
    }

    @Override
    public void onSupportInvisible() {
        supportDelegate.onSupportInvisible();
    }

    @Override
    public boolean isSupportVisible() {
        return supportDelegate.isSupportVisible();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Builds a fresh DefaultNoAnimator on each call instead of asking the delegate; it matches
        // the animator set in onCreate.
        return new DefaultNoAnimator();
    }

    @Override
    public boolean onBackPressedSupport() {
        return supportDelegate.onBackPressedSupport();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        supportDelegate.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewBundle(Bundle args) {
        supportDelegate.onNewBundle(args);
    }
}
