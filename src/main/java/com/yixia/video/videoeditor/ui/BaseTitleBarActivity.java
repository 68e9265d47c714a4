/*
 * Builds an activity screen in one of two ways: the subclass layout alone, or a shared frame with
 * an optional title bar and the subclass layout placed inside container_layout. Subclasses supply
 * getLayoutId and initView, and pick the path by overriding enableTitleScroll, getTitleBarId and
 * getTitleHeight. The status-bar helpers hand their work to the ImmersiveStatusBarManager
 * singleton, pad and color android.R.id.content, and record the last request in isTitleGone,
 * defaultTitleColor and hasSetTitleColor. setImmersiveStatus must run after the layout is set,
 * which onCreate does right after initView.
 */
package com.yixia.video.videoeditor.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.base.ui.BaseActivity;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.video.videoeditor.uilibs.R;

/**
 * Acitivity 基类
 */
public abstract class BaseTitleBarActivity extends BaseActivity {

    /**
     * 标题view 被隐藏
     */
    private boolean isTitleGone = false;

    /**
     * Layout resource for the page's own content, used either as the whole content view or
     * inflated into container_layout.
     */
    protected abstract int getLayoutId();

    /**
     * Called once the content layout is in place, so subclasses can look up their views; in the
     * framed path it runs inside the try, so an exception here shows the error text instead.
     */
    protected abstract void initView();

    private FrameLayout mContianer;

    /**
     * A Boolean object, so null means setTitleBarColor has not run on a supported device;
     * otherwise it holds the last requested dark mode.
     */
    private Boolean defaultTitleColor = null;

    /**
     * Null until setTitleStubColor runs on a supported device, then true.
     */
    private Boolean hasSetTitleColor = null;

    /**
     * 设置layout 之前做一些操作
     */
    protected void beforeSetContentView() {

    }

    /**
     * The simple path is taken only when both defaults are overridden; with the defaults (scroll
     * true, id 0) the page gets the scrolling frame without a title bar.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any setContentView, so subclasses can adjust the window first.
        beforeSetContentView();
        if (isSimpleTinyPage()) {
            setContentView(getLayoutId());
            initView();
            setImmersiveStatus();
        } else {
            if (enableTitleScroll()) {
                setContentView(R.layout.mpuilibs_base_title_scroller_layout);
            } else {
                setContentView(R.layout.mpuilibs_base_title_layout);
            }
            // Two stubs are inflated in turn: the outer one holds the header, and the inner
            // title_stub receives the subclass title layout.
            if (getTitleBarId() > 0) {
                View stub = ((ViewStub) findViewById(R.id.title_bar_stub)).inflate();
                View titleStub = stub.findViewById(R.id.title_stub);
                ((ViewStub) titleStub).setLayoutResource(getTitleBarId());
                View titleView = ((ViewStub) titleStub).inflate();
                ViewGroup.LayoutParams titleParam = titleView.getLayoutParams();
                // The height from getTitleHeight replaces whatever height the title layout
                // declares.
                titleParam.height = getTitleHeight();
                titleView.requestLayout();
                // The cast needs the title view's parent to be an AppBarLayout; clearing the flags
                // keeps the bar fixed in the non-scrolling frame.
                if (!enableTitleScroll()) {
                    ((AppBarLayout.LayoutParams) titleParam).setScrollFlags(0);
                }
            }
            mContianer = (FrameLayout) findViewById(R.id.container_layout);
            // Any exception from inflating or from initView is caught here, and a centered message
            // fills the container; setImmersiveStatus is then skipped.
            try {
                View contentView = getLayoutInflater().inflate(getLayoutId(), mContianer, false);
                mContianer.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                initView();
                setImmersiveStatus();
            } catch (Exception e) {
                // 页面加载出错
                TextView exceptionView = new TextView(this);
                exceptionView.setGravity(Gravity.CENTER);
                exceptionView.setBackgroundColor(Color.WHITE);
                exceptionView.setTextColor(Color.BLACK);
                exceptionView.setText("页面加载出错，请退出重试..");
                mContianer.addView(exceptionView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * 是否原来式样的轻量页面
     */
    private boolean isSimpleTinyPage() {
        // True only when scrolling is turned off and no title bar id is given.
        return !enableTitleScroll() && getTitleBarId() == 0;
    }

