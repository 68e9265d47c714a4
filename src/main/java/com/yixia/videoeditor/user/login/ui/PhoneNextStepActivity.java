/*
 * Screen for logging in with a phone number and password, with the request itself left to
 * LoginFacade. The activity passes itself as both arguments of loginWithPhone, so the facade gets
 * the phone and password through the LoginCredentials getters and reports back through the
 * LoginCallback methods. One TextWatcher enables the login button only for a valid phone and a
 * trimmed password of at least 6 characters. Success returns RESULT_OK to the caller and closes
 * the screen, and every result from launched screens is forwarded to LoginHelper.
 */
package com.yixia.videoeditor.user.login.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.videoeditor.user.login.core.LoginCallback;
import com.yixia.videoeditor.user.login.core.LoginCredentials;
import com.yixia.videoeditor.user.login.core.LoginFacade;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.widget.toast.ToastUtils;

/**
 * <b>Description</b>: 手机号密码登录页面<br>
 */
public class PhoneNextStepActivity extends BaseTitleBarActivity implements View.OnClickListener,
        LoginCredentials, LoginCallback {
    private TextView loginButton;
    private TextView registerPhoneButton;
    private EditText passwordEditText;
    private EditText phoneEditText;
    private LoginFacade loginManager;
    private ProgressDialog progressDialog;
    private TextView forgetPasswordButton;
    private TextView titleText;
    private TextView titleLeft;

    @Override
    protected int getLayoutId() {
        return R.layout.mpuser_login_password_activity;
    }

    @Override
    protected int getTitleBarId() {
        return R.layout.mpuser_include_title;
    }

    @Override
    protected void beforeSetContentView() {
        super.beforeSetContentView();
        // Set before the content view is inflated: the keyboard opens on entry, and the window
        // resizes to keep the fields visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void initView() {
        titleText = (TextView) findViewById(R.id.titleText);
        titleLeft = (TextView) findViewById(R.id.titleLeft);
        loginButton = (TextView) findViewById(R.id.login_button);
        registerPhoneButton = (TextView) findViewById(R.id.register_phone_button);
        passwordEditText = (EditText) findViewById(R.id.password_textview);
        passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
        phoneEditText = (EditText) findViewById(R.id.phone_textview);
        forgetPasswordButton = (TextView) findViewById(R.id.login_forget_pwd);
        phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});//最大输入长度
        passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
        // Filters apply in order: the 20-character cap, then a per-character check that drops a
        // whole inserted chunk if any character fails isValidPassword; null keeps the input.
        passwordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; ++i) {
                    if (!LoginHelper.getInstance().isValidPassword(Character.toString(source.charAt(i)), true)) {
                        return "";
                    }
                }
                return null;
            }
        }});//最大输入长度
        phoneEditText.addTextChangedListener(textWatcher);
        passwordEditText.addTextChangedListener(textWatcher);
        titleText.setText(R.string.login_text_phone);
        loginButton.setOnClickListener(this);
        registerPhoneButton.setOnClickListener(this);
        // The facade is fetched here in initView, so onClick relies on initView having run.
        loginManager = LoginFacade.getInstance(this);
        forgetPasswordButton.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progessbar_toast_opeateing));
        titleLeft.setOnClickListener(this);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_button) {
            // Progress, errors and success for this request come back through the callback
            // overrides below.
            loginManager.loginWithPhone(this, this);
        } else if (id == R.id.register_phone_button) {
            Intent intent = new Intent(this, PhoneRegisterActivity.class);
            startActivityForResult(intent, 1001);
        } else if (id == R.id.login_forget_pwd) {
            // Forgot-password reuses PhoneRegisterActivity with type 1 and request code 1006. The
            // phone is passed only if it validates; otherwise an empty string is passed.
            Intent intent = new Intent(this, PhoneRegisterActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("phone_number", (LoginHelper.getInstance().isValidPhone(phoneEditText.getText().toString()))
                    ? phoneEditText.getText().toString() : "");
            startActivityForResult(intent, 1006);
        } else if (id == R.id.titleLeft) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onLoginSuccess(POUser user) {
        // RESULT_OK tells the launching screen that the login completed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFailure(int errno) {

    }

    @Override
    public void onLoginStart() {
        // onLoginStart and onLoginEnd bracket the request by showing and hiding the progress
        // dialog.
        showProgress();
    }

    @Override
    public void onLoginEnd() {
        dismissProgress();
    }

    @Override
    public String getPhone() {
        return phoneEditText.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return passwordEditText.getText().toString().trim();
    }

    @Override
    public void onFailureMessage(String message) {
        ToastUtils.showText(message);
    }

    @Override
    public void showToast(int id) {
        ToastUtils.showTextRes(id);
    }

    @Override
    public void onBindSuccess(int type, POUser user) {

    }

    /**
     * <b>Description</b>:输入监听器<br>
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            if (passwordEditText == null || phoneEditText == null) {
                loginButton.setEnabled(false);
                return;
            }
            // Both values are trimmed before the check. For example, a valid phone with "12345"
            // leaves the button disabled, and "123456" enables it.
            String phone = phoneEditText.getText().toString().trim();
            String password = passwordEditText.getText().toString().trim();
            if (LoginHelper.getInstance().isValidPhone(phone) && password.length() > 5) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        }
    };

    /**
     * show progress dialog
     */
    protected void showProgress() {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * dismiss progress dialog
     */
    protected void dismissProgress() {
        // Dismissal is skipped once the activity is finishing.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, including codes 1001 and 1006, is passed to LoginHelper; this
        // class does not inspect them itself.
        LoginHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

}
