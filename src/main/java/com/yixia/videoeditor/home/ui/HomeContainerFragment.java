/*
 * Hosts the home page built by the HomePageFactory that the constructor creates. onCreateView
 * inflates the same container layout that ArgClassContainerFragment uses. onViewCreated then loads
 * the factory's page into fl_container, unless findChildFragment already returns a child of the
 * factory's page class. Back presses are passed straight to the base class.
 */
package com.yixia.videoeditor.home.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bridge.page.PageFactory;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.mp_home.R;
import com.yixia.videoeditor.HomePageFactory;

public class HomeContainerFragment extends BaseFragment {
    private View containerView;
    private PageFactory fragmentProvider;

    public HomeContainerFragment() {
        fragmentProvider = new HomePageFactory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        containerView = inflater.inflate(R.layout.mphome_home_childcontainer, container, false);
        return containerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The provider is always set by the constructor, so this check only guards against it
        // being cleared later.
        if (fragmentProvider!=null){
            try {
                // The page class is checked with asSubclass, so a page class that is not a
                // FragmentHolder throws, the exception is printed, and no page is loaded.
                FragmentHolder target = findChildFragment(fragmentProvider.getPageClass().asSubclass(FragmentHolder.class));
                if (target == null){
                    loadRootFragment(R.id.fl_container, fragmentProvider.createPage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onBackPressedSupport() {
        return super.onBackPressedSupport();
    }
}
