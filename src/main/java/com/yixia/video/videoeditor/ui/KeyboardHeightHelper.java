/*
 * Watches global layout passes to react to the soft keyboard in two modes. assistActivity builds
 * an instance through the private constructor; it resizes the first child of android.R.id.content
 * to the visible window height when more than a quarter of the root height is covered. The public
 * constructor instead reports each change to an OnKeyboardChangeListener. Both modes compare the
 * visible frame height with the root view height, and both use previousVisibleHeight to act only
 * when that height changes.
 */
package com.yixia.video.videoeditor.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 键盘高度变化触发工具
 */
public class KeyboardHeightHelper {

    /**
     * -1 until the first reported change in listener mode, then set to 0 or 75.
     */
    private int baselineOffset = -1;

    private FrameLayout contentFrame;

    private View contentView;

    private OnKeyboardChangeListener listener;

    /**
     * Starts at 0, so the first layout pass with a nonzero visible height always counts as a
     * change.
     */
    private int previousVisibleHeight;

    /**
     * Cached from the child and changed in adjustContentHeight; the cast needs the child's parent
     * to be a FrameLayout.
     */
    private FrameLayout.LayoutParams contentParams;

    private KeyboardHeightHelper(Activity activity) {
        // The content view must already be set, because child 0 is used right away.
        FrameLayout parent = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = parent.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * The listener must be non-null, because onVisibleFrameChange is called on it without a check.
     */
    public KeyboardHeightHelper(final Activity activity, ViewGroup contentView,
                                OnKeyboardChangeListener listener) {
        this.listener = listener;
        contentFrame = (FrameLayout) activity.findViewById(android.R.id.content);
        this.contentView = contentView;
        // Layout passes are observed on the content frame, while the supplied contentView is used
        // for the frame measurements.
        contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboardVisibility(activity);
            }
        });
    }

    private int getVisibleHeight() {
        Rect localRect = new Rect();
        contentView.getWindowVisibleDisplayFrame(localRect);
        // The height of the window area left uncovered; for example, top 63 and bottom 1200 give
        // 1137.
        return localRect.bottom - localRect.top;
    }

    private void checkKeyboardVisibility(Context context) {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != previousVisibleHeight) {
            int displayHeight = contentView.getRootView().getHeight();
            Rect rect = new Rect();
            contentView.getWindowVisibleDisplayFrame(rect);
            int softKeyboardHeight = contentView.getRootView().getHeight() - (rect.bottom - rect.top);
            // More than 200 px counts as shown: with a root of 1920, a visible height of 1100
            // gives 820, reported as true, while 1860 gives 60, reported as false.
            if (softKeyboardHeight > 200) {
                listener.onVisibleFrameChange(true, softKeyboardHeight);
            } else { // 关闭
                listener.onVisibleFrameChange(false, softKeyboardHeight);
            }
            if (baselineOffset == -1) {
                if (visibleHeight >= displayHeight) {
                    baselineOffset = 0;
                } else {
                    baselineOffset = 75;
                }
            }
            // Here any positive gap counts as visible, so the 60 px case above reports true to
            // onKeyboardChange but false to onVisibleFrameChange.
            int hiddenHeight = displayHeight - visibleHeight;
            if (hiddenHeight > 0) {
                if (listener != null) {
                    listener.onKeyboardChange(true, (int) (hiddenHeight));
                }
            } else {
                if (listener != null) {
                    listener.onKeyboardChange(false, hiddenHeight);
                }
            }
            // Stored so that later passes with the same height are skipped.
            previousVisibleHeight = visibleHeight;
        }
    }

    public interface OnKeyboardChangeListener {

        /**
         * keyboardHeight is the root height minus the visible height, and any positive value is
         * reported as visible.
         */
        void onKeyboardChange(boolean isVisible, int keyboardHeight);

        /**
         * 根据可见区域变化判断软键盘状态
         *
         * @param isVisible      软键盘是否可见
         * @param keyboardHeight 软键盘高度
         */
        void onVisibleFrameChange(boolean isVisible, int keyboardHeight);
    }

    /**
     * 辅助Activity 解决键盘出现状态将内容顶上去，无法顶上去的Bug
     */
    public static void assistActivity(Activity activity) {
        // The instance is not kept; the registered layout listener holds the only reference.
        new KeyboardHeightHelper(activity);
    }

    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != previousVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int diff = rootViewHeight - visibleHeight;
            // The threshold is a quarter of the root height: with a root of 1920 it is 480, so a
            // visible height of 1000 (diff 920) sets the height to 1000, and 1860 (diff 60)
            // restores 1920.
            if (diff > rootViewHeight / 4) {
                // keyboard probably just became visible
                contentParams.height = rootViewHeight - diff;
            } else {
                // keyboard probably just became hidden
                contentParams.height = rootViewHeight;
            }
            // A new layout is requested so that the changed height is applied.
            contentView.requestLayout();
            previousVisibleHeight = visibleHeight;
        }
    }
}
