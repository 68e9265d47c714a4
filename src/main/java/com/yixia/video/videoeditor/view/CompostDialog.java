package com.yixia.video.videoeditor.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner shown while a shared picture is being composed and compressed; the caller shows and
 * dismisses it.
 */
public class CompostDialog extends Dialog {
    public CompostDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
