/*
 * Supplies the friend-sharing dialog through the DialogProvider bridge: createDialog builds a
 * ShareFriendsDialog, and showDialog attaches the callback that later receives the selected users,
 * ignoring dialogs of any other type.
 */
package com.yixia.videoeditor.home.ui.share;

import android.app.Dialog;
import android.content.Context;

import com.yixia.bridge.dialog.DialogProvider;
import com.yixia.bridge.dialog.DialogProvider.DialogCallback;

public class ShareDialogFactory implements DialogProvider {

    @Override
    public Dialog createDialog(Context context) {
        return new ShareFriendsDialog(context);
    }

    @Override
    public void showDialog(Dialog dialog, DialogCallback callback) {
        if (dialog instanceof ShareFriendsDialog) {
            ShareFriendsDialog shareFriendsDialog = (ShareFriendsDialog) dialog;
            shareFriendsDialog.setSelectListener(callback);
        }
    }
}
