/*
 * Shapes one screen into bind, rebind, or verify flows. onCreate reads bindMode, phoneInputInfo
 * and firstLogin from the "RouterBundle" extra, builds the helpers and sets the views for modes 0
 * to 4. The send button runs CaptchaController, whose onVerified sends the SMS, in every mode but
 * 2, which calls CaptchaSender directly. The next button binds through BindRequester in modes 0,
 * 1, 3 and any other value. In modes 2 and 4 it verifies the SMS code instead. Mode 2 then opens
 * mode 1 for the new number and closes on its result, and mode 4 returns the phone and code.
 * getPhone reads bindMode and verifiedPhone.
 */
package com.yixia.videoeditor.user.login.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.account.UserManager;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.BindPhoneInputInfo;
import com.yixia.bean.user.bean.SendCaptchaInfo;
import com.yixia.bean.user.bean.SendCaptchaNewInfo;
import com.yixia.bridge.bindphone.BindPhoneRouter;
import com.yixia.mpuser.R;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.ui.SafeClickListener;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.videoeditor.user.login.core.bind.BindRequester;
import com.yixia.videoeditor.user.login.core.captcha.CaptchaAutoFiller;
import com.yixia.videoeditor.user.login.core.captcha.CaptchaSender;
import com.yixia.videoeditor.user.login.core.captcha.CaptchaSender2;
import com.yixia.videoeditor.user.login.core.verify.CaptchaController;
import com.yixia.videoeditor.user.setting.ui.ProfileModifyActivity;

/**
 * 绑定、更换或验证手机号的页面，具体流程由路由参数 bindMode 决定
 */
public class BindPhoneActivity extends BaseTitleBarActivity {

