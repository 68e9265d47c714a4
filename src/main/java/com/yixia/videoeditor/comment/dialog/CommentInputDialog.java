/*
 * Shows a full-width comment box pinned to the bottom of the screen, with the area behind it left
 * undimmed, and hands the typed text to a listener. The constructor inflates and wires everything
 * at once, so the views exist before the first show. showAndFocus or showWithAtUsers focuses the
 * field, shows the window, reports onShow and posts the keyboard 150 ms later. Sending checks the
 * network and the length, clears the field, passes the text and the stored at-user ids to onSend,
 * then calls dismiss(). dismiss() hides the keyboard and reports onDismissed only while the dialog
 * is showing.
 */
package com.yixia.videoeditor.comment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.edittext.CatchKeyBackEditText;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.widget.toast.ToastUtils;

/**
 * 评论点击输入框的dailog
 */
public class CommentInputDialog extends Dialog {

    private Context context;
    private TextView sendView;
    private MpImageView avatarView;
    private CatchKeyBackEditText editText;

    /**
     * Set only by showWithAtUsers and never cleared, so a later plain showAndFocus sends the ids
     * from the previous call again.
     */
    private String[] atUserIds;

    private CommentInputDialog.CommentInputListener listener;

    /**
     * Field initialisers such as textWatcher and the keyboard tasks run before this body, so
     * initView can already use them.
     */
    public CommentInputDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.feed_dialog_edit_comment, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // 让dialog宽度铺满屏幕
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Width is the screen width in raw pixels, for example 1080 on a 1080-pixel-wide display,
        // so the box spans edge to edge.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);

        //不让dialog后的布局变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        //让dailog位于底部
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation); // 设置窗口弹出动画

        //初始化控件
        sendView = view.findViewById(R.id.tv_send);
        avatarView = view.findViewById(R.id.iv_send_comment_user);
        editText = view.findViewById(R.id.edit_comment);

        //监听dailog消失的事件，隐藏软键盘
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // By the time this runs the dialog is no longer showing, so the dismiss() below
                // returns at its isShowing check and onDismissed is not sent again.
                hideKeyboard();
                dismiss();
            }
        });

        // Only the send button colour depends on this watcher; sending reads the field directly.
        editText.addTextChangedListener(textWatcher);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Fires on every layout pass and only logs the field height; nothing else reads
                // the value.
                float x = editText.getHeight();
                Log.e("onGlobalLayout", "y==" + x);
            }
        });

        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network is checked before the content, so an offline tap leaves the text in
                // place and shows no length message.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.show("无网络连接，请稍后重试");
                    return;
                }
                if (editText == null) {
                    return;
                }
                String content = editText.getText().toString().trim();
                // Length is measured by StringUtils.getStringLength on the trimmed text, so
                // whitespace-only input counts as 0 and is rejected. Input over 400 is also
                // refused and stays in the field for editing.
                int stringLength = StringUtils.getStringLength(content);
                if (stringLength == 0) {
                    ToastUtils.show("说点什么吧");
                } else if (stringLength > 400) {
                    ToastUtils.show("评论太长啦");
                } else {
                    //清空编辑框
                    editText.setText("");
                    //回调
                    if (listener != null) {
                        // The dialog is closed after sending; dismiss() sends onDismissed once.
                        listener.onSend(content, atUserIds);
                    }
                    // Reached only after a valid send, with the field already emptied, so the next
                    // opening starts blank.
                    dismiss();
                }
            }
        });

        POUser user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            String avatar = user.getAvatar();
            // A null avatar becomes an empty Uri, which is loaded at 30 dp by 30 dp. The avatar is
            // read only once, at construction.
            PhotoUtils.setImage(avatarView, Uri.parse(avatar == null ? "" : avatar),
                    DeviceUtils.dipToPX(getContext(), 30), DeviceUtils.dipToPX(getContext(), 30));
        }

    }

    public void setListener(CommentInputDialog.CommentInputListener l) {
        this.listener = l;
    }

    /**
     * onShow follows show(), onSend comes before the closing dismiss(), and onDismissed follows
     * super.dismiss().
     */
    public interface CommentInputListener {
        void onSend(String content, String[] atUserIds);

        void onDismissed();

        void onShow();
    }

    /**
     * 编辑框改变后光标位置
     */
    private int textCount = 0;

    /**
     * 编辑框的响应
     */
    private TextWatcher textWatcher = new TextWatcher() {
        // Text is inserted when after > 0, and the insertion offset is recorded; typing at offset
        // 5 gives textCount 5.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (after > 0) {
                textCount = start;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = s.length();
            // A zero offset falls back to the full length. Typing "a" into an empty field starts
            // at 0, so textCount becomes 1.
            if (textCount == 0) {
                textCount = length;
            }
            int stringLength = s.length();
            // The untrimmed length is used here, so spaces alone switch the button to the active
            // colour even though sending them is refused.
            if (stringLength > 0) {
                sendView.setTextColor(getContext().getResources().getColor(R.color.mpuilibs_common_tip_text_selector));


            } else {
                sendView.setTextColor(getContext().getResources().getColor(R.color.mpuilibs_common_tip_text_press));
            }
        }
    };

    /**
     * 显示dialog并弹出软键盘
     */
    public void showAndFocus() {
        // The guard keeps onShow and the keyboard request to one per opening.
        if (!isShowing()) {
            if (editText != null) {
                // Focus is taken before the window appears, so the delayed showSoftInput targets
                // this field.
                editText.requestFocus();
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
            }
            show();
            if (listener != null) {
                listener.onShow();
            }
            showKeyboard();
        }
    }

    /**
     * The ids are stored even when the dialog is already showing, and then no second show happens.
     */
    public void showWithAtUsers(String[] atUserIds) {
        this.atUserIds = atUserIds;
        showAndFocus();
    }

    /**
     * 关闭dailog,并给listener回调
     */
    @Override
    public void dismiss() {
        // onDismissed and the keyboard hide only run for a dialog that was showing; focus is
        // cleared before the window goes.
        if (isShowing()) {
            editText.clearFocus();
            // This runs at once, not posted, while the field is still attached and its window
            // token is still valid.
            hideKeyboardTask.run();
            super.dismiss();
            if (listener != null) {
                listener.onDismissed();
            }
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public void setHint(String hint) {
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    private Runnable showKeyboardTask = new Runnable() {
        @Override
        public void run() {
            if (context != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses flag 0 with the field the constructor found. This needs the dialog to be
                // showing, which is why it is delayed.
                imm.showSoftInput(getEditText(), 0);
            }
        }
    };

    private Runnable hideKeyboardTask = new Runnable() {
        @Override
        public void run() {
            if (context != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getEditText().getWindowToken(), 0);
            }
        }
    };

    public void showKeyboard() {
        // Cancels a hide still queued from the last dismissal, for example by the dismiss
        // listener, so a quick reopen keeps its keyboard.
        getEditText().removeCallbacks(hideKeyboardTask);
        getEditText().postDelayed(showKeyboardTask, 150);
    }

    public void hideKeyboard() {
        // Both tasks use the same 150 ms delay, so a hide posted after a show runs after it.
        getEditText().postDelayed(hideKeyboardTask, 150);
    }

}