    /**
     * 该值默认是48dp, 可在子类重写该方法进行自定义
     */
    protected int getTitleHeight() {
        // 48 dp converted to pixels for the current screen density.
        return ConvertToUtils.dp2Px(48);
    }

    /**
     * 设置沉浸式状态效果
     * 在布局加载之后设置
     */
    public void setImmersiveStatus() {
        // The content is padded first, then the title is marked visible and dark mode is applied
        // with a white bar.
        fitStatusBar();
        isTitleGone = false;
        updateImmersiveStatus(true, Color.WHITE);
    }

    /**
     * Does nothing on unsupported devices; otherwise it pads the content top by
     * DeviceUtils.getNoStatusBarHeight, and the white background fills that strip.
     */
    protected void fitStatusBar() {
        if (isEnableImmersive()) {
            FrameLayout content = (FrameLayout) findView(android.R.id.content);
            content.setBackgroundColor(Color.WHITE);
            content.setPadding(0, DeviceUtils.getNoStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * 是否需要显示状态栏区域
     * 只在支持沉浸式状态时生效
     */
    public void setTitleStubShowStatus(boolean show) {
        // Has no effect on unsupported devices; show reruns the full immersive setup, and hide
        // removes the padding and applies darkMode false with a transparent color.
        if (isEnableImmersive()) {
            if (show) {
                isTitleGone = false;
                setImmersiveStatus();
            } else {
                isTitleGone = true;
                FrameLayout content = (FrameLayout) findView(android.R.id.content);
                content.setPadding(0, 0, 0, 0);
                updateImmersiveStatus(false, Color.TRANSPARENT);
            }
        }
    }

    /**
     * 只有支持沉浸式的时候才应该调用
     */
    public void setTitleStubColor(int color) {
        // The content background shows through the top padding strip, so this colors the area
        // behind the status bar.
        if (isEnableImmersive()) {
            hasSetTitleColor = true;
            FrameLayout content = (FrameLayout) findView(android.R.id.content);
            content.setBackgroundColor(color);
        }
    }

    public void updateImmersiveStatus(boolean darkMode) {
        ImmersiveStatusBarManager.getInstance().setDarkMode(BaseTitleBarActivity.this, darkMode);
    }

    public void updateImmersiveStatus(boolean darkMode, int color) {
        ImmersiveStatusBarManager.getInstance().setStatusBarColor(BaseTitleBarActivity.this, darkMode, color);
    }

    /**
     * 按需调用，设置header 下分割线的状态
     */
    protected void setHeaderDividerState(int visibility) {
        // The null check lets layouts without a divider call this without harm.
        View divider = findView(R.id.mpuilibs_header_divider);
        if (divider != null) {
            divider.setVisibility(visibility);
        }
    }

    public boolean isEnableImmersive() {
        return ImmersiveStatusBarManager.getInstance().isSupported();
    }

    /**
     * Defaults to true, so a subclass that overrides nothing gets the scrolling frame.
     */
    protected boolean enableTitleScroll() {
        return true;
    }

    /**
     * 0 means no title bar; a positive value is taken as the title layout resource.
     */
    protected int getTitleBarId() {
        return 0;
    }

    /**
     * 设置状态栏深浅色模式
     * 有需要可以在其onPause和onResume方法添加调用
     */
    public void setTitleBarColor(boolean darkMode) {
        // Unlike setImmersiveStatus, which uses white, this applies the chosen mode with a
        // transparent color and stores it in defaultTitleColor.
        if (isEnableImmersive()) {
            defaultTitleColor = darkMode;
            updateImmersiveStatus(darkMode, Color.TRANSPARENT);
        }
    }
}
