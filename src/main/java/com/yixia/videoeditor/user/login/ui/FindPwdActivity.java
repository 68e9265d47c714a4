/*
 * Password-reset screen: the user enters a phone number, an SMS captcha and a new password, then
 * submits. Tapping send first runs CaptchaController.verify on the phone; only its onVerified
 * callback builds a SendCaptchaInfo and sends it through CaptchaSender2, whose success starts the
 * countdown on the send view. Tapping next builds a PhoneInfoInput for
 * FindPwdPresenter.resetPassword, and findPwdCallback shows progress, then saves the returned user
 * and opens the login route. One TextWatcher shared by the three fields decides whether the send
 * and next buttons are enabled. onCreate must create the API before the presenters that take it.
 */
package com.yixia.videoeditor.user.login.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.bean.user.bean.SendCaptchaInfo;
import com.yixia.bridge.bindphone.BindPhoneRouter;
import com.yixia.mpuser.R;
import com.yixia.router.router.YxRouter;
import com.yixia.ui.SafeClickListener;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.videoeditor.user.login.core.SinaLoginManager;
import com.yixia.videoeditor.user.login.core.captcha.CaptchaAutoFiller;
import com.yixia.videoeditor.user.login.core.captcha.CaptchaSender2;
import com.yixia.videoeditor.user.login.core.password.FindPwdPresenter;
import com.yixia.videoeditor.user.login.core.verify.CaptchaController;
import com.yixia.widget.toast.ToastUtils;

public class FindPwdActivity extends BaseTitleBarActivity {
  private EditText phoneEdit;
  private EditText passwordEdit;
  private EditText captchaEdit;
  private SendCaptchaTextView sendCaptchaView;
  private TextView nextStepView;

  private FindPwdPresenter findPwdPresenter;
  private CaptchaSender2 captchaPresenter;
  private ProgressDialog progressDialog;
  private String phoneNumber;

  private ApiClient apiService;
  private LoginApi loginApi;
  private CaptchaController phoneCaptchaPresenter;
  private CaptchaAutoFiller captchaFiller;

  /**
   * The countdown starts only after the send request succeeds, so a failed request never locks the
   * button.
   */
  private SimpleApiCall<String> captchaCallback = new SimpleApiCall<String>() {

    @Override public void onComplete(String result) throws Exception {
        sendCaptchaView.startCountdown();
    }

    @Override public void onFailed(Throwable exception) {
      super.onFailed(exception);
        // instanceof is already false for null; the send view is re-enabled only when the error is
        // an ApiException with a non-empty message, after that message is toasted.
        if(exception != null && exception instanceof ApiException && StringUtils.isNotEmpty(
            ((ApiException) exception).getMsg())) {
            ToastUtils.show(((ApiException) exception).getMsg());
          sendCaptchaView.setEnabled(true);}
    }

  };

  /**
   * Only onVerified acts; its result becomes the request id of the SMS send.
   */
  private CaptchaController.CaptchaListener phoneCaptchaListener =
      new CaptchaController.CaptchaListener() {
        @Override public void onShow() {

        }

        @Override public void onClose() {

        }

        @Override public void onVerified(String result) {
            // Nothing is sent if the presenters have not been created yet.
            if(captchaPresenter != null) {
              SendCaptchaInfo sendCaptchaInfo = new SendCaptchaInfo();
              sendCaptchaInfo.setReqid(result);
              sendCaptchaInfo.setPhone(getPhone());
              sendCaptchaInfo.setType(1);
              captchaPresenter.send(sendCaptchaInfo);}
        }

        @Override public void onError() {

        }
      };

  private SimpleApiCall<POUser> findPwdCallback = new SimpleApiCall<POUser>() {
    @Override
    public void onStart() {
        showProgress();
    }

      @Override
      public void onComplete(final POUser poUser) throws Exception {
          // The reset success steps run on getAutoCloseHandler after 100 ms rather than at once
          // inside onComplete.
          getAutoCloseHandler().postDelayed(new Runnable() {

              @Override
              public void run() {
                  hideKeyboard();
                  dismissProgress();
                  ToastUtils.showTip("重设密码成功");
                  // The returned user is saved before the login screen is opened, with true passed
                  // to openLogin.
                  SinaLoginManager.saveLoginUser(poUser);
                  YxRouter router = new YxRouter();
                  BindPhoneRouter service = router.createRouterService(FindPwdActivity.this,
                          BindPhoneRouter.class);
                  service.openLogin(true);
              }
          }, 100);
      }

    @Override public void onFailed(Throwable e) {
        dismissProgress();
        ToastUtils.showTip("重设密码失败");
    }
  };

  @Override protected int getTitleBarId() {
    return R.layout.mpuser_activity_findpwd_title_bar;
  }

  @Override protected int getLayoutId() {
    return R.layout.mpuser_activity_findpwd;
  }

