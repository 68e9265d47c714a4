/*
 * Runs a third-party account authorization as soon as the screen opens, shows a progress dialog
 * while it runs, and reports the outcome to the caller through the activity result before
 * finishing. The activity is handed to LoginFacade as its LoginCallback, so the facade drives the
 * success, failure, bind and progress methods below. A flag read from the launch intent picks the
 * argument passed to authorize. onActivityResult forwards the returned result to
 * SinaLoginManager's ssoHandler so an external authorization can finish.
 */
package com.yixia.videoeditor.user.login.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.yixia.base.account.UserManager;
import com.yixia.base.ui.BaseActivity;
import com.yixia.base.utils.Logger;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.login.core.LoginCallback;
import com.yixia.videoeditor.user.login.core.LoginFacade;
import com.yixia.videoeditor.user.login.core.SinaLoginManager;
import com.yixia.widget.toast.ToastUtils;

public class BindWeiboActivity extends BaseActivity implements LoginCallback {
    private ProgressDialog progressDialog;
    private LoginFacade loginHelper;
    public boolean isFromShareLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progessbar_toast_opeateing));
        isFromShareLogin = getIntent().getBooleanExtra("isFromShareLogin", false);

        Bundle bundle = getIntent().getBundleExtra("RouterBundle");
        // The router bundle is read only when the direct extra is false, so a true direct extra
        // always wins.
        if (bundle != null && !isFromShareLogin) {
            isFromShareLogin = bundle.getBoolean("isFromShareLogin", false);
        }

        loginHelper = LoginFacade.getInstance(this);
        // init is called with this activity before authorize, so the facade has its callback
        // target by the time the flow starts.
        loginHelper.init(this);
        // A true flag passes 0 and a false flag passes 1.
        if (isFromShareLogin) {
            loginHelper.authorize(this, 0);
        } else {
            loginHelper.authorize(this, 1);
        }
    }

    @Override
    public void onLoginSuccess(POUser pOUser) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFailure(int code) {
        // The failure code is not used; every failure ends with RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onLoginStart() {
        showProgressDialog();
    }

    @Override
    public void onLoginEnd() {
        Logger.e("BindWeiboActivity", "cancelLoginProgress");
        dismissProgressDialog();
    }


    @Override
    public void onFailureMessage(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showToast(int resId) {
        // Unlike onFailureMessage, this also closes the screen, with no result set here.
        ToastUtils.show(resId);
        finish();
    }

    @Override
    public void onBindSuccess(int resault, POUser user) {
        // Each listener registered on UserManager gets the bound user before RESULT_OK is
        // returned; a null or empty list skips this.
        if (UserManager.getInstance().loginListeners != null && UserManager.getInstance().loginListeners.size() > 0) {
            for (int i = 0; i < UserManager.getInstance().loginListeners.size(); i++) {
                UserManager.getInstance().loginListeners.get(i).onLogin(user);
            }
        }
        setResult(RESULT_OK);
        finish();
    }


    protected void showProgressDialog() {
        // Not shown once the activity is finishing, since the dialog's window would belong to a
        // closing screen.
        if (progressDialog != null && !this.isFinishing()) {
            progressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (SinaLoginManager.getInstance(this).ssoHandler != null) {
            // The dialog becomes cancelable so the user can still dismiss it if the callback never
            // ends the login.
            if (progressDialog!=null && progressDialog.isShowing()) {
                progressDialog.setCancelable(true);
            }
            SinaLoginManager.getInstance(this).ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
