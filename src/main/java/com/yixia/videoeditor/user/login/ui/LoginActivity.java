/*
 * Hosts the phone login screen with two modes, captcha and password, plus WeChat, QQ and Weibo
 * buttons, and closes itself once a login completes. onCreate builds the login facade, the API
 * interface, one helper per login route and two progress dialogs, while the view fields come from
 * initView. All three input fields share one TextWatcher that recomputes which buttons are enabled
 * from loginMode, the phone, the captcha and the password. A captcha send first passes through
 * CaptchaController, whose onVerified issues the request and whose result callback starts the
 * button countdown. Login results land in thirdLoginCallback or loginCallback, and an enabled flag
 * set before each request decides between closing at once and opening the phone-binding screen.
 */
package com.yixia.videoeditor.user.login.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.yixia.base.BaseApp;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.bean.user.bean.SendCaptchaNewInfo;
import com.yixia.bridge.bindphone.BindPhoneRouter;
import com.yixia.mpuser.R;
import com.yixia.router.WebRouterApi;
import com.yixia.router.router.YxRouter;
import com.yixia.ui.SafeClickListener;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.core.LoginFacade;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.videoeditor.user.login.core.LoginResultListener;
import com.yixia.videoeditor.user.login.core.SinaBindListener;
import com.yixia.videoeditor.user.login.core.WeiXinloginReceiver;
import com.yixia.videoeditor.user.login.core.captcha.CaptchaAutoFiller;
import com.yixia.videoeditor.user.login.core.captcha.CaptchaSender;
import com.yixia.videoeditor.user.login.core.phone.CaptchaLoginHelper;
import com.yixia.videoeditor.user.login.core.phone.PasswordLoginHelper;
import com.yixia.videoeditor.user.login.core.qq.QqLoginHelper;
import com.yixia.videoeditor.user.login.core.verify.CaptchaController;
import com.yixia.videoeditor.user.login.core.weibo.WeiboLogin;
import com.yixia.videoeditor.user.login.core.weixin.WeixinLogin;
import com.yixia.videoeditor.user.setting.ui.testmode.TestModeActivity;
import com.yixia.widget.toast.ToastUtils;

/**
 * <b>Description</b>: 登录界面<br>
 */
public class LoginActivity extends BaseTitleBarActivity implements View.OnClickListener {
    /**
     * Used here only so onDestroy can cancel its pending requests.
     */
    private ApiClient requestManager;
    private LoginFacade loginManager;
    private LoginApi loginApi;
    private ImageView backButton;
    private LinearLayout weiboLoginLayout;
    private ImageView wechatLoginButton;
    private ImageView qqLoginButton;
    private TextView loginButton;
    private TextView forgetPasswordButton;
    private EditText passwordEditText;
    private EditText phoneEditText;
    private EditText captchaEditText;

    private TextView registerButton;

    /**
     * One helper per login route; all are created in initLoginHelpers, and the click handlers
     * null-check them before use.
     */
    private WeixinLogin wechatLoginHelper;
    private QqLoginHelper qqLoginHelper;
    private WeiboLogin weiboLoginHelper;
    private PasswordLoginHelper passwordLoginHelper;
    private CaptchaLoginHelper captchaLoginHelper;
    private CaptchaSender captchaSender;
    private CaptchaAutoFiller captchaAutoFiller;

