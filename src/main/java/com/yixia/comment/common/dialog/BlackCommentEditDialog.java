/*
 * Shows a bottom-anchored, full-width comment input with the current user's avatar, a text field
 * and a send button, all built in the constructor. A send click passes a chain of checks before
 * the trimmed text goes to a CommentSendListener. Showing and dismissing each post a delayed
 * keyboard task on the edit text, and the listener hears of every show, hide and send. The dismiss
 * override returns early when the dialog is not showing, which lets the dismiss listener call it
 * again without repeating work.
 */
package com.yixia.comment.common.dialog;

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
import com.yixia.bridge.permission.PermissionChecker;
import com.yixia.mpcomments.R;
import com.yixia.video.videoeditor.uilibs.edittext.CatchKeyBackEditText;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.widget.toast.ToastUtils;

/**
 * 带透明背景的评论对话框
 */
public class BlackCommentEditDialog extends Dialog {

    private TextView sendView;
    private MpImageView avatarView;
    private CatchKeyBackEditText editText;
    private Context context;
    private String[] mentions;
    private int textLength;
    private PermissionChecker sendInterceptor;

    /**
     * After each edit, the send button takes one color while the field has any character and
     * another once it is empty, so deleting the last character switches it back. It also records
     * in textLength the offset where an insertion starts, or the full length when that offset is
     * 0.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (after > 0) {
                textLength = start;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (textLength == 0) {
                textLength = s.length();
            }
            if (s.length() > 0) {
                sendView.setTextColor(getContext().getResources().getColor(R.color.mpuilibs_common_tip_text_selector));
            } else {
                sendView.setTextColor(getContext().getResources().getColor(R.color.mpuilibs_common_tip_text_press));
            }
        }
    };
    private CommentSendListener listener;
    /**
     * Both keyboard tasks do nothing when no context is held; they run only through the delayed
     * posts in showKeyboard and hideKeyboard.
     */
    private Runnable hideKeyboardTask = new Runnable() {
        @Override
        public void run() {
            if (context != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getEditText().getWindowToken(), 0);
            }
        }
    };
    private Runnable showKeyboardTask = new Runnable() {
        @Override
        public void run() {
            if (context != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(getEditText(), 0);
            }
        }
    };

    public BlackCommentEditDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    private void initView() {
        View parent = LayoutInflater.from(context).inflate(R.layout.feed_black_dialog_edit_comment, null);
        setContentView(parent);
        //触碰外部区域消失
        setCanceledOnTouchOutside(true);
        //back键可取消
        setCancelable(true);
        //修改宽度
        ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
        // setContentView must run first so the root already has layout params whose width can be
        // set to the screen width in pixels.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        parent.setLayoutParams(layoutParams);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        //暗度越小背景越亮;
        attributes.dimAmount = 0.0f;
        getWindow().setAttributes(attributes);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //设置对话框位置
        getWindow().setGravity(Gravity.BOTTOM);
        //设置弹出动画
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        //初始化View
        sendView = (TextView) parent.findViewById(R.id.tv_send);
        avatarView = (MpImageView) parent.findViewById(R.id.iv_send_comment_user);
        editText = (CatchKeyBackEditText) parent.findViewById(R.id.edit_comment);

        // The keyboard is hidden on any close, including an outside touch or back. The nested
        // dismiss() returns at once because the window is no longer showing, so this does not
        // recurse.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideKeyboard();
                dismiss();
            }
        });

        editText.addTextChangedListener(textWatcher);
        editText.setOnCancelDialogImp(new CatchKeyBackEditText.OnCancelDialogImp() {
            @Override
            public void onCancelDialog() {
                dismiss();
            }
        });

        parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                float y = editText.getHeight();
                Log.e("onGlobalLayout", "y==" + y);
            }
        });

        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and the first failure stops the send: interceptor
                // permission, login, network (with a toast), then the length of the trimmed text.
                if (sendInterceptor != null && !sendInterceptor.checkPermission(getContext())) {
                    return;
                }
                //需要检查登录
                if (!LoginHelper.getInstance().requireLogin(getContext())) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.showToast("无网络连接，请稍后重试");
                    return;
                }
                if (editText == null) {
                    return;
                }
                // Length is measured after trimming, so input of only spaces counts as 0 and shows
                // the empty-comment toast. A length over 400, as counted by StringUtils, is
                // refused, while exactly 400 is sent.
                String commentText = editText.getText().toString().trim();
                int stringLength = StringUtils.getStringLength(commentText) ;
                if (stringLength == 0) {
                    ToastUtils.showToast("说点什么吧");
                    return;
                }
                if (stringLength > 400) {
                    ToastUtils.showToast("评论太长啦");
                    return;
                }
                // The field is cleared before the listener sees the text. This handler does not
                // close the dialog; the listener gets onSend followed by onHidden.
                editText.setText("");
                if (listener != null) {
                    listener.onSend(commentText, mentions);
                    listener.onHidden();
                }
            }
        });
        // The avatar is loaded once, at build time, for the user logged in then, at 30 dp square.
        // A null URL becomes an empty string because Uri.parse does not accept null; with no user,
        // the image keeps its layout default.
        POUser user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            String url = user.getAvatar();
            if (url == null) {
                url = "";
            }
            PhotoUtils.setImage(avatarView, Uri.parse(url), DeviceUtils.dipToPX(getContext(), 30.0f), DeviceUtils.dipToPX(getContext(), 30.0f));
        }
    }

    public void setListener(CommentSendListener listener) {
        this.listener = listener;
    }

    /**
     * This returns early when the dialog is already showing, so onShown and the keyboard request
     * are not repeated. Focus is set before show() so the edit text holds it when the window
     * appears.
     */
    public void showWithFocus() {
        if (isShowing()) {
            return;
        }
        if (editText != null) {
            editText.requestFocus();
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
        }
        show();
        if (listener != null) {
            listener.onShown();
        }
        showKeyboard();
    }

    @Override
    public void dismiss() {
        // The guard makes nested or repeated calls harmless. The keyboard hide is posted only
        // after the listener has heard onHidden.
        if (!isShowing()) {
            return;
        }
        editText.clearFocus();
        super.dismiss();
        if (listener != null) {
            listener.onHidden();
        }
        hideKeyboard();
    }

    public EditText getEditText() {
        return editText;
    }

    public void showKeyboard() {
        // The 150 ms delay lets show() attach and focus the window before showSoftInput runs on
        // the edit text.
        getEditText().postDelayed(showKeyboardTask, 150L);
    }

    public void hideKeyboard() {
        getEditText().postDelayed(hideKeyboardTask, 150L);
    }

    public void setSendInterceptor(PermissionChecker sendInterceptor) {
        this.sendInterceptor = sendInterceptor;
    }

    /**
     * onShown follows showWithFocus, and onHidden follows each send and each dismiss of a showing
     * dialog. onSend receives the trimmed text and the mentions array.
     */
    public interface CommentSendListener {

        void onShown();

        void onHidden();

        void onSend(String content,String[] mentions);
    }
}
