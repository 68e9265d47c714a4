/*
 * Shows a bottom menu with resend, delete and cancel entries for a comment. Its views are set up
 * in onCreate, and each tap closes the dialog before any CommentMenuListener callback runs.
 */
package com.yixia.comment.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.yixia.mpcomments.R;

/**
 * 评论重发、删除菜单
 */
public class CommentMenuDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView resendView;
    private TextView deleteView;
    private TextView cancelView;
    private CommentMenuListener menuListener;

    public CommentMenuDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public void setMenuListener(CommentMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * The base class runs this before the first display, so the views exist only after show().
     * setFullWidth comes after setContentView, which makes the window span the screen width and
     * wrap its content height.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_resend_comment_menu_dialog);
        setFullWidth();
        setCanceledOnTouchOutside(true);
        resendView = (TextView) findViewById(R.id.tv_resend_comment);
        deleteView = (TextView) findViewById(R.id.tv_delete_comment);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        resendView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Resend and delete close the menu and then call the listener if one is set; cancel only
        // closes it. The isShowing checks make a tap on a menu that is already closing do nothing
        // extra.
        int id = v.getId();
        if (id == R.id.tv_resend_comment) {
            if (isShowing()) {
                dismiss();
            }
            if (menuListener != null) {
                menuListener.onResend();
            }
        } else if (id == R.id.tv_delete_comment) {
            if (isShowing()) {
                dismiss();
            }
            if (menuListener != null) {
                menuListener.onDelete();
            }
        } else if (id == R.id.tv_cancel) {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    public void setFullWidth() {
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Gravity is set on every show, before the base show(), so the menu always appears at the
     * bottom edge.
     */
    @Override
    public void show() {
        getWindow().setGravity(Gravity.BOTTOM);
        super.show();
    }

    public interface CommentMenuListener {

        void onResend();

        void onDelete();
    }
}
