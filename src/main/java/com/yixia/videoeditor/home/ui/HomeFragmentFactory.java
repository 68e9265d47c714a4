/*
 * Builds the argument-driven container fragments. Each method stores its string under the "class"
 * key, which ArgClassContainerFragment.loadChildFragment later resolves and instantiates as the
 * child. The methods differ only in the container subclass they return, and that subclass decides
 * when the child is loaded.
 */
package com.yixia.videoeditor.home.ui;

import android.os.Bundle;

public class HomeFragmentFactory {

    public static EagerContainerFragment newHomeContainer(String payload) {
        EagerContainerFragment container = new EagerContainerFragment();

        Bundle arg = new Bundle();
        arg.putString("class", payload);
        container.setArguments(arg);

        return container;
    }

    public static LazyContainerFragment newArgClassContainer(String arg) {
        LazyContainerFragment container = new LazyContainerFragment();

        Bundle newArg = new Bundle();
        newArg.putString("class", arg);
        container.setArguments(newArg);

        return container;
    }

    public static ChildContainerFragment newChildContainer(String childName) {
        ChildContainerFragment container = new ChildContainerFragment();

        Bundle arg = new Bundle();
        arg.putString("class", childName);
        container.setArguments(arg);

        return container;
    }

    /**
     * Returns false from isLazyLoad, so the child is loaded in onViewCreated rather than deferred
     * to onLazyInitView.
     */
    public static class EagerContainerFragment extends ArgClassContainerFragment {

        @Override
        protected boolean isLazyLoad() {
            return false;
        }
    }

    /**
     * Keeps the inherited lazy loading, so its child is added in onLazyInitView.
     */
    public static class LazyContainerFragment extends ArgClassContainerFragment {

    }

    public static class ChildContainerFragment extends ArgClassContainerFragment {

    }

}