    private TextView tipsView;
    private EditText phoneEdit;
    private EditText captchaEdit;
    private SendCaptchaTextView sendCaptchaView;
    private TextView nextButton;
    private ProgressDialog progressDialog;
    private TextView titleView;
    /**
     * Stays 0 (plain binding) when the route bundle is missing or carries no "bindMode".
     */
    private int bindMode = 0;
    private TextView verifyPhoneView;
    private BindPhoneInputInfo phoneInputInfo;
    private LoginApi loginApi;
    private CaptchaSender2 captchaSender;
    private BindRequester bindPhoneUseCase;
    private CaptchaController captchaController;
    private CaptchaSender sendCaptchaUseCase;
    private ApiClient requestHelper;
    private ApiCall2<String> requestCall;
    private CaptchaAutoFiller captchaAutoFiller;
    /**
     * Phone passed in for mode 4. When it is empty, getPhone reads the edit box instead.
     */
    private String verifiedPhone = "";
    /**
     * Read only after a mode-3 bind succeeds, to choose between profile setup and the login
     * screen.
     */
    private boolean firstLogin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first because initApis hands loginApi to every helper it builds.
        initApiClient();
        Bundle bundleExtra = getIntent().getBundleExtra("RouterBundle");
        if (bundleExtra != null) {
            bindMode = bundleExtra.getInt("bindMode", 0);
            phoneInputInfo = (BindPhoneInputInfo) bundleExtra.getSerializable("phoneInputInfo");
            phoneInputInfo = (BindPhoneInputInfo) bundleExtra.getSerializable("phoneInputInfo");
            firstLogin = bundleExtra.getBoolean("firstLogin", false);
        }
        // After the route's bindMode and phoneInputInfo are read: a phone change sends the old one.
        initApis();
        // This switch dereferences the views, so initView must have assigned them by now; a mode
        // outside 0–4 leaves the layout's defaults.
        switch (bindMode) {
            case 0:
                tipsView.setVisibility(View.VISIBLE);
                phoneEdit.setVisibility(View.VISIBLE);
                titleView.setText("手机号绑定");
                nextButton.setText("确定");
                verifyPhoneView.setVisibility(View.GONE);
                break;
            case 1:
                tipsView.setVisibility(View.GONE);
                phoneEdit.setVisibility(View.VISIBLE);
                titleView.setText("更换绑定手机号");
                nextButton.setText("确定");
                verifyPhoneView.setVisibility(View.GONE);
                break;
            case 2:
                tipsView.setVisibility(View.GONE);
                phoneEdit.setVisibility(View.VISIBLE);
                titleView.setText("更换绑定手机号");
                nextButton.setText("下一步");
                verifyPhoneView.setVisibility(View.GONE);
                // Mode 2 pre-fills the edit box with the route's phone, the number being replaced.
                if (phoneInputInfo != null) {
                    String phone = phoneInputInfo.getPhone();
                    if (!StringUtils.isEmpty(phone)) {
                        phoneEdit.setText(phone);
                    }
                }
                break;
            case 3:
                titleView.setText("手机号绑定");
                nextButton.setText("确定");
                verifyPhoneView.setVisibility(View.GONE);
                phoneEdit.setVisibility(View.VISIBLE);
                tipsView.setVisibility(View.VISIBLE);
                break;
            case 4:
                tipsView.setVisibility(View.GONE);
                titleView.setText("手机号验证");
                nextButton.setText("确定");
                // Enabled here because the text watcher never touches this button in mode 4.
                sendCaptchaView.setEnabled(true);
                if (phoneInputInfo != null) {
                    verifiedPhone = phoneInputInfo.getPhone();
                    // Masks all but the first 3 and the characters from index 7 on: "13812345678"
                    // shows "138 **** 5678". A length of 8 or more keeps substring(7) in range, so
                    // "12345678" shows "123 **** 8". A shorter or empty phone falls back to the
                    // edit box.
                    if (StringUtils.isNotEmpty(verifiedPhone) && verifiedPhone.length() >= 8) {
                        verifyPhoneView.setVisibility(View.VISIBLE);
                        phoneEdit.setVisibility(View.GONE);
                        verifyPhoneView.setText(phoneInputInfo.getPhone().substring(0, 3) + " **** " + phoneInputInfo.getPhone().substring(7, phoneInputInfo.getPhone().length()));
                    } else {
                        verifyPhoneView.setVisibility(View.GONE);
                        phoneEdit.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progessbar_toast_opeateing));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default branch covers modes 0, 1, 3 and any other value; only 2 and 4 verify
                // instead of binding.
                switch (bindMode) {
                    default:
                        // 绑定手机号
                        if (bindPhoneUseCase != null) {
                            BindPhoneInputInfo info = new BindPhoneInputInfo();
                            info.setPhone(getPhone());
                            info.setCaptcha(getCaptcha());
                            bindPhoneUseCase.bind(info);
                        }
                        break;
                    case 2:
                    case 4:
                        // Cancels the previous verification so only the latest response reaches
                        // verifyCodeCallback.
                        if (requestCall != null) {
                            requestCall.cancel();
                        }
                        requestCall = loginApi.verifySmsCaptcha(getPhone(), getCaptcha());
                        requestCall.execute(verifyCodeCallback);
                        break;
                }
            }
        });
        // 设置发送验证码按钮的点击事件
        sendCaptchaView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Every mode but 2 runs the CaptchaController check first, and its onVerified
                // sends the SMS. Mode 2 sends through CaptchaSender with no reqid.
                if (bindMode != 2) {
                    // 绑定手机号发送button
                    captchaController.verify(getPhone());
                } else {
                    // 验证手机号发送button
                    SendCaptchaNewInfo info = new SendCaptchaNewInfo();
                    info.setPhone(getPhone());
                    sendCaptchaUseCase.send(info);
                }
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 3 reopens login through the router instead of going back, as
                // onBackPressedSupport does.
                if (bindMode == 3) {
                    YxRouter router = new YxRouter();
                    BindPhoneRouter bindPhoneRouter = router.createRouterService(BindPhoneActivity.this, BindPhoneRouter.class);
                    bindPhoneRouter.openLogin(true);
                } else {
                    onBackPressed();
                }
            }
        });
    }

    private void initApis() {
        // Two senders exist: CaptchaSender2 takes a reqid from the captcha check, and
        // CaptchaSender takes only the phone.
        captchaSender = new CaptchaSender2(loginApi, this, sendCaptchaCallback);
        bindPhoneUseCase = new BindRequester(loginApi, this, bindResultCallback);
        sendCaptchaUseCase = new CaptchaSender(loginApi, this, sendNewCaptchaCallback);
        captchaController = new CaptchaController(this);
        captchaController.setListener(captchaStateListener);
        // Only a rebind (mode 1) gives the route's input info to BindRequester.
        if (bindMode == 1 && phoneInputInfo != null) {
            bindPhoneUseCase.setInputInfo(phoneInputInfo);
        }
        //自动填充短信验证码
        captchaAutoFiller = new CaptchaAutoFiller(this);
        // Filling captchaEdit fires phoneTextWatcher, so an auto-filled code can enable the next
        // button.
        captchaAutoFiller.setCodeListener(new CaptchaAutoFiller.CaptchaCodeListener() {
            @Override
            public void onCodeReceived(String captchaCode) {
                if (captchaEdit != null) {
                    captchaEdit.setText(captchaCode);
                }
            }
        });

    }

    private void initApiClient() {
        requestHelper = ApiFactory.createClient();
        loginApi = requestHelper.create(LoginApi.class);
    }

    @Override
    protected int getTitleBarId() {
        return R.layout.mpuser_activity_bindphone_title_bar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mpuser_activity_bindphone;
    }

    @Override
    protected void initView() {
        tipsView = (TextView) findViewById(R.id.tv_bindphone_tips);
        nextButton = (TextView) findViewById(R.id.tv_next_step);
        sendCaptchaView = (SendCaptchaTextView) findViewById(R.id.send_captcha);
        titleView = (TextView) findViewById(R.id.tv_title);
        captchaEdit = (EditText) findViewById(R.id.captcha);
        verifyPhoneView = (TextView) findViewById(R.id.tv_verify_phone);

        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        // Limits the phone box to 11 characters.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // Both boxes share one watcher, so a change in either re-checks both buttons.
        captchaEdit.addTextChangedListener(phoneTextWatcher);
        phoneEdit.addTextChangedListener(phoneTextWatcher);
    }

    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Guards calls that come before initView has set the boxes.
            if (null == phoneEdit || null == captchaEdit) {
                nextButton.setEnabled(false);
                return;
            }
            String phone = getPhone();
            String code = captchaEdit.getText().toString().trim();
            // Outside mode 4, sending needs a valid phone and no running countdown, so the button
            // stays off during a countdown.
            if (bindMode != 4) {
                boolean isPhoneOK = LoginHelper.getInstance().isValidPhone(
                        phone)
                        && !sendCaptchaView.isCounting();
                sendCaptchaView.setEnabled(isPhoneOK);
            }
            // The next button needs a valid phone and a code of at least 6 characters: "12345"
            // keeps it off, "123456" turns it on. In mode 4 the phone is verifiedPhone when set,
            // so the hidden box is not checked.
            if (LoginHelper.getInstance().isValidPhone(phone)
                    && code.length() > 5) {
                nextButton.setEnabled(true);
            } else
                nextButton.setEnabled(false);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the calls made through requestHelper, the client that created loginApi, then
        // releases the SMS auto-filler.
        if (requestHelper != null)
            requestHelper.cancelAll();
        if (captchaAutoFiller != null)
            captchaAutoFiller.release();
    }

    /**
     * Mode 4 prefers the routed phone and reads the edit box only when that is empty; every other
     * mode reads the box.
     */
    public String getPhone() {
        if (bindMode == 4) {
            if (StringUtils.isNotEmpty(verifiedPhone)) {
                return verifiedPhone;
            } else {
                return phoneEdit.getText().toString().trim();
            }
        } else {
            return phoneEdit.getText().toString().trim();
        }
    }

    public String getCaptcha() {
        return captchaEdit.getText().toString().trim();
    }

    /**
     * Result of the CaptchaSender2 send that follows CaptchaController's check: success starts the
     * countdown. A failure re-enables the button only for an ApiException with a message, which is
     * also shown.
     */
    private SimpleApiCall<String> sendCaptchaCallback = new SimpleApiCall<String>() {
        @Override
        public void onFailed(Throwable t) {
            super.onFailed(t);
            if (t != null && t instanceof ApiException) {
                if (StringUtils.isNotEmpty(((ApiException) t).getMsg())) {
                    Toast.makeText(BindPhoneActivity.this, ((ApiException) t).getMsg(), Toast.LENGTH_LONG).show();
                    sendCaptchaView.setEnabled(true);
                }
            }

        }

        @Override
        public void onComplete(String result) throws Exception {
            sendCaptchaView.startCountdown();

        }
    };

    /**
     * Same handling for CaptchaSender sends, used in mode 2 and after the mode 4 check.
     */
    private SimpleApiCall<String> sendNewCaptchaCallback = new SimpleApiCall<String>() {
        @Override
        public void onFailed(Throwable t) {
            super.onFailed(t);
            if (t != null && t instanceof ApiException) {
                if (StringUtils.isNotEmpty(((ApiException) t).getMsg())) {
                    Toast.makeText(BindPhoneActivity.this, ((ApiException) t).getMsg(), Toast.LENGTH_LONG).show();
                    sendCaptchaView.setEnabled(true);
                }
            }
        }

        @Override
        public void onComplete(String status) throws Exception {
            sendCaptchaView.startCountdown();
        }
    };

    /**
     * 验证短信验证码的回调
     */
    private SimpleApiCall<String> verifyCodeCallback = new SimpleApiCall<String>() {

        @Override
        public void onComplete(String status) throws Exception {
            // Mode 4 returns the code as "smsCaptcha" and the phone as "verifyPhone" with
            // RESULT_OK.
            if (bindMode == 4) {
                // 直接返回相应结果
                String smsCaptcha = getCaptcha();
                Intent intent = new Intent();
                intent.putExtra("smsCaptcha", smsCaptcha);
                intent.putExtra("verifyPhone", getPhone());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // 更改绑定手机
                YxRouter router = new YxRouter();
                BindPhoneRouter bindPhoneRouter = router.createRouterService(BindPhoneActivity.this, BindPhoneRouter.class);
                BindPhoneInputInfo inputInfo = new BindPhoneInputInfo();
                inputInfo.setPhone(getPhone());
                RouterCall routerCall = bindPhoneRouter.openBindPhoneWithInfo(1, inputInfo);
                routerCall.needActForResult(RESULT_OK, 256);
                try {
                    routerCall.go();
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onFailed(Throwable t) {
            super.onFailed(t);
            if (t != null && t instanceof ApiException) {
                if (StringUtils.isNotEmpty(((ApiException) t).getMsg())) {
                    Toast.makeText(BindPhoneActivity.this, ((ApiException) t).getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }

    };

    private CaptchaController.CaptchaListener captchaStateListener = new CaptchaController.CaptchaListener() {

        @Override
        public void onError() {

        }

        @Override
        public void onClose() {

        }

        @Override
        public void onShow() {

        }

        // Mode 4 sends the SMS without the reqid. Other modes pass reqid, the phone and type 0 to
        // CaptchaSender2.
        @Override
        public void onVerified(String reqid) {
            if (bindMode == 4) {
                if (sendCaptchaUseCase != null) {
                    SendCaptchaNewInfo sendCaptchaInfo = new SendCaptchaNewInfo();
                    sendCaptchaInfo.setPhone(getPhone());
                    sendCaptchaUseCase.send(sendCaptchaInfo);
                }
            } else {
                if (captchaSender != null) {
                    SendCaptchaInfo sendCaptchaInfo = new SendCaptchaInfo();
                    sendCaptchaInfo.setReqid(reqid);
                    sendCaptchaInfo.setPhone(getPhone());
                    sendCaptchaInfo.setType(0);
                    captchaSender.send(sendCaptchaInfo);
                }
            }
        }
    };

    protected void showProgress() {
        // Not shown once the activity is finishing.
        if (progressDialog != null && !isFinishing())
            progressDialog.show();
    }

    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private SimpleApiCall<String> bindResultCallback = new SimpleApiCall<String>() {

        @Override
        public void onStart() {
            super.onStart();
            showProgress();
        }

        // Sets the current user's phone from BindRequester's input info, then updates, saves and
        // notifies listeners.
        @Override
        public void onComplete(String result) throws Exception {
            hideProgress();
            UserManager userManager = UserManager.getInstance();
            POUser user = userManager.getCurrentUser();
            if (bindPhoneUseCase != null) {
                user.setPhone(bindPhoneUseCase.getInputInfo().getPhone());
            }
            userManager.updateUser(user);
            userManager.saveUser(user);
            notifyUserUpdated(5, user);
            // Mode 3 goes on to profile setup after a first login, or to the login screen
            // otherwise. Other modes return the code as "smsCaptcha" with RESULT_OK.
            if (bindMode == 3) {
                if (firstLogin) {
                    Intent intent = new Intent(BindPhoneActivity.this, ProfileModifyActivity.class);
                    intent.putExtra("isRegisterProfile", true);
                    intent.putExtra("isThridParty", true);
                    startActivity(intent);
                    finish();
                } else {
                    YxRouter router = new YxRouter();
                    BindPhoneRouter bindPhoneRouter = router.createRouterService(BindPhoneActivity.this, BindPhoneRouter.class);
                    bindPhoneRouter.openLogin(true);
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra("smsCaptcha", getCaptcha());
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        @Override
        public void onFailed(Throwable t) {
            hideProgress();
            if (t != null && t instanceof ApiException) {
                if (StringUtils.isNotEmpty(((ApiException) t).getMsg())) {
                    Toast.makeText(BindPhoneActivity.this, ((ApiException) t).getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Calls onUserUpdate on every UserManager listener in list order; nothing happens when the
     * list is null or empty.
     */
    public void notifyUserUpdated(int update, POUser user) {
        if (UserManager.getInstance().userUpdateListeners != null && UserManager.getInstance().userUpdateListeners.size() > 0) {
            for (int i = 0; i < UserManager.getInstance().userUpdateListeners.size(); i++)
                UserManager.getInstance().userUpdateListeners.get(i).onUserUpdate(user);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes mode 2 with RESULT_OK once the mode-1 screen opened with request code 256
        // succeeds.
        if (bindMode == 2 && requestCode == 256 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }


    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 输入法处于激活状态时才处理
        if (imm.isActive()) {
            // 获取当前页面上获取焦点的控件
            View view = getWindow().getCurrentFocus();
            if (view != null && imm != null) {
                // 隐藏键盘
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        if (bindMode == 3) {
            YxRouter router = new YxRouter();
            BindPhoneRouter bindPhoneRouter = router.createRouterService(BindPhoneActivity.this, BindPhoneRouter.class);
            bindPhoneRouter.openLogin(true);
        } else {
            super.onBackPressedSupport();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the keyboard whenever the screen is paused.
        hideKeyboard();
    }

    @Override
    protected boolean enableTitleScroll() {
        return false;
    }
}