  @Override protected void initView() {
    phoneEdit = (EditText) findViewById(R.id.edit_phone);
    // Limits the phone field to 11 characters.
    phoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
    passwordEdit = (EditText) findViewById(R.id.edit_password);
    captchaEdit = (EditText) findViewById(R.id.captcha);

    // Sharing one watcher means an edit in any field re-checks both buttons.
    phoneEdit.addTextChangedListener(textWatcher);
    passwordEdit.addTextChangedListener(textWatcher);
    captchaEdit.addTextChangedListener(textWatcher);

    sendCaptchaView = (SendCaptchaTextView) findViewById(R.id.send_captcha);
    nextStepView = (TextView) findViewById(R.id.tv_next_step);
    nextStepView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
          // Clicks do nothing until initPresenters has created the presenter; the values sent are
          // the trimmed field texts.
          if(findPwdPresenter != null) {

            PhoneInfoInput phoneInfoInput = new PhoneInfoInput();
            String phone = getPhone();
            String captcha = getCaptcha();
            String password = getPassword();

            phoneInfoInput.setPhone(phone);
            phoneInfoInput.setCaptcha(captcha);
            phoneInfoInput.setPassWord(password);

            findPwdPresenter.resetPassword(phoneInfoInput);}
      }
    });
    sendCaptchaView.setOnClickListener(new SafeClickListener() {
      @Override protected void onSafeClick(View v) {
          // This click only starts verification; the SMS request itself is sent from
          // phoneCaptchaListener.onVerified.
          phoneCaptchaPresenter.verify(getPhone());
      }
    });
      findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              onBackPressed();
          }
      });
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage(getString(R.string.progessbar_toast_opeateing));
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle bundle = getIntent().getBundleExtra("RouterBundle");
    // The phone is prefilled only when the router bundle holds a non-empty "phoneNumber"; the
    // empty default leaves the field as it is.
    phoneNumber = bundle.getString("phoneNumber", "");
    if(!StringUtils.isEmpty(phoneNumber)){
      phoneEdit.setText(phoneNumber);
    }

    // Must come before initPresenters, which hands loginApi to the presenters.
    initApi();
    initPresenters();
  }

  private void initPresenters(){
    findPwdPresenter = new FindPwdPresenter(loginApi, this, findPwdCallback);
    captchaPresenter = new CaptchaSender2(loginApi, this, captchaCallback);
    phoneCaptchaPresenter = new CaptchaController(this);
    phoneCaptchaPresenter.setListener(phoneCaptchaListener);

    // Fills the captcha field automatically when a code arrives; the filler is released in
    // onDestroy.
    captchaFiller = new CaptchaAutoFiller(this);
    captchaFiller.setCodeListener(new CaptchaAutoFiller.CaptchaCodeListener() {
      @Override public void onCodeReceived(String captcha) {
        if(captchaEdit != null)captchaEdit.setText(captcha);
      }
    });
  }

  private void initApi(){
    apiService =
        ApiFactory.createClient();
    // loginApi is the service that both presenters receive in initPresenters.
    loginApi = apiService.create(LoginApi.class);
  }
  private TextWatcher textWatcher = new TextWatcher() {
    @Override public void onTextChanged(CharSequence s, int i, int i1, int i2) {

    }

    @Override public void beforeTextChanged(CharSequence s, 
                                            int i, 
                                            int i1, 
                                            int i2) {

    }

    @Override public void afterTextChanged(Editable editable) {
      // If any view is missing, the next button stays disabled and no other check runs.
      if(phoneEdit == null || passwordEdit == null || captchaEdit == null || sendCaptchaView == null
          ) {
        nextStepView.setEnabled(false);
        return;
      }
      String phone = phoneEdit.getText().toString().trim();
      String password = passwordEdit.getText().toString().trim();
      String code = captchaEdit.getText().toString().trim();

      // Sending is allowed only for a valid phone and only while no countdown is running, so
      // repeated taps cannot send during the wait.
      sendCaptchaView.setEnabled(
          LoginHelper.getInstance().isValidPhone(phone) && !sendCaptchaView.isCounting());
      // A code needs at least 6 characters. Example: valid phone, code "123456" and password "abc"
      // (3 characters): with the password field shown, the next check fails and the button is
      // disabled; with it hidden, the button is enabled.
      if(LoginHelper.getInstance().isValidPhone(phone) && code.length() > 5 && password != null) {
        // the password length only counts while the password field is visible
        if(!passwordEdit.isShown()){
          nextStepView.setEnabled(true);
          return;
        }
        if(LoginHelper.getInstance().isValidPhone(phone) && password.length() > 5
            && code.length() > 5) {
          nextStepView.setEnabled(true);
        } else {
          nextStepView.setEnabled(false);
        }
      } else {
        nextStepView.setEnabled(false);
      }
    }
  };

  /**
   * All three getters trim, so surrounding spaces are never validated or sent.
   */
  public String getPhone(){
    return phoneEdit.getText().toString().trim();
  }

  public String getPassword(){
    return passwordEdit.getText().toString().trim();
  }

  public String getCaptcha(){
    return captchaEdit.getText().toString().trim();
  }

  protected void showProgress() {
      // As in showProgress elsewhere, the dialog is skipped once the activity is finishing.
      if(progressDialog != null && !this.isFinishing()) {
          progressDialog.show();
      }
  }

  protected void dismissProgress(){
      // Dismissing only a showing dialog makes repeated calls harmless.
      if(progressDialog != null && progressDialog.isShowing()){
          progressDialog.dismiss();
      }
  }

  @Override protected boolean enableTitleScroll() {
    return false;
  }

  @Override protected void onDestroy() {
      // The captcha filler is released before the keyboard is hidden and the base class tears
      // down.
      if(captchaFiller != null) {
          captchaFiller.release();
      }

      hideKeyboard();
      super.onDestroy();
  }

  private void hideKeyboard(){
    InputMethodManager inputManager =
        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // The keyboard is hidden only when the input manager is active and a view in the window has
    // focus.
    if (inputManager.isActive()) {
      View view = getWindow().getCurrentFocus();
      if (view != null && inputManager != null) {
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
    }
  }
}
