/*
 * The fragment counterpart of the title-bar activity: onCreateView picks a root layout, optionally
 * inflates a title bar, places the subclass layout in container_layout and returns mRootView.
 * Picking the root is a three-way choice, and a scrolling title bar registers the fragment as an
 * AppBarLayout offset listener. The status bar is handled by sizing a view_status_bar view rather
 * than by padding, and an extra container is inflated lazily on request. Methods that use
 * mRootView depend on onCreateView having run.
 */
package com.yixia.video.videoeditor.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.base.ui.BaseRxFragment;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.video.videoeditor.uilibs.R;

public abstract class BaseTitleBarFragment extends BaseRxFragment implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Set once in onCreateView; the later lookups all search inside it.
     */
    protected View mRootView;

    private FrameLayout mContianer;

    private AppBarLayout titleBar;

    /**
     * The title_appbar found in the inflated header; null-checked before the listener is added.
     */
    private AppBarLayout appTitleBar;
    /**
     * Cached after the first getSpecViewContainer call, because a ViewStub can inflate only once.
     */
    private View specContainer;

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Order of the checks: the scrolling frame if enableTitleScroll, else the fixed frame if a
        // title id is given, else the subclass layout itself becomes the root.
        if (enableTitleScroll()) {
            mRootView = inflater.inflate(R.layout.mpuilibs_base_title_scroller_layout, container, false);
        } else if (getTitleBarId() > 0) {
            mRootView = inflater.inflate(R.layout.mpuilibs_base_title_layout, container, false);
        } else {
            mRootView = inflater.inflate(getLayoutId(), container, false);
        }
        // 初始化头
        if (getTitleBarId() > 0) {
            View stub = ((ViewStub) mRootView.findViewById(R.id.title_bar_stub)).inflate();
            appTitleBar = (AppBarLayout) findView(mRootView, R.id.title_appbar);
            View titleStub = stub.findViewById(R.id.title_stub);
            ((ViewStub) titleStub).setLayoutResource(getTitleBarId());
            View titleView = ((ViewStub) titleStub).inflate();
            // Unlike the activity, the fragment leaves the title view's scroll flags as the layout
            // defines them.
            titleView.getLayoutParams().height = getTitleHeight();
            // The listener is registered only for scrolling frames, so onOffsetChanged is called
            // only in that case.
            if (appTitleBar != null && enableTitleScroll()) {
                appTitleBar.addOnOffsetChangedListener(this);
            }
        }
        mContianer = (FrameLayout) mRootView.findViewById(R.id.container_layout);
        // When the subclass layout itself is the root and has no container_layout, initView()
        // runs on that root alone.
        if (mContianer != null) {
            // Same fallback as the activity: an inflation or initView exception is replaced by a
            // centered message.
            try {
                View contentView = inflater.inflate(getLayoutId(), mContianer, false);
                mContianer.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                initView();
            } catch (Exception e) {
                // 页面加载出错
                TextView exceptionView = new TextView(getContext());
                exceptionView.setGravity(Gravity.CENTER);
                exceptionView.setBackgroundColor(Color.WHITE);
                exceptionView.setTextColor(Color.BLACK);
                exceptionView.setText("页面加载出错，请推出重试..");
                mContianer.addView(exceptionView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            initView();
        }
        return mRootView;
    }

    /**
     * 该值默认是48dp, 可在子类重写该方法进行自定义
     */
    protected int getTitleHeight() {
        return ConvertToUtils.dp2Px(48);
    }

    /**
     * 设置沉浸式状态效果
     * 在布局加载之后设置
     */
    public void setImmersiveStatus() {
        // There is no isEnableImmersive check here; the manager itself skips unsupported devices.
        fitStatusBar();
        updateImmersiveStatus(true, Color.TRANSPARENT);
    }

    protected void fitStatusBar() {
        // Sizes a placeholder view to the status-bar height and the screen width; does nothing if
        // the layout lacks it or _mActivity is null.
        View statusBar = mRootView.findViewById(R.id.view_status_bar);
        if (statusBar != null && _mActivity != null) {
            ViewGroup.LayoutParams params = statusBar.getLayoutParams();
            params.height = DeviceUtils.getNoStatusBarHeight(_mActivity);
            params.width = DeviceUtils.getScreenWidth(_mActivity);
            statusBar.setLayoutParams(params);
        }
    }

    /**
     * Skipped while _mActivity is null.
     */
    public void updateImmersiveStatus(boolean darkMode) {
        if (_mActivity != null) {
            ImmersiveStatusBarManager.getInstance().setDarkMode(_mActivity, darkMode);
        }
    }

    public void updateImmersiveStatus(boolean darkMode, int color) {
        // No null check here: on supported devices the manager calls getWindow on getActivity(),
        // so call this only while the fragment is attached.
        ImmersiveStatusBarManager.getInstance().setStatusBarColor(getActivity(), darkMode, color);
    }

    public boolean isEnableImmersive() {
        return ImmersiveStatusBarManager.getInstance().isSupported();
    }

    protected boolean enableTitleScroll() {
        return true;
    }

    protected int getTitleBarId() {
        return 0;
    }

    /**
     * Empty default; called only when a scrolling title bar registered the fragment.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // 子类可重写该方法
    }

    /**
     * 获取extView 展示区域
     */
    public FrameLayout getSpecViewContainer() {
        // The second and later calls return the cached view; the first inflates the stub, which
        // must exist in mRootView.
        if (specContainer != null) {
            return (FrameLayout) specContainer;
        }
        View view = ((ViewStub) findView(mRootView, R.id.mpuilibs_base_spec_container_vs)).inflate();
        specContainer = view;
        return (FrameLayout) specContainer;
    }

    /**
     * 按需调用，设置header 下分割线的状态
     */
    protected void setHeaderDividerState(int visibility) {
        // Returns early when called before onCreateView.
        if (mRootView == null) {
            return;
        }
        View divider = findView(mRootView, R.id.mpuilibs_header_divider);
        if (divider != null) {
            divider.setVisibility(visibility);
        }
    }
}
