package com.yixia.videoeditor.user.setting.ui.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.yixia.base.BaseApp;
import com.yixia.mpuser.R;

public class ToastHelper {

    /**
     * Uses the application context, so it can be called without an activity.
     */
    public static void showNetworkError() {
        Toast toast = new Toast(BaseApp.getInstance());
        View toastView = LayoutInflater.from(BaseApp.getInstance()).inflate(R.layout.mpuser_networkerror_layout, null);
        toast.setView(toastView);
        toast.setDuration(2000);
        toast.show();
    }

}
