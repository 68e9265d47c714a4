/*
 * Shows a text bubble by adding a TextView to the target's root view instead of opening a separate
 * window. The builder methods style the bubble or store settings; build() applies the background
 * and click handling, then posts to the target so the bubble is added once the root is reachable,
 * and posts again so it is placed after being measured. TooltipView.dismiss removes the bubble and
 * reports to the listener, and its dismissed flag also cancels an add that is still pending.
 */
package com.yixia.widget.viewtooltip;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Builds a text bubble pointing at a view. build() shows it on the view's window, centred on the
 * view and placed on the chosen side of it.
 */
public class ViewTooltip {

    public enum Position {
        BOTTOM
    }

    /**
     * Hears when a tooltip is taken away.
     */
    public static class Listener {
        /**
         * Does nothing by default, so a subclass overrides only what it needs.
         */
        public void onHide(View view) {
        }
    }

    private final View target;
    private final TooltipView tooltipView;
    private Position position = Position.BOTTOM;
    private boolean clickToHide;
    private Listener listener;
    /**
     * Bubble fill colour used when color() is not called.
     */
    private int color = 0xCC000000;

    private ViewTooltip(View target) {
        this.target = target;
        // The bubble is created here, so the text and style setters act on it before build().
        this.tooltipView = new TooltipView(target.getContext());
    }

    public static ViewTooltip make(View target) {
        return new ViewTooltip(target);
    }

    public ViewTooltip text(String text) {
        tooltipView.setText(text);
        return this;
    }

    public ViewTooltip textSize(int unit, float size) {
        tooltipView.setTextSize(unit, size);
        return this;
    }

    public ViewTooltip textColor(int color) {
        tooltipView.setTextColor(color);
        return this;
    }

    public ViewTooltip gravity(int gravity) {
        tooltipView.setGravity(gravity);
        return this;
    }

    public ViewTooltip padding(int left, int top, int right, int bottom) {
        tooltipView.setPadding(left, top, right, bottom);
        return this;
    }

    public ViewTooltip color(int color) {
        this.color = color;
        return this;
    }

    public ViewTooltip position(Position position) {
        this.position = position;
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
        return this;
    }

    public ViewTooltip listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public TooltipView build() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        // 4dp corners scaled by screen density, e.g. 8 px at density 2.
        background.setCornerRadius(4 * target.getResources().getDisplayMetrics().density);
        tooltipView.setBackground(background);
        // Without clickToHide, tapping the bubble does nothing here, and it goes away only when
        // dismiss is called.
        if (clickToHide) {
            tooltipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tooltipView.dismiss();
                }
            });
        }
        // Deferred so the target can reach its root view; View.post also holds the task until the
        // view is attached.
        target.post(new Runnable() {
            @Override
            public void run() {
                View root = target.getRootView();
                // These checks stop a second build() from adding the bubble twice, and stop a
                // bubble dismissed before this runs from appearing.
                if (root instanceof ViewGroup && tooltipView.getParent() == null && !tooltipView.dismissed) {
                    ((ViewGroup) root).addView(tooltipView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Posted again so the bubble has been measured and getWidth returns its real
                    // width when place runs.
                    tooltipView.post(new Runnable() {
                        @Override
                        public void run() {
                            place(root);
                        }
                    });
                }
            }
        });
        return tooltipView;
    }

    private void place(View root) {
        int[] targetPos = new int[2];
        int[] rootPos = new int[2];
        target.getLocationOnScreen(targetPos);
        root.getLocationOnScreen(rootPos);
        // Centres the bubble on the target in root coordinates. Example: root at 0, target left
        // 100 and width 40, bubble width 120 gives x = 100 + (40 - 120) / 2 = 60.
        float x = targetPos[0] - rootPos[0] + (target.getWidth() - tooltipView.getWidth()) / 2f;
        // Keeps the bubble inside the root: in that example a target at x 0 gives -40, which is
        // clamped to 0.
        x = Math.max(0, Math.min(x, root.getWidth() - tooltipView.getWidth()));
        // Puts the top of the bubble at the bottom edge of the target.
        float y = targetPos[1] - rootPos[1] + target.getHeight();
        tooltipView.setX(x);
        tooltipView.setY(y);
    }

    /**
     * The bubble itself.
     */
    public class TooltipView extends TextView {
        /**
         * Set by dismiss so that an add still pending in build() is skipped.
         */
        private boolean dismissed;

        TooltipView(Context context) {
            super(context);
        }

        public void dismiss() {
            dismissed = true;
            // The listener fires only if the bubble was attached, so dismissing before it shows,
            // or dismissing a second time, does not call onHide again.
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
                if (listener != null) {
                    listener.onHide(this);
                }
            }
        }
    }
}
