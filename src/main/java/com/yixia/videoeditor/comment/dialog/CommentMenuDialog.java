/*
 * Shows a bottom-anchored, full-width menu for a comment with resend, delete and cancel. The
 * layout and click handlers are set up in onCreate, so the views exist only from the first show.
 * Every button closes the menu first; resend and delete then notify the listener, and cancel does
 * nothing more.
 */
package com.yixia.videoeditor.comment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.yixia.mpfeed.R;

/**
 * 评论菜单：重新发送 或 删除
 */
public class CommentMenuDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView resendView;
    private TextView deleteView;
    private TextView cancelView;

    private CommentMenuListener listener;

    public CommentMenuDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public void setListener(CommentMenuListener l) {
        this.listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_resend_comment_menu_dialog);

        // Called after setContentView so the window keeps full width and content height for this
        // layout.
        setFullWidthLayout();
        setCanceledOnTouchOutside(true);
        resendView = findViewById(R.id.tv_resend_comment);
        deleteView = findViewById(R.id.tv_delete_comment);
        cancelView = findViewById(R.id.tv_cancel);

        resendView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The menu is already closed when onResend or onDelete runs. With no listener set, a tap
        // only closes it.
        int id = v.getId();
        if (id == R.id.tv_resend_comment) {
            if (isShowing()) {
                dismiss();
            }
            if (null != listener) {
                listener.onResend();
            }

        } else if (id == R.id.tv_delete_comment) {
            if (isShowing()) {
                dismiss();
            }
            if (null != listener) {
                listener.onDelete();
            }

        } else if (id == R.id.tv_cancel) {
            if (isShowing()) {
                dismiss();
            }

        }
    }

    /**
     * 让dialog全屏宽度显示
     */
    public void setFullWidthLayout() {
        Window window = getWindow();
        // Only the width and height of this fresh params object are used, through setLayout; the
        // window's other attributes stay as they are.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(layoutParams.width, layoutParams.height);
    }

    @Override
    public void show() {
        // Gravity is applied on every show, before the window is added.
        getWindow().setGravity(Gravity.BOTTOM);
        super.show();
    }

    public interface CommentMenuListener {
        public abstract void onResend();

        public abstract void onDelete();
    }
}
