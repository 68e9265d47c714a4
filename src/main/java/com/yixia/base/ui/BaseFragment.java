/*
 * Base fragment that uses a horizontal animator, holds LoginHelper as its PermissionChecker and
 * takes back-navigation listeners from its host activity. It debounces pop, tracks visibility in
 * isVisibleFragment and clears mH on destroy. When the host implements
 * BackInSingleActivityListener, pop hands the back action to the host instead of popping the
 * fragment stack.
 */
package com.yixia.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.yixia.bridge.permission.PermissionChecker;
import com.yixia.fragmentmanager.PlaceholderFragment;
import com.yixia.fragmentmanager.anim.DefaultHorizontalAnimator;
import com.yixia.fragmentmanager.anim.FragmentAnimator;
import com.yixia.videoeditor.user.login.core.LoginHelper;

/**
 * Fragment基类
 */
public class BaseFragment extends PlaceholderFragment {
    /**
     * Together with lastPopTime this flag debounces pop; it is cleared only inside pop, once 300
     * ms have passed.
     */
    protected boolean ispoping = false;
    protected boolean isVisibleFragment;

    public PermissionChecker mLoginService;

    protected long lastPopTime = 0;
    protected Handler mH = new Handler();

    /**
     * 返回栈底listener
     */
    protected BackToFirstListener _mBackToFirstListener;

    /**
     * 单Activity模式下处理返回的listener
     */
    protected BackInSingleActivityListener _mBackInSingleActivity;

    public BaseFragment() {
        mLoginService = LoginHelper.getInstance();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only one listener is kept. A host that implements both interfaces sets only
        // _mBackToFirstListener, so pop then uses super.pop.
        if (context instanceof BackToFirstListener)
            _mBackToFirstListener = (BackToFirstListener) context;
        else if (context instanceof BackInSingleActivityListener)
            _mBackInSingleActivity = (BackInSingleActivityListener) context;
        else
            _mBackToFirstListener = null;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    public <T extends View> T findView(View rootView, int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both listeners are cleared so the fragment holds no reference to a detached host.
        _mBackToFirstListener = null;
        _mBackInSingleActivity = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("dev", "创建 Fragment 啦 " + this);
    }

    public boolean isBackExitFragment() {
        return false;
    }

    /**
     * 处理回退事件
     */
   @Override
    public boolean onBackPressedSupport() {
        // A child is popped only while more than one child entry remains, so the last child stays.
        // Returning false lets the back press go on to the caller.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            popChild();
            return true;
        }
        return false;
    }

    @Override
    public void pop() {
        // Example: pop at t=0 pops and sets the flag, and a call at t=200 ms is ignored. A call at
        // t=450 ms clears the flag and recurses, which pops again and sets lastPopTime to 450.
        if (!ispoping) {
            lastPopTime = System.currentTimeMillis();
            ispoping = true;
            if (_mBackInSingleActivity != null) {
                _mBackInSingleActivity.onBackInSingleActivity();
            } else {
                super.pop();
            }
        } else if (System.currentTimeMillis() - lastPopTime > 300) {
            ispoping = false;
            pop();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        Log.e("push", "onSupportVisible: " + this);
        isVisibleFragment = true;
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        isVisibleFragment = false;
        Log.e("push", "onSupportInvisible: " + this);
    }

    /**
     * 返回栈底listener
     */
    public interface BackToFirstListener {
    }

    /**
     * 单Activity模式下处理返回的listener
     */
    public interface BackInSingleActivityListener {
        void onBackInSingleActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and drops every pending callback and message on mH.
        mH.removeCallbacksAndMessages(null);
    }
}
