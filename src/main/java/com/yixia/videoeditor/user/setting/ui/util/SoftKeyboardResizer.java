package com.yixia.videoeditor.user.setting.ui.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Android - make the content size smaller when virtual keyboard takes focus
 */
public class SoftKeyboardResizer {

    /**
     * The resizer stays alive through the layout listener it registers, so callers need not keep a
     * reference.
     */
    public static void attach(Activity act) {
        new SoftKeyboardResizer(act);
    }


    private View contentView;
    /**
     * Starts at 0, so the first layout pass with a visible frame always resizes.
     */
    private int lastVisibleHeight;
    private android.widget.FrameLayout.LayoutParams contentParams;


    private SoftKeyboardResizer(Activity activity) {
        FrameLayout contentPanel = (FrameLayout) activity.findViewById(android.R.id.content);
        // The content frame must have a child, and that child needs FrameLayout params, as cast
        // below.
        this.contentView = contentPanel.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeContent();
            }
        });

        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void resizeContent() {
        int visibleHeight = visibleHeight();
        if (visibleHeight != lastVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDifference = rootViewHeight - visibleHeight;

            // Covering more than a quarter of the root counts as keyboard; e.g. root 1920, visible
            // 1000 gives 920 > 480, so height becomes 1000.
            if (heightDifference > (rootViewHeight / 4)) { // keyboard probably just became visible
                contentParams.height = rootViewHeight - heightDifference;
            } else {                                       // keyboard probably just became hidden
                contentParams.height = rootViewHeight;
            }

            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int visibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

}
