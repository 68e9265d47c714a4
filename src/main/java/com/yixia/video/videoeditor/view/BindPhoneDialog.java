package com.yixia.video.videoeditor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yixia.bean.feed.base.RecommendFriendId;
import com.yixia.bridge.bindphone.BindPhoneRouter;
import com.yixia.mpuser.R;
import com.yixia.router.router.YxRouter;

/**
 * Asks a user without a bound phone to bind one (to find friends from the contacts); "go" opens
 * the bind page (mode 0). Shown at most once per run.
 */
public class BindPhoneDialog {

    private final Context context;

    public BindPhoneDialog(Context context) {
        this.context = context;
    }

    public void showDialog() {
        RecommendFriendId.isShowBindPhone = true;
        new AlertDialog.Builder(context)
                .setMessage(R.string.login_bind_phone_tip)
                .setPositiveButton(R.string.login_bind_phone_go, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new YxRouter().createRouterService(context, BindPhoneRouter.class).openBindPhone(0);
                    }
                })
                .setNegativeButton(R.string.login_bind_phone_later, null)
                .show();
    }
}
