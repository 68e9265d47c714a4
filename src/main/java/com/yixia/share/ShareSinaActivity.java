/*
 * Shows an editable Weibo post with a preview image and sends it through one of three routes.
 * onCreate reads the text, image, location and statistics bean from intent extras, and
 * checkTextLength re-counts the length on every edit: Chinese characters count 1, English
 * characters 1/2, and the fixed shareEndTitle suffix is included. On submit, shareWeibo posts a
 * URL card when issharePic is set, uploads a bitmap through the SDK when resId is positive, and
 * otherwise posts a status with optional coordinates. Each route records the outcome through
 * updateShareStatus, dismisses the loading dialog and usually finishes the activity. Listed error
 * codes send the user to rebind Weibo, and currentCall holds the single REST request in flight.
 */
package com.yixia.share;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mp_business.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.openapi.ShareWeiboApi;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseActivity;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.UpMediaShareBean;
import com.yixia.bean.user.PoSinaWeibo;
import com.yixia.bridge.lifecycle.ListenerRegistry;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.router.UserRouter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.widget.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareSinaActivity extends BaseActivity implements View.OnClickListener {

    private ImageView closeButton;
    private EditText textEdit;
    private MpImageView iconView;
    private TextView submitButton;
    private TextView leftTextTip;
    /**
     * Units left under getMaxLength; can be fractional because English characters count as half.
     */
    private double remainingCount;
    private boolean overLimit;
    private ApiClient httpClient;
    private String picUrl;

    /**
     * REST interface built from httpClient in onCreate; serves both updateStatus and
     * uploadUrlText.
     */
    private WeiboApi weiboService;

    /**
     * Expected as "latitude,longitude"; split in onCreate only when locationText is non-empty.
     */
    private String location;
    private String latitude = null;
    private String longitude = null;
    /**
     * Drawable used for the preview when there is no pic URL, and decoded for the SDK upload when
     * positive; 0 means none.
     */
    private int resId;
    private String locationText;


    
    /**
     * Created on first use by getWeiboApi.
     */
    private ShareWeiboApi weiboApi;
    private boolean shareWithPic;

    private String shareTitle;
	/**
	 * Appended to the posted text and counted toward the limit, but never placed in the edit box.
	 */
	private String shareEndTitle;
    /**
     * The REST call in flight; a new post cancels it before replacing it.
     */
    private ApiCall2<String> currentCall;
	private Dialog loadingDialog;
    /**
     * May be null, in which case updateShareStatus reports nothing.
     */
    private UpMediaShareBean shareBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            picUrl = getIntent().getStringExtra("pic");
            resId = getIntent().getIntExtra("resId", 0);
            shareTitle = getIntent().getStringExtra("title");
            shareEndTitle = getIntent().getStringExtra("share_end_title");
            shareWithPic = getIntent().getBooleanExtra("issharePic", false);
            locationText = getIntent().getStringExtra("locationText");
            location = getIntent().getStringExtra("location");
            shareBean = (UpMediaShareBean) getIntent().getSerializableExtra("UpMediaShareBean");
            // Index 0 becomes latitude and index 1 longitude, e.g. "39.9,116.4" gives latitude
            // "39.9" and longitude "116.4". A null location or one with no comma throws and is
            // caught, leaving both null, so the post goes without coordinates.
            if (StringUtils.isNotEmpty(locationText)) {
                try {
                    String[] loc = location.split(",");
                    longitude = loc[1];
                    latitude = loc[0];
                } catch (Exception e) {

                }
            }
        }
        // Opens the keyboard with the window and pans rather than resizes, keeping the dialog
        // layout fixed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.mpuser_share_sinaweibo_dialog);
        closeButton = (ImageView) findViewById(R.id.share_sinaweibo_dialog_close);
        textEdit = (EditText) findViewById(R.id.share_sinaweibo_dialog_text_edit);
        iconView = (MpImageView) findViewById(R.id.share_sinaweibo_dialog_icon);
        submitButton = (TextView) findViewById(R.id.share_sinaweibo_dialog_submit);
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // A network preview goes through Fresco so controllerListener can clear picUrl when
        // loading fails.
        if (StringUtils.isNotEmpty(picUrl)) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(picUrl))
                    .setControllerListener(controllerListener)
                    .build();
            iconView.setController(controller);
        } else {
            PhotoUtils.setImage(iconView, PhotoUtils.getResUri(resId));
        }
        // The watcher is attached before setText below, so the initial title is length-checked
        // too.
        textEdit.addTextChangedListener(textChangeWatcher);
        // Returns false so the edit box keeps its normal touch handling and, unlike the other
        // views, does not hide the keyboard.
        textEdit.setOnTouchListener(noopTouchListener);
        leftTextTip = (TextView) findViewById(R.id.left_text_tip);
        iconView.setOnTouchListener(hideInputTouchListener);
        findViewById(R.id.share_sinaweibo_dialog_main_layout).setOnTouchListener(hideInputTouchListener);
        // Runs while the box is still empty, so the tip starts hidden.
        checkTextLength();
        toggleSoftInput(true);
        httpClient = ApiFactory.createClient();
        weiboService = httpClient.create(WeiboApi.class);
        textEdit.setText(shareTitle);
        // Places the cursor after the prefilled title.
        Editable etext = textEdit.getText();
        Selection.setSelection(etext, etext.length());
    }

	/**
	 * Builds the dialog once on first use and reuses it on later submits.
	 */
	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this, R.style.DialogLoading);
			loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			loadingDialog.setContentView(R.layout.dialog_loading);
			loadingDialog.show();
		}
		loadingDialog.show();
	}

    /**
     * Focuses the edit box before showing the keyboard; any exception is printed and swallowed.
     */
    private void toggleSoftInput(boolean flag) {
        try {
            if (flag) {
                if (!textEdit.isFocused()) {
                    textEdit.setFocusable(true);
                    textEdit.requestFocus();
                }
                DeviceUtils.showSoftInput(this, textEdit);
            } else {
                DeviceUtils.hideSoftInput(this, textEdit);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_sinaweibo_dialog_close) {
                toggleSoftInput(false);
                finish();
        } else if (id == R.id.share_sinaweibo_dialog_submit) {
                // With no network the click does nothing. Over the limit it only shows a toast and
                // the user stays to edit.
                if (NetworkUtils.isNetworkAvailable(this))
                    if (!checkTextLength()) {
                        ToastUtils.show(R.string.dialog_msg_left_number_invalid_sina);
                    } else {
					showLoading();
                        shareWeibo();
                        toggleSoftInput(false);
                    }
        }
    }
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
		// Dismisses the dialog so it is not left open after the activity finishes, including after
		// the SDK upload, which finishes without dismissing it.
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
        try {
            textEdit.removeTextChangedListener(textChangeWatcher);
        } catch (Exception e) {
        }
    }

    /**
     * Limit in counted units: Chinese 1, English 1/2.
     */
    protected int getMaxLength() {
        return 140;
    }

    ControllerListener controllerListener = new BaseControllerListener() {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, final Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            // Clearing picUrl makes a later issharePic post send an empty thumb, which
            // postStatusWithUrl replaces with its fallback string resource.
            picUrl = "";
            super.onFailure(id, throwable);
        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
            super.onIntermediateImageFailed(id, throwable);
        }
    };

    /**
     * Hides the keyboard on any touch of the icon or the background; returning false lets the
     * touch continue to the view.
     */
    private View.OnTouchListener hideInputTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            toggleSoftInput(false);
            return false;
        }
    };

    private View.OnTouchListener noopTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return false;
        }
    };

    private TextWatcher textChangeWatcher = new TextWatcher() {


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkTextLength();
        }
    };

    /**
     * Returns true when the trimmed text fits and updates overLimit and the red tip. Empty text is
     * always valid, even with a long suffix. Example: 130 Chinese characters, 31 English (15.5)
     * and a 6-character English suffix (3) leave 140 - 130 - 15.5 - 3 = -8.5, so the tip shows
     * "-9".
     */
    private boolean checkTextLength() {
        String content = StringUtils.trim(textEdit.getText().toString());
        if (StringUtils.isEmpty(content)) {
            leftTextTip.setVisibility(View.GONE);
            overLimit = false;
            return true;
        } else {
            int chinese = StringUtils.getChineseCharCount(content);
            double english = StringUtils.getEnglishCount(content) / 2.0;

            //检查结尾处字符
            int chineseRight = StringUtils.getChineseCharCount(shareEndTitle);
            double englishRight = (StringUtils.getEnglishCount(shareEndTitle) / 2.0);

            remainingCount = getMaxLength() - chinese - english - chineseRight - englishRight;
            if (remainingCount >= 0) {
                overLimit = false;
                leftTextTip.setVisibility(View.GONE);
                return true;
            } else {
                overLimit = true;
                leftTextTip.setVisibility(View.VISIBLE);
                // Math.floor rounds toward negative infinity, so -8.5 is shown as -9, not -8.
                int leftTex = (int) Math.floor(remainingCount);
                leftTextTip.setTextColor(getResources().getColor(R.color.red));
                leftTextTip.setText(Integer.toString(leftTex));
                return false;
            }
        }
    }

    /**
     * Collapses each run of separator characters into one space, e.g. "a\n\n\nb" becomes "a b";
     * null or empty text gives "".
     */
    public String replaceLineBreaks(String text, char separator) {

        if (StringUtils.isEmpty(text)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        int segCount = 0;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == separator) {
                if (segCount == 0) {
                    segCount++;
                    sb.append(" ");
                } else {
                    // Appending "" adds nothing, so later separators in the same run are dropped.
                    sb.append("");
                }
            } else {
                sb.append(c);
                segCount = 0;
            }
            i++;
        }

        return sb.toString();
    }

    /**
     * Newlines are flattened to spaces before the suffix is appended. With no bound Weibo account
     * the dialog is dismissed and the activity finishes without posting.
     */
    private void shareWeibo() {
        String content = textEdit.getText().toString();
        content = replaceLineBreaks(content, '\n');
        PoSinaWeibo weibo = UserManager.getInstance().getUserInfo().getSinaWeibo();
        if (weibo == null) {
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
            ToastUtils.show(ShareSinaActivity.this,"微博绑定错误");
            finish();
        } else {
            // The token is rebuilt from the stored token and its expiry time converted to a
            // string.
            Oauth2AccessToken accessToken = new Oauth2AccessToken(weibo.getWeiboToken(), String.valueOf(weibo.getExpireTime()));

            if (shareWithPic) {
                // The image URL is sent with https rewritten to http.
                postStatusWithUrl(accessToken, content + shareEndTitle, picUrl.replace("https://", "http://"));
            } else {
                if (resId > 0) {
                    Bitmap bt = BitmapFactory.decodeResource(getResources(), resId);
                    uploadPicture(content + shareEndTitle, bt);
                } else {
                    // Sends 0 for is_original; latitude and longitude stay null unless onCreate
                    // split a location.
                    postStatusWithLocation(accessToken, content + shareEndTitle, latitude, longitude , 0);
                }
            }
        }
    }


    /**
     * 发布带位置信息的微博
     * @param accessToken
     * @param status 微博内容
     * @param latitude
     * @param longtitude
     * @param is_original 是否原创。0：否、1：是
     */
    private void postStatusWithLocation(Oauth2AccessToken accessToken, String status,
                                      String latitude, String longtitude , Integer is_original) {
        // Cancelling first keeps at most one request alive in currentCall.
        if (currentCall != null) {
            currentCall.cancel();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("status", status);
        params.put("access_token", accessToken.getToken());
        // Coordinates are added only when present, so a post without a location omits both keys.
        if (!TextUtils.isEmpty(longtitude)) {
            params.put("long", longtitude);
        }
        if (!TextUtils.isEmpty(latitude)) {
            params.put("lat", latitude);
        }
        // The annotations field is a JSON array holding one object, e.g. [{"is_original":0}]. The
        // request is built and sent only inside this branch; the only caller passes 0.
        if(is_original != null){
            JSONArray ja = new JSONArray();
            JSONObject json = new JSONObject();
            try {
                json.put("is_original" , is_original);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ja.put(json);
            params.put("annotations" , ja.toString());
            currentCall = weiboService.updateStatus(params);
            currentCall.setCache(false);
            currentCall.setShowError(true);
            currentCall.setForceNetwork(true);
            currentCall.setCallback(new SimpleApiCall<String>() {
                @Override
                public void onComplete(String json) throws Exception {

                    // Records success, then notifies the share managers and registry and finishes;
                    // the external listener runs after finish is requested.
                    updateShareStatus(0);
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                    QqShareManager.getInstance().notifyResultListener();
                    ToastUtils.show(getString(R.string.share_operation_success));
                    ListenerRegistry.notifyShareSuccess();
                    finish();
                    if(ShareListenerHolder.getInstance().getListener() != null){
                        ShareListenerHolder.getInstance().getListener().onComplete(json);
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    // Failure is recorded and broadcast before the error body is read, so these
                    // run even when the body later counts as success.
                    super.onFailed(e);
                                        ListenerRegistry.notifyShareFailure();
                    updateShareStatus(1);
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                    if (e instanceof ApiException) {

                        JSONObject json = null;
                        try {
                            // The body is parsed as JSON. A listed error_code starts rebinding;
                            // any other code shows the error text followed by the message and the
                            // code, e.g. "x" and 10001 give the error text then "x10001".
                            json = new JSONObject(((ApiException) e).getMsg());
                            if (json != null) {
                                if (json.has("error_code")) {
                                    Integer code = json.optInt("error_code");
                                    String msg = json.optString("error");
                                    if (code != null) {
                                        if (getErrorCodes().contains(code)) {
                                            handleWeiboExpired();
                                        } else {
                                            ToastUtils.show(getString(R.string.send_weibo_error_dialog)
                                                    + msg + code);
                                        }
                                    }
                                } else if(json.has("status") && json.optInt("status") != 200) {
                                        ToastUtils.show(json.optString("msg"));
                                } else {
                                        QqShareManager.getInstance().notifyResultListener();
                                        ToastUtils.show(getString(R.string.share_operation_success));
                                        finish();
                                        if(ShareListenerHolder.getInstance().getListener() != null){
                                            ShareListenerHolder.getInstance().getListener().onComplete("");
                                        }
                                }
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ToastUtils.show(getString(R.string.send_weibo_error_dialog));
                        }
                    } else {
                        ToastUtils.show(getString(R.string.send_weibo_error_dialog));
                    }
                }
            });
        }
    }


    /**
     * 分享微博图文一体化
     * @param accessToken
     * @param status
     * @param thumb
     */
    private void postStatusWithUrl(Oauth2AccessToken accessToken, String status,
                                   String thumb) {
        // Cancelling first keeps at most one request alive in currentCall.
        if (currentCall != null) {
            currentCall.cancel();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("status", status);
        params.put("access_token", accessToken.getToken());
        // An empty thumb, including a picUrl cleared by a failed preview, is replaced with a
        // string resource.
        if (!StringUtils.isNotEmpty(thumb)) {
            thumb = getResources().getString(R.string.miaopai_icon);
        }
        params.put("url", thumb);
        currentCall = weiboService.uploadUrlText(params);
        currentCall.setCache(false);
        currentCall.setShowError(true);
        currentCall.setForceNetwork(true);
        // Unlike postStatusWithLocation, neither callback notifies ListenerRegistry.
        currentCall.setCallback(new SimpleApiCall<String>() {
            @Override
            public void onComplete(String json) throws Exception {
                updateShareStatus(0);
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                QqShareManager.getInstance().notifyResultListener();
                ToastUtils.show(getString(R.string.share_operation_success));
                finish();
                if(ShareListenerHolder.getInstance().getListener() != null){
                    ShareListenerHolder.getInstance().getListener().onComplete(json);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                updateShareStatus(1);
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                Logger.e("weiboshare", "--------> " + e.toString());

                if (e instanceof ApiException) {

                    JSONObject json = null;
                    try {
                        json = new JSONObject(((ApiException) e).getMsg());
                        if (json != null) {
                            if (json.has("error_code")) {
                                Integer code = json.optInt("error_code");
                                String msg = json.optString("error");
                                if (code != null) {
                                    if (getErrorCodes().contains(code)) {
                                        handleWeiboExpired();
                                    } else {
                                        ToastUtils.show(getString(R.string.send_weibo_error_dialog)
                                                + msg + code);
                                    }
                                }
                            } else if(json.has("status")) {
                                if (json.optInt("status") != 200)
                                    ToastUtils.show(json.optString("msg"));
                            }
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        ToastUtils.show(getString(R.string.send_weibo_error_dialog));
                    }
                } else {
                    ToastUtils.show(getString(R.string.send_weibo_error_dialog));
                }
            }
        });
    }

    /**
     * Error codes that route to handleWeiboExpired instead of a toast; a fresh list is built on
     * each call.
     */
    private ArrayList<Integer> getErrorCodes() {
        Integer[] errorCodes = new Integer[]{21314, 21315, 21316, 21317, 21319, 21327, 21301, 20015, 21332};
        ArrayList<Integer> codes = new ArrayList<Integer>();
        for (Integer code : errorCodes) {
            codes.add(code);
        }
        return codes;
    }
    /**
     * 微博信息过期
     */

    private void handleWeiboExpired() {
        // Both branches open the Weibo bind flow. Login mode 3 always shows the expiry hint; other
        // modes show it only when getBindSinaWeibo is not 1. Routing failures are printed and
        // swallowed.
        if (UserManager.getInstance().getUserInfo().getOtherLoginMode() == 3) {
            ToastUtils.show(R.string.weibo_expired_hint);
            RouterCall call = new YxRouter().createRouterService(this, UserRouter.class).startBindWeibo();
            try {
                call.go();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            if (UserManager.getInstance().getUserInfo().getBindSinaWeibo() != 1) {
                ToastUtils.show(R.string.weibo_expired_hint);
            }
            RouterCall call = new YxRouter().createRouterService(this, UserRouter.class).startBindWeibo();
            try {
                call.go();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Builds the SDK client on first use from the stored token and ShareConfig.weiboAppId.
     */
    public ShareWeiboApi getWeiboApi() {
        if (weiboApi == null) {
            PoSinaWeibo weibo = UserManager.getInstance().getUserInfo().getSinaWeibo();
            Oauth2AccessToken accessToken = new Oauth2AccessToken(weibo.getWeiboToken(), String.valueOf(weibo.getExpireTime()));
            setWeiboApi(ShareWeiboApi.create(this, ShareConfig.weiboAppId,accessToken.getToken()));
        }
        return weiboApi;
    }

    public void setWeiboApi(ShareWeiboApi weiboApi) {
        this.weiboApi = weiboApi;
    }

    /**
     * 使用sdk分享
     * @param msg 分享的文字
     * @param bitmap 分享的图片
     */
    private void uploadPicture(String msg, Bitmap bitmap) {
        // Accounts that fail isWeibo get the generic error toast and no upload.
        if (!UserManager.getInstance().getUserInfo().isWeibo()) {
            if(loadingDialog!=null){
                loadingDialog.dismiss();
            }
            ToastUtils.show(getString(R.string.send_weibo_error_dialog));
            return;
        }

        getWeiboApi().upload(msg, bitmap, "", "", new RequestListener() {


            @Override
            public void onComplete(String response) {
                updateShareStatus(0);
                Logger.systemErr("onComplete " + response);
                ToastUtils.show(R.string.share_operation_success);
                QqShareManager.getInstance().notifyResultListener();
                finish();
            }

            @Override
            public void onWeiboException(WeiboException e) {
                Logger.systemErr("onError " + e.getMessage());
                updateShareStatus(1);
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                try {

                    // Only JSON messages are examined; anything else gets the generic error toast
                    // after the failure status is recorded.
                    JSONObject json = new JSONObject(e.getMessage());
                    // optInt yields 0 when error_code is absent, which is not in the list, so it
                    // is shown as a generic error with 0 appended.
                    Integer code = json.optInt("error_code");
                    if (code != null) {
                        if (getErrorCodes().contains(code)) {
                            handleWeiboExpired();
                        } else {
                            ToastUtils.show(getString(R.string.send_weibo_error_dialog)
                                    + code);
                        }
                    }
                } catch (Exception ex) {
                    ToastUtils.show(getString(R.string.send_weibo_error_dialog));
                }
            }
        });
    }

    /**
     * 分享状态
     * @param status 0 成功 1失败
     */
    private void updateShareStatus(int status) {
        // Sets the status on the bean and sends the bean to DeliverStatistics.
        if(shareBean != null){
            shareBean.status = status;
            DeliverStatistics.getInstance().mediaShare(shareBean);
        }
    }
}
