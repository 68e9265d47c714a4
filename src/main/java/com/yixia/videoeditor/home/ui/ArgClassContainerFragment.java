/*
 * Hosts one child fragment whose class name is read from the "class" argument, inflating a
 * container layout and adding that child into fl_container. Subclasses choose when the child is
 * added by overriding isLazyLoad: true defers it to onLazyInitView, false runs it in
 * onViewCreated. Either path goes through loadChildFragment, which skips the add if a child of
 * that class is already found. Back presses pop children until only the root child remains.
 */
package com.yixia.videoeditor.home.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bridge.page.PageMarker;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.mp_home.R;

public class ArgClassContainerFragment extends BaseFragment implements PageMarker {

    /**
     * Set in onCreateView; loadChildFragment does nothing while it is still null, so a load can
     * only happen once the layout exists.
     */
    private View rootView;

    // true: the child is loaded in onLazyInitView, false: in onViewCreated
    protected boolean isLazyLoad() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mphome_home_childcontainer, container, false);
        return rootView;
    }

    @Override
    public boolean onBackPressedSupport() {
        boolean handled = false;
        int i = getChildFragmentManager().getBackStackEntryCount();
        // Pops only when more than one entry exists, so the root child is never popped here; with
        // a count of 1 this returns false and the press is left to the caller.
        if (i > 1) {
            this.popChild();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        if (isLazyLoad()) {
            loadChildFragment();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isLazyLoad()) {
            loadChildFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Resolves the argument to a class and asks findChildFragment for an existing child of that
     * class; only a null result leads to a new instance being loaded into fl_container, so a
     * second call adds no duplicate. A name that cannot be found, or a class that is not a
     * FragmentHolder, throws inside the try; the exception is printed and no child is loaded.
     */
    void loadChildFragment() {
        if (rootView!=null){
            String clasName = getArguments().getString("class");
            Log.e("fragment","create fragment  + "+clasName);
            try {
                FragmentHolder target = findChildFragment(Class.forName(clasName).asSubclass(FragmentHolder.class));
                if (target == null){
                    loadRootFragment(R.id.fl_container, (FragmentHolder)Fragment.instantiate(_mActivity, clasName));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
