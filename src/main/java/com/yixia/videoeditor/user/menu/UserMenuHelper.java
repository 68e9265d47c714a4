/*
 * Opens a bottom-anchored share dialog for a user's profile and attaches a UserShareListener that
 * handles the dialog's clicks.
 */
package com.yixia.videoeditor.user.menu;

import android.content.Context;
import android.view.Gravity;

import com.yixia.bean.user.POUser;
import com.yixia.base.account.UserManager;
import com.yixia.video.videoeditor.view.ShareDialog;

public class UserMenuHelper {

    public static void show(Context context, POUser user) {
        ShareDialog shareDialog = new ShareDialog(context, false);
        shareDialog.showAt(Gravity.BOTTOM);
        // The block and chat entries appear only when the shown user's suid differs from the
        // signed-in account's suid.
        if (!user.getSuid().equals(UserManager.getInstance().getCurrentSuid())) {
            shareDialog.setAddBlackVisible(true, user.getBlacked());
            shareDialog.setStartChatVisible(true);
        }

        shareDialog.setGoHomeVisible(true);
        shareDialog.setCopyUrlVisible(true);

        // The listener is initialised before it is attached, so it already holds the context,
        // dialog and user on the first click.
        UserShareListener sl = new UserShareListener();
        sl.init(context, shareDialog, user);
        shareDialog.setListener(sl);
    }
}
