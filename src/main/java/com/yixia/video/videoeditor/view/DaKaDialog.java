package com.yixia.video.videoeditor.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.yixia.base.BaseApp;
import com.yixia.mp_home.R;

/**
 * The check-in dialog, shown while the check-in activity runs, with the activity's total money.
 */
public class DaKaDialog extends Dialog {

    public DaKaDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * contentType is the kind of tab the dialog opens over (DeliverConstants.ContentType).
     */
    public void showDaKa(int contentType) {
        TextView message = new TextView(getContext());
        message.setText(getContext().getString(R.string.daka_message,
                BaseApp.getApp().getDaKaActivity().getTotalMoney()));
        setContentView(message);
        setCanceledOnTouchOutside(true);
        show();
    }
}
