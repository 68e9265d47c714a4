package com.yixia.video.videoeditor.uilibs.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that reports the back key pressed while the soft keyboard is up, so the dialog that
 * holds it can close along with the keyboard.
 */
public class CatchKeyBackEditText extends EditText {
    private OnCancelDialogImp onCancelDialogImp;

    public CatchKeyBackEditText(Context context) {
        super(context);
    }

    public CatchKeyBackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CatchKeyBackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnCancelDialogImp {
        void onCancelDialog();
    }

    public void setOnCancelDialogImp(OnCancelDialogImp onCancelDialogImp) {
        this.onCancelDialogImp = onCancelDialogImp;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onCancelDialogImp != null) {
            onCancelDialogImp.onCancelDialog();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
