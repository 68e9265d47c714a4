/*
 * One screen serves three flows, chosen by the "type" extra. Each flow builds its own chain on the
 * shared LoginApi and puts it behind the submit button, while the captcha button and SMS auto-fill
 * are common to all three. A sent captcha starts the countdown. Register and reset save the
 * returned user through SinaLoginManager, bind writes the new number into the current user, and
 * each then finishes with RESULT_OK. Failures only show the server's message when there is one.
 * onDestroy cancels every request of the shared ApiClient and releases the SMS receiver.
 */
package com.yixia.videoeditor.user.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.BindPhoneInputInfo;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.bean.user.bean.SendCaptchaNewInfo;
import com.yixia.mpuser.R;
import com.yixia.ui.SafeClickListener;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.chain.phone.validation.PhoneInfoValidator;
import com.yixia.videoeditor.user.login.chain.phone.validation.PhoneLoginHandler;
import com.yixia.videoeditor.user.login.core.SinaLoginManager;
import com.yixia.videoeditor.user.login.core.bind.BindRequester;
import com.yixia.videoeditor.user.login.core.captcha.CaptchaAutoFiller;
import com.yixia.videoeditor.user.login.core.captcha.CaptchaSender;
import com.yixia.videoeditor.user.login.core.password.FindPwdPresenter;
import com.yixia.widget.toast.ToastUtils;

/**
 * Phone number, SMS captcha and password. Extra "type": 0 (default) registers a new account and
 * logs it in, 1 resets the password of the number (extra "phone_number" fills it in) and logs in,
 * 2 binds the number to the logged-in account (no password). Closes with RESULT_OK on success.
 */
public class PhoneRegisterActivity extends BaseTitleBarActivity {

    /**
     * Any value other than 1 or 2 takes the register title and chain, just like 0.
     */
    private int type;
    private EditText phoneEdit;
    private EditText captchaEdit;
    private EditText passwordEdit;
    private SendCaptchaTextView sendCaptchaView;
    /**
     * Every LoginApi call on this screen is created from this client, so one cancelAll in
     * onDestroy stops them all.
     */
    private ApiClient apiClient;
    private CaptchaAutoFiller captchaFiller;
    /**
     * Read from the field at the moment of the bind tap; bindCallback stores this value rather
     * than the field, which may have been edited since.
     */
    private String bindingPhone;

    @Override
    protected int getTitleBarId() {
        return R.layout.mpuser_include_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mpuser_activity_phone_register;
    }

    @Override
    protected boolean enableTitleScroll() {
        return false;
    }

