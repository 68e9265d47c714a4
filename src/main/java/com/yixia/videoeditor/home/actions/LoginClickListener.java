/*
 * Forwards a tap to the login bridge's permission check, using the context stored by bind.
 */
package com.yixia.videoeditor.home.actions;

import android.content.Context;
import android.view.View;

import com.yixia.bridge.permission.PermissionChecker;
import com.yixia.videoeditor.user.login.core.LoginHelper;

public class LoginClickListener implements View.OnClickListener {
    private Context context;
    /**
     * Taken from the LoginHelper singleton when the listener is created.
     */
    PermissionChecker loginBridge = LoginHelper.getInstance();

    /**
     * 初始化数据
     */
    public void bind(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // The check's result is discarded; if bind has not run, a null context is passed.
        loginBridge.checkPermission(context);
    }
}
