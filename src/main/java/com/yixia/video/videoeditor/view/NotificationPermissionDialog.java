/*
 * Shows a title-less dialog asking the user to turn on notifications; the confirm button opens the
 * notification settings and closes the dialog, and the close icon only closes it.
 */
package com.yixia.video.videoeditor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.bean.feed.base.RecommendFriendId;
import com.yixia.utils.NotificationUtils;
import com.yixia.video.videoeditor.uilibs.R;

/**
 * Description:引导开启通知权限Dialog
 */
public class NotificationPermissionDialog extends Dialog implements View.OnClickListener {

    private TextView okText;
    private ImageView closeIcon;

    private Context context;

    /**
     * Outside touches do not cancel the dialog, so it closes only through one of its two buttons.
     */
    public NotificationPermissionDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mpuilibs_notification_permission_dialog);
        okText = (TextView) findViewById(R.id.notification_permission_ok);
        closeIcon = (ImageView) findViewById(R.id.notification_permission_close);
        closeIcon.setOnClickListener(this);
        okText.setOnClickListener(this);
    }

    public void showDialog() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        show();
        // Sets a static flag on RecommendFriendId after every show, and other code can read it.
        RecommendFriendId.isShowBindPhone = true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.notification_permission_ok) {
            // A failure to open settings is only logged, so dismiss() below still runs.
            try {
                NotificationUtils.openNotificationSettings(context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            dismiss();
        } else if (id == R.id.notification_permission_close) {
            dismiss();
        }
    }
}
