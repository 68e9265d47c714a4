/*
 * Hosts one fragment in a full-screen FrameLayout with id android.R.id.tabcontent. It reuses an
 * existing instance of the requested class before creating a new one. When that fragment reports a
 * back press in single-activity mode, the activity finishes with its exit transition.
 */
package com.yixia.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.fragmentmanager.PlaceholderFragment;

/**
 * 承载单个Fragment的容器Activity，Fragment类名和参数由Intent的"class"和"para"传入
 */
public class BaseContainerActivity extends BaseActivity implements BaseFragment.BackInSingleActivityListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout flContainer = new FrameLayout(this);
        flContainer.setId(android.R.id.tabcontent);
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(flContainer, p);

        Intent intent = getIntent();
        String className = intent.getStringExtra("class");
        Bundle para = intent.getBundleExtra("para");

        Class<? extends FragmentHolder> clazz = null;
        try {
            // A missing or unknown class name, or one that is not a FragmentHolder, leaves clazz
            // null after its stack trace is printed.
            clazz = Class.forName(className).asSubclass(FragmentHolder.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FragmentHolder f = findFragment(clazz);
        if (f == null) {
            // When no instance of that class is found, a new one is created from the class name
            // with para as its arguments.
            f = (FragmentHolder) PlaceholderFragment.instantiate(this, className, para);
        }

        loadRootFragment(android.R.id.tabcontent, f);

    }

    private void finishWithTransition() {
        // ActivityCompat plays the exit transition where the platform supports it and otherwise
        // simply finishes.
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public void onBackInSingleActivity() {
        finishWithTransition();
    }

}
