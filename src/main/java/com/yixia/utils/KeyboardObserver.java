/*
 * Detects the soft keyboard opening and closing by checking the visible height of an activity's
 * window on every global layout pass and reporting large jumps to a listener. attach builds the
 * observer, whose constructor registers the layout callback, and then sets the listener. Until a
 * listener is set, jumps only move the height baseline.
 */
package com.yixia.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 键盘监听器
 */

public class KeyboardObserver {
    private View decorView;
    private KeyboardListener listener;
    /**
     * Baseline visible height, moved only when a change is reported. Zero means no pass has run
     * yet, so the first pass adopts the current height and reports nothing.
     */
    int lastHeight;

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }


    public KeyboardObserver(final Activity activity) {
        decorView = activity.getWindow().getDecorView();
        //添加监听视图变化的监听器
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //这个视图变化对所有的个控件都起作用，所以我们需要对键盘做限制
                Rect r = new Rect();
                //取出有效的屏幕高度
                decorView.getWindowVisibleDisplayFrame(r);
                int currentHeight = r.height();
                System.out.println("" + currentHeight);
                //默认情况赋值
                if (lastHeight == 0) {
                    lastHeight = currentHeight;
                }

                //比较上一次的有效屏幕高度，判断状态
                if (lastHeight == currentHeight) {
                    return;
                }
                // Only jumps of more than 200 pixels count, and smaller changes leave the baseline
                // where it was. For example, 1920 to 1100 reports shown with 820, and a later 1100
                // to 1920 reports hidden with 820.
                if (lastHeight - currentHeight > 200) {
                    //显示状态
                    if (listener != null) {
                        listener.onKeyboardShown(lastHeight - currentHeight);
                    }
                    lastHeight = currentHeight;
                } else if (currentHeight - lastHeight > 200) {
                    //隐藏状态
                    if (listener != null) {
                        listener.onKeyboardHidden(currentHeight - lastHeight);
                    }
                    lastHeight = currentHeight;
                }
            }
        });
    }


    public static void attach(Activity activity, KeyboardListener listener) {
        KeyboardObserver observer = new KeyboardObserver(activity);
        observer.setListener(listener);
    }

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }


}
