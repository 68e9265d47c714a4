package com.yixia.videoeditor.user.setting.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.yixia.mpuser.R;

/**
 * The avatar source menu: take a photo (R.id.reset_capture), pick from the album (R.id.reset_abum)
 * or cancel. Every tap goes to the listener set by setOnItemClickListener.
 */
public class PickPhotoDialog extends Dialog {

    public PickPhotoDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.mpuser_pick_photo_dialog);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        findViewById(R.id.reset_capture).setOnClickListener(listener);
        findViewById(R.id.reset_abum).setOnClickListener(listener);
        findViewById(R.id.pick_photo_cancel).setOnClickListener(listener);
    }

    public void showAtGravity(int gravity) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
        show();
    }
}
