package com.yixia.video.videoeditor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A dialog showing one inflated layout (the find-friends and feedback prompts). The callers keep
 * the Builder, look views up in getContentView and show or dismiss it through the Builder.
 */
public class ViewDialog {

    public static class Builder {
        private final Dialog dialog;
        private final View contentView;

        public Builder(Context context, int themeResId, int layoutResId) {
            dialog = new Dialog(context, themeResId);
            contentView = LayoutInflater.from(context).inflate(layoutResId, null);
        }

        public Builder create() {
            dialog.setContentView(contentView);
            return this;
        }

        public View getContentView() {
            return contentView;
        }

        public void showWithAnimation() {
            dialog.show();
        }

        public void dismissWithAnimation() {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