    @Override
    protected void initView() {
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        captchaEdit = (EditText) findViewById(R.id.captcha);
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        sendCaptchaView = (SendCaptchaTextView) findViewById(R.id.send_captcha);
        findViewById(R.id.titleLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow reports a cancel, so the caller can tell it apart from a finished
                // flow.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        String phone = getIntent().getStringExtra("phone_number");
        // The number is filled in only when the extra is non-empty; otherwise the field keeps
        // whatever it shows.
        if (StringUtils.isNotEmpty(phone)) {
            phoneEdit.setText(phone);
        }
        TextView title = (TextView) findViewById(R.id.titleText);
        title.setText(type == 1 ? R.string.login_reset_password_title
                : type == 2 ? R.string.bind_phone_number_text : R.string.login_register_title);
        // Bind asks for no password, so the field is hidden; the bind branch builds its own info
        // without it.
        passwordEdit.setVisibility(type == 2 ? View.GONE : View.VISIBLE);

        apiClient = ApiFactory.createClient();
        final LoginApi loginApi = apiClient.create(LoginApi.class);
        final CaptchaSender captchaSender = new CaptchaSender(loginApi, this, captchaCallback);
        sendCaptchaView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                SendCaptchaNewInfo info = new SendCaptchaNewInfo();
                // getText trims the field, so spaces around the number are never sent.
                info.setPhone(getText(phoneEdit));
                captchaSender.send(info);
            }
        });
        // The SMS receiver lives from here until onDestroy, and a code found in a message
        // overwrites whatever the captcha field holds.
        captchaFiller = new CaptchaAutoFiller(this);
        captchaFiller.setCodeListener(new CaptchaAutoFiller.CaptchaCodeListener() {
            @Override
            public void onCodeReceived(String code) {
                captchaEdit.setText(code);
            }
        });

        final View submit = findViewById(R.id.tv_next_step);
        if (type == 2) {
            final BindRequester bindRequester = new BindRequester(loginApi, this, bindCallback);
            // A number held now goes as old_phone, as BindPhoneActivity's change mode sends it.
            BindPhoneInputInfo held = new BindPhoneInputInfo();
            // Bind mode requires a logged-in user, since getCurrentUser is used without a null
            // check.
            held.setPhone(UserManager.getInstance().getCurrentUser().getPhone());
            // This is set once, before any tap, so every bind attempt on this screen sends the
            // same old number.
            bindRequester.setInputInfo(held);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BindPhoneInputInfo info = new BindPhoneInputInfo();
                    // Stored before the request is made, so bindCallback can read it when the
                    // reply arrives.
                    bindingPhone = getText(phoneEdit);
                    info.setPhone(bindingPhone);
                    info.setCaptcha(getText(captchaEdit));
                    bindRequester.bind(info);
                }
            });
        } else if (type == 1) {
            final FindPwdPresenter presenter = new FindPwdPresenter(loginApi, this, loginCallback);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.resetPassword(input());
                }
            });
        } else {
            // The register chain is built here instead of in a helper: the validator first, then
            // PhoneLoginHandler, which answers through loginCallback.
            final PhoneInfoValidator chain = new PhoneInfoValidator(this);
            PhoneLoginHandler register = new PhoneLoginHandler(loginApi);
            register.setListener(loginCallback);
            chain.setNext(register);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chain.handle(input());
                }
            });
        }
    }

    /**
     * A new input is built on every tap, so the request carries the current text of all three
     * fields, each trimmed.
     */
    private PhoneInfoInput input() {
        PhoneInfoInput input = new PhoneInfoInput();
        input.setPhone(getText(phoneEdit));
        input.setCaptcha(getText(captchaEdit));
        input.setPassWord(getText(passwordEdit));
        return input;
    }

    private static String getText(EditText edit) {
        // Leading and trailing whitespace is dropped; for example, "  abc  " becomes "abc".
        return edit.getText().toString().trim();
    }

    private static void showError(Throwable e) {
        // Only an ApiException with a non-empty message shows a toast; any other failure passes
        // silently.
        if (e instanceof ApiException && StringUtils.isNotEmpty(((ApiException) e).getMsg())) {
            ToastUtils.showMessage(((ApiException) e).getMsg());
        }
    }

    private final SimpleApiCall<String> captchaCallback = new SimpleApiCall<String>() {
        @Override
        public void onComplete(String result) throws Exception {
            // The countdown starts only after the server has accepted the send.
            sendCaptchaView.startCountdown();
        }

        @Override
        public void onFailed(Throwable e) {
            showError(e);
        }
    };

    /** Register and password reset both answer with the logged-in user. */
    private final SimpleApiCall<POUser> loginCallback = new SimpleApiCall<POUser>() {
        @Override
        public void onComplete(POUser user) throws Exception {
            // The user is saved before finishing, so a caller that gets RESULT_OK already sees the
            // logged-in account.
            SinaLoginManager.saveLoginUser(user);
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFailed(Throwable e) {
            showError(e);
        }
    };

    private final SimpleApiCall<String> bindCallback = new SimpleApiCall<String>() {
        @Override
        public void onComplete(String result) throws Exception {
            // The new number is applied to the user in memory first and then saved, so both copies
            // hold the same number.
            POUser user = UserManager.getInstance().getCurrentUser();
            user.setPhone(bindingPhone);
            // updateUser and saveUser both run, one refreshing the user in memory and the other
            // storing it.
            UserManager.getInstance().updateUser(user);
            UserManager.getInstance().saveUser(user);
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFailed(Throwable e) {
            showError(e);
        }
    };

    @Override
    protected void onDestroy() {
        // Both checks cover an activity destroyed before onCreate got as far as creating these
        // objects.
        if (apiClient != null) {
            apiClient.cancelAll();
        }
        if (captchaFiller != null) {
            captchaFiller.release();
        }
        super.onDestroy();
    }
}
