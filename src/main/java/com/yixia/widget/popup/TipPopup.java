/*
 * Creates tip popups through a builder that holds the layout, size, animation, alpha, focus and
 * touch settings. build() inflates the layout, wraps it in a new popup with those settings, and
 * then passes the inflated root to the optional callback so the caller can fill it in before
 * showing it. Each build() inflates the layout again, so one builder can make several popups.
 */
package com.yixia.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow built from a layout, with a callback to fill the inflated view.
 */
public class TipPopup extends PopupWindow {

    private TipPopup(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public interface TipPopupCallback {
        void onViewCreated(View root, int layoutResId);
    }

    public static class TipPopupBuilder {
        private final Context context;
        private int layoutResId;
        private int width = -2;
        private int height = -2;
        /**
         * -1 means no style was chosen, and the popup keeps its default animation.
         */
        private int animationStyle = -1;
        private float alpha = 1f;
        private TipPopupCallback callback;
        private boolean focusable = true;
        private boolean touchable = true;

        public TipPopupBuilder(Context context) {
            this.context = context;
        }

        /**
         * Must be set before build(), which inflates this resource.
         */
        public TipPopupBuilder setLayout(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        /**
         * Sizes in pixels, or -1 for match-parent and -2 for wrap-content.
         */
        public TipPopupBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public TipPopupBuilder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        /**
         * Opacity of the popup's content, 0 to 1.
         */
        public TipPopupBuilder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public TipPopupBuilder setViewCallback(TipPopupCallback callback) {
            this.callback = callback;
            return this;
        }

        public TipPopupBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public TipPopupBuilder setTouchable(boolean touchable) {
            this.touchable = touchable;
            return this;
        }

        public TipPopup build() {
            // Inflated with no parent, so the layout root's own layout params are dropped and the
            // popup's width and height decide its size.
            View root = LayoutInflater.from(context).inflate(layoutResId, null);
            root.setAlpha(alpha);
            TipPopup popup = new TipPopup(root, width, height);
            // The transparent background together with outside-touchable lets a tap outside the
            // popup dismiss it, while only the layout itself is drawn.
            popup.setBackgroundDrawable(new ColorDrawable(0));
            popup.setOutsideTouchable(true);
            popup.setFocusable(focusable);
            popup.setTouchable(touchable);
            if (animationStyle != -1) {
                popup.setAnimationStyle(animationStyle);
            }
            // The callback also gets the resource id, so one callback can fill several different
            // layouts.
            if (callback != null) {
                callback.onViewCreated(root, layoutResId);
            }
            return popup;
        }
    }
}