    private ProgressDialog progressDialog;
    /**
     * Shown while a WeChat or QQ login is being started; each callback's onStart swaps it for
     * progressDialog.
     */
    private ProgressDialog thirdPartyProgressDialog;
    private TextView fastLoginTitle;
    private TextView normalLoginTitle;
    private SendCaptchaTextView sendCaptchaButton;
    private View passwordLayout;
    private View captchaLayout;
    /**
     * Gates every captcha send: the send button calls verify, and the request is made only in
     * captchaListener.onVerified.
     */
    private CaptchaController captchaController;
    // 0: 验证码登录, 1: 密码登录
    private int loginMode = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.mpuser_dialog_login;
    }

    @Override
    protected int getTitleBarId() {
        return R.layout.mpuser_login_title_bar;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // initApi must run before initLoginHelpers because every helper receives loginApi.
        // bindClickListeners dereferences view fields that only initView assigns, so initView must
        // already have run inside super.onCreate.
        initLoginManager();
        initApi();
        initLoginHelpers();
        bindClickListeners();
        // Both dialogs are only created here; the show and dismiss helpers below guard against a
        // null dialog or a finishing activity.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progessbar_toast_opeateing));
        thirdPartyProgressDialog = new ProgressDialog(this);
        thirdPartyProgressDialog.setMessage("正在跳转第三方登录");
    }

    private void initLoginHelpers() {
        qqLoginHelper = new QqLoginHelper(loginApi, this);
        wechatLoginHelper = new WeixinLogin(loginApi, this);
        weiboLoginHelper = new WeiboLogin(loginApi, this);
        passwordLoginHelper = new PasswordLoginHelper(loginApi, this);
        captchaLoginHelper = new CaptchaLoginHelper(loginApi, this);
        // captchaCallback is a field initializer, so it is already set when this runs from
        // onCreate.
        captchaSender = new CaptchaSender(loginApi, this, captchaCallback);
        captchaController = new CaptchaController(this);
        captchaController.setListener(captchaListener);
        // Registered with WeiXinloginReceiver.PERMISSION, so only senders holding that permission
        // can deliver the WeChat result; onDestroy unregisters it.
        registerReceiver(wechatLoginHelper.getReceiver(), wechatLoginHelper.getIntentFilter(),
                WeiXinloginReceiver.PERMISSION, null);
        captchaAutoFiller = new CaptchaAutoFiller(this);
        // A received code is written into the captcha field, which fires phoneTextWatcher and can
        // enable the login button without any typing.
        captchaAutoFiller.setCodeListener(new CaptchaAutoFiller.CaptchaCodeListener() {
            @Override
            public void onCodeReceived(String code) {
                captchaEditText.setText(code);
            }
        });
    }

    private void initApi() {
        requestManager = ApiFactory.createClient();
        loginApi = ApiFactory.createClient().create(LoginApi.class);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A relaunch whose RouterBundle carries killSelf=true closes this screen; any other new
        // intent is ignored.
        Bundle bundle = intent.getBundleExtra("RouterBundle");
        if (bundle != null && bundle.getBoolean("killSelf", false)) {
            finish();
        }
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        loginButton = (TextView) findViewById(R.id.tv_login);
        fastLoginTitle = (TextView) findViewById(R.id.tv_fast_login_title);
        normalLoginTitle = (TextView) findViewById(R.id.tv_normal_login_title);
        sendCaptchaButton = (SendCaptchaTextView) findViewById(R.id.send_captcha);
        captchaLayout = findViewById(R.id.ll_captcha);
        passwordLayout = findViewById(R.id.rl_pwd);
        // Starts disabled; updateLoginButtonState is the only place that enables it, and it runs
        // from switchLoginMode below and on every text change.
        loginButton.setEnabled(false);
        weiboLoginLayout = (LinearLayout) findViewById(R.id.ll_weibo_login);
        wechatLoginButton = (ImageView) findViewById(R.id.iv_wechat_login);
        qqLoginButton = (ImageView) findViewById(R.id.iv_qq_login);
        passwordEditText = (EditText) findViewById(R.id.password_textview);
        captchaEditText = (EditText) findViewById(R.id.captcha);
        forgetPasswordButton = (TextView) findViewById(R.id.tv_forget_password);
        passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
        phoneEditText = (EditText) findViewById(R.id.phone_textview);
        phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)}); //最大输入长度
        passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
        // Filters run in array order: the 20-character cap first, then a per-character check. If
        // any character of an inserted chunk fails isValidPassword, returning an empty string
        // drops the whole chunk, so pasting six characters with one rejected inserts none;
        // returning null keeps the input as typed.
        passwordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                for (int i = start; i < end; ++i) {
                    if (!LoginHelper.getInstance().isValidPassword(Character.toString(source.charAt(i)), true)) {
                        return "";
                    }
                }
                return null;
            }
        }}); //最大输入长度
        // Applies the initial mode's layout and button states before the watchers are attached.
        switchLoginMode(loginMode);
        phoneEditText.addTextChangedListener(phoneTextWatcher);
        passwordEditText.addTextChangedListener(phoneTextWatcher);
        captchaEditText.addTextChangedListener(phoneTextWatcher);
        registerButton = (TextView) findViewById(R.id.tv_register);
        // Long-pressing the other-login caption opens TestModeActivity.
        findView(R.id.tv_other_login_desc).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TestModeActivity.start(LoginActivity.this);
                return true;
            }
        });
    }

    /**
     * init login manager
     */
    private void initLoginManager() {
        loginManager = LoginFacade.getInstance(this);
        loginManager.init(this);
    }

    @Override
    protected void onDestroy() {
        if (requestManager != null) {
            requestManager.cancel();
        }
        // unregisterReceiver throws if the receiver was not registered; the exception is swallowed
        // so the rest of the teardown still runs.
        try {
            if (wechatLoginHelper != null) {
                unregisterReceiver(wechatLoginHelper.getReceiver());
            }
        } catch (Exception e) {

        }

        // Dialogs are dismissed and nulled, so later show calls from late callbacks are skipped by
        // their null checks.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (thirdPartyProgressDialog != null) {
            thirdPartyProgressDialog.dismiss();
            thirdPartyProgressDialog = null;
        }

        if (captchaAutoFiller != null) {
            captchaAutoFiller.release();
        }

        super.onDestroy();
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        weiboLoginLayout.setOnClickListener(this);
        wechatLoginButton.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);

        // In password mode a click on the send button does nothing.
        sendCaptchaButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (loginMode == 0) {
                    // The request goes through captchaController. Its listener's
                    // onVerified does the actual send.
                    captchaController.verify(getPhone());
                }
            }
        });

        // The two titles act as tabs. Each stores the mode in the field first, because
        // updateLoginButtonState reads the field rather than the argument.
        fastLoginTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginMode = 0;
                switchLoginMode(loginMode);
            }
        });

        normalLoginTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginMode = 1;
                switchLoginMode(loginMode);
            }
        });
    }

    /**
     * Used for Weibo login. It follows the same flow as loginCallback, but on success it dismisses
     * the third-party dialog rather than progressDialog.
     */
    private SimpleApiCall<POUser> thirdLoginCallback = new SinaBindListener() {
        @Override
        public void onStart() {
            // When the request begins, the third-party dialog gives way to the general progress
            // dialog.
            dismissThirdPartyDialog();
            showProgressDialog();
        }

        @Override
        public void onComplete(POUser data) throws Exception {
            onUserLoaded(data);
        }

        @Override
        public void onUserLoaded(POUser user) throws Exception {
            super.onUserLoaded(user);
            dismissThirdPartyDialog();
            // With the flag disabled the screen closes at once. When enabled, a user LoginHelper
            // does not yet count as logged in is sent to the bind-phone screen, with 3 and whether
            // the server flagged a first login, and this screen stays open.
            if (!isEnabled()) {
                finishLogin();
            } else {
                if (!LoginHelper.getInstance().isLoggedIn(LoginActivity.this)) {
                    YxRouter router = new YxRouter();
                    router.createRouterService(LoginActivity.this, BindPhoneRouter.class)
                            .openBindPhoneFirstLogin(3, user.getIsFirstLogin() == 1);
                } else {
                    finishLogin();
                }
            }
        }

        @Override
        public void onFailed(Throwable e) {
            // Status -111 only closes the third-party dialog, with no toast. Other failures close
            // progressDialog and toast the server message, or a generic one when the error has no
            // message.
            if (e instanceof ApiException && ((ApiException) e).getStatus() == -111) {
                dismissThirdPartyDialog();
            } else {
                dismissProgressDialog();
                if (e != null && e instanceof ApiException && StringUtils.isNotEmpty(((ApiException) e).getMsg())) {
                    ToastUtils.showMessage(((ApiException) e).getMsg());
                } else {
                    ToastUtils.showMessage("登录发生异常");
                }
            }
        }
    };

    /**
     * Shared by WeChat, QQ, captcha and password login. onClick sets its enabled flag before each
     * request, true for WeChat and QQ and false for the phone logins, and onUserLoaded branches on
     * that flag.
     */
    private SimpleApiCall<POUser> loginCallback = new LoginResultListener() {
        @Override
        public void onStart() {
            dismissThirdPartyDialog();
            showProgressDialog();
        }

        @Override
        public void onComplete(POUser data) throws Exception {
            onUserLoaded(data);
        }

        @Override
        public void onUserLoaded(POUser user) throws Exception {
            super.onUserLoaded(user);
            dismissProgressDialog();
            // For a phone login the flag is false, so the screen closes at once. For WeChat or QQ,
            // a user not yet logged in per LoginHelper goes to the bind-phone screen instead.
            if (!isEnabled()) {
                finishLogin();
            } else {
                if (!LoginHelper.getInstance().isLoggedIn(LoginActivity.this)) {
                    YxRouter router = new YxRouter();
                    router.createRouterService(LoginActivity.this, BindPhoneRouter.class)
                            .openBindPhoneFirstLogin(3, user.getIsFirstLogin() == 1);
                } else {
                    finishLogin();
                }
            }
        }

        @Override
        public void onFailed(Throwable e) {
            // Unlike thirdLoginCallback, status -111 here also toasts the exception message.
            if (e instanceof ApiException && ((ApiException) e).getStatus() == -111) {
                dismissThirdPartyDialog();
                ToastUtils.showMessage(((ApiException) e).getMsg());
            } else {
                dismissProgressDialog();
                if (e != null && e instanceof ApiException && StringUtils.isNotEmpty(((ApiException) e).getMsg())) {
                    ToastUtils.showMessage(((ApiException) e).getMsg());
                } else {
                    ToastUtils.showMessage("登录发生异常");
                }
            }
        }
    };

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onClick(View v) {
        int id = v.getId();
        // Back clears the app's ready flag and reports RESULT_CANCELED to the caller, the same
        // flag reset that onBackPressedSupport does for the system back key.
        if (id == R.id.iv_back) {
            BaseApp.getInstance().setReady(false);
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.ll_weibo_login) { //新浪微博登陆
            // Weibo passes 0 and thirdLoginCallback and shows no third-party dialog.
            if (weiboLoginHelper != null) {
                weiboLoginHelper.startLogin(0, thirdLoginCallback);
            }
        } else if (id == R.id.iv_wechat_login) { //微信登录
            if (wechatLoginHelper != null) {
                // The flag is set before startLogin so that onUserLoaded takes the bind-phone
                // check for this route.
                showThirdPartyDialog();
                ((LoginResultListener) loginCallback).setEnabled(true);
                wechatLoginHelper.startLogin(loginCallback);
            }
        } else if (id == R.id.iv_qq_login) {    // qq登录
            if (qqLoginHelper != null) {
                showThirdPartyDialog();
                ((LoginResultListener) loginCallback).setEnabled(true);
                qqLoginHelper.startLogin(loginCallback);
            }
        } else if (id == R.id.agree_text_button) {
            YxRouter router = new YxRouter();
            WebRouterApi api = router.createRouterService(LoginActivity.this, WebRouterApi.class);
            String deepLink = getString(R.string.login_text_register_agree_url);
            api.goWebView(deepLink);
        } else if (id == R.id.tv_register) {
            // Request code 1001 is matched in onActivityResult, where RESULT_OK from registration
            // closes this screen too.
            Intent intent = new Intent(this, PhoneRegisterActivity.class);
            startActivityForResult(intent, 1001);
        } else if (id == R.id.tv_login) {
            ((LoginResultListener) loginCallback).setEnabled(false);
            // The mode decides which field goes with the phone: the captcha for 0, the password
            // for 1. Any other value sends nothing.
            switch (loginMode) {
                case 0: // 验证码登录
                    if (captchaLoginHelper != null) {
                        PhoneInfoInput input = new PhoneInfoInput();
                        String phone = getPhone();
                        String captcha = getCaptcha();
                        input.setCaptcha(captcha);
                        input.setPhone(phone);
                        captchaLoginHelper.login(input, loginCallback);
                    }
                    break;
                case 1: // 密码登录
                    if (passwordLoginHelper != null) {
                        PhoneInfoInput input = new PhoneInfoInput();
                        String phone = getPhone();
                        String password = getPassword();
                        input.setPhone(phone);
                        input.setPassWord(password);
                        passwordLoginHelper.login(input, loginCallback);
                    }
                    break;
            }
        } else if (id == R.id.tv_forget_password) {
            // The phone is passed to the password-recovery screen only if it validates; otherwise
            // an empty string is passed.
            YxRouter router = new YxRouter();
            router.createRouterService(LoginActivity.this, BindPhoneRouter.class)
                    .openFindPassword((LoginHelper.getInstance().isValidPhone(phoneEditText.getText().toString()))
                            ? phoneEditText.getText().toString() : "");
        }
    }

    /**
     * Styles the chosen tab with the first color at 18sp and the other tab with the second color
     * at 15sp, shows only the matching input row, then recomputes the login button. Only mode 0
     * refreshes the send-captcha button.
     */
    private void switchLoginMode(int loginMode) {
        switch (loginMode) {
            case 0:
                fastLoginTitle.setTextColor(0xFF24242C);
                fastLoginTitle.setTextSize(18);
                normalLoginTitle.setTextColor(0xFF97979C);
                normalLoginTitle.setTextSize(15);
                captchaLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                updateCaptchaButton();
                break;
            case 1:
                normalLoginTitle.setTextColor(0xFF24242C);
                normalLoginTitle.setTextSize(18);
                fastLoginTitle.setTextColor(0xFF97979C);
                fastLoginTitle.setTextSize(15);
                passwordLayout.setVisibility(View.VISIBLE);
                captchaLayout.setVisibility(View.GONE);
                break;
        }
        updateLoginButtonState();
    }

    /**
     * Enabled only for a valid phone while no countdown runs, so a valid phone during a running
     * countdown still leaves the button disabled.
     */
    private void updateCaptchaButton() {
        String phone = getPhone();
        sendCaptchaButton.setEnabled(LoginHelper.getInstance().isValidPhone(phone) && !sendCaptchaButton.isCounting());
    }

    /**
     * Protected, so a subclass can change what a completed login does; here it just closes the
     * screen.
     */
    protected void finishLogin() {
        finish();
    }

    /**
     * Showing a dialog for a finishing activity can throw, so the finishing check and the catch
     * both keep a late callback from crashing.
     */
    protected void showProgressDialog() {
        try {
            if (progressDialog != null && !isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception e) {

        }
    }

    protected void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    protected void showThirdPartyDialog() {
        try {
            if (thirdPartyProgressDialog != null && !isFinishing()) {
                thirdPartyProgressDialog.show();
            }
        } catch (Exception e) {

        }
    }

    protected void dismissThirdPartyDialog() {
        try {
            if (thirdPartyProgressDialog != null && thirdPartyProgressDialog.isShowing()) {
                thirdPartyProgressDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("LoginActivity onActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode);
        // The result is handed to the Weibo SSO handler, and anything it throws is swallowed.
        if (requestCode == 32973) { // 新浪微博授权回调
            try {
                if (weiboLoginHelper != null) {
                    weiboLoginHelper.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
                }
            } catch (Exception e) {

            }
        } else if (requestCode == 11101 || requestCode == 10102) { // qq登录回调
            // Returning from QQ closes the third-party dialog before the Tencent SDK delivers the
            // result to the QQ helper's listener.
            dismissThirdPartyDialog();
            if (qqLoginHelper != null) {
                Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginHelper.getListener());
            }
        } else if (requestCode == 1001) {
            // 1001 comes back from PhoneRegisterActivity; only RESULT_OK closes this screen, and
            // any other result keeps it open.
            switch (resultCode) {
                case RESULT_OK:
                    finishLogin();
                    break;
            }
        } else if (requestCode == 1000) {
            // 1000 is handled the same way as 1001.
            switch (resultCode) {
                case RESULT_OK:
                    finishLogin();
                    break;
            }
        }
    }

    private void finishActivity() {
        super.finish();
    }

    @Override
    public void finish() {
        // finish and finishLogin both end in super.finish through finishActivity.
        finishActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public String getPhone() {
        // All three getters trim, so surrounding spaces count neither toward validation nor toward
        // the request.
        return phoneEditText.getText().toString().trim();
    }

    public String getPassword() {
        return passwordEditText.getText().toString().trim();
    }

    public String getCaptcha() {
        return captchaEditText.getText().toString().trim();
    }

    @Override
    protected boolean enableTitleScroll() {
        return false;
    }

    /**
     * Gates the login button per mode. Mode 0 needs a valid phone and any non-empty captcha. Mode
     * 1 needs a valid phone and a trimmed password of at least 6 characters, so "12345" keeps the
     * button disabled and "123456" enables it. Every path that does not return early, including an
     * unknown mode, ends disabled.
     */
    private void updateLoginButtonState() {
        if (passwordEditText == null || phoneEditText == null) {
            loginButton.setEnabled(false);
            return;
        }

        String phone = getPhone();
        switch (loginMode) {
            case 0: {
                String captcha = getCaptcha(); //验证码需大于0位
                // Mode 0 also refreshes the send-captcha button on every edit, using the same rule
                // as updateCaptchaButton.
                sendCaptchaButton.setEnabled(LoginHelper.getInstance().isValidPhone(phone) && !sendCaptchaButton.isCounting());
                if (LoginHelper.getInstance().isValidPhone(phone) && StringUtils.isNotEmpty(captcha)) {
                    loginButton.setEnabled(true);
                    return;
                }
                break;
            }
            case 1: {
                String password = getPassword(); //密码需大于5位
                if (LoginHelper.getInstance().isValidPhone(phone) && password.length() > 5) {
                    loginButton.setEnabled(true);
                    return;
                }
                break;
            }
        }
        loginButton.setEnabled(false);
    }


    /**
     * <b>Description</b>:输入监听器<br>
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Attached to all three fields despite its name, so any edit recomputes both buttons.
            updateLoginButtonState();
        }

    };

    /**
     * Receives the result of the send issued in captchaListener.onVerified.
     */
    private SimpleApiCall<String> captchaCallback = new SimpleApiCall<String>() {
        @Override
        public void onComplete(String data) throws Exception {
            onCaptchaSent(data);
        }

        public void onCaptchaSent(String data) throws Exception {
            // Starting the countdown makes isCounting true, which keeps the send button disabled
            // on later recomputes.
            sendCaptchaButton.startCountdown();
        }

        @Override
        public void onFailed(Throwable e) {
            super.onFailed(e);
            // The button is re-enabled only when the error carries a non-empty message, which is
            // also toasted.
            if (e != null && e instanceof ApiException && StringUtils.isNotEmpty(((ApiException) e).getMsg())) {
                ToastUtils.showText(((ApiException) e).getMsg());
                sendCaptchaButton.setEnabled(true);
            }
        }
    };

    /**
     * Only onVerified acts; show, close and error events are ignored.
     */
    private CaptchaController.CaptchaListener captchaListener = new CaptchaController.CaptchaListener() {
        @Override
        public void onShow() {

        }

        @Override
        public void onClose() {

        }

        @Override
        public void onVerified(String reqid) {
            if (captchaSender != null) {
                SendCaptchaNewInfo info = new SendCaptchaNewInfo();
                // The phone is read from the field; the request id is not used.
                info.setPhone(getPhone());
                captchaSender.send(info);
            }
        }

        @Override
        public void onError() {

        }
    };

    @Override
    protected void onPause() {
        // Hides the keyboard before the activity leaves the foreground.
        hideSoftInput();
        super.onPause();
    }

    /**
     * 收起键盘
     */
    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and some view holds focus.
        if (imm.isActive()) {
            View view = getWindow().getCurrentFocus();
            if (view != null) {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Clears the app's ready flag, as the back button in onClick does.
        BaseApp.getInstance().setReady(false);
        super.onBackPressedSupport();
    }

}
