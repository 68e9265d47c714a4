/*
 * Lets the user send a feedback comment with an optional phone number. A tap on the header's
 * upload view runs submit, which requires a non-empty comment and hands it to sendRequest.
 * sendRequest builds one text payload and sends it with the app's package name through the
 * feedback API. It keeps the call in pendingRequest so onDestroyView can cancel it. The call's
 * callbacks show a spinning loading dialog when it starts and dismiss it on success, failure or
 * cancel; only success also shows a toast and pops the fragment.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.ConfigHelper;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.ui.BaseTitleBarFragment;
import com.yixia.video.videoeditor.view.ViewDialog;
import com.yixia.videoeditor.user.setting.ui.feedback.FeedbackApi;
import com.yixia.widget.toast.ToastUtils;

public class UploadRequestFragment extends BaseTitleBarFragment implements View.OnClickListener {
    private EditText commentEdit;
    private EditText phoneEdit;
    private ImageView backButton;
    private TextView uploadButton;
    /**
     * Holds the most recent feedback call; each send replaces it, and onDestroyView cancels it.
     */
    private ApiCall2<String> pendingRequest;
    /**
     * Null until the first request starts; each callback checks for null before dismissing it.
     */
    ViewDialog.Builder loadingDialog = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_upload_request;
    }

    @Override
    protected int getTitleBarId() {
        return R.layout.fragment_upload_request_header_layout;
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commentEdit = (EditText) view.findViewById(R.id.request_comment);
        phoneEdit = (EditText) view.findViewById(R.id.request_phone);
        backButton = (ImageView) view.findViewById(R.id.mp_request_header_back);
        uploadButton = (TextView) view.findViewById(R.id.mp_request_header_upload);
        backButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mp_request_header_back) {
            pop();
        } else if (view.getId() == R.id.mp_request_header_upload) {
            submit();
        }
    }

    /**
     * Builds a new dialog on every call, so the field always points at the latest one.
     */
    public void showLoadingDialog() {
        loadingDialog = new ViewDialog.Builder(getContext(), R.style.DimEnabledDialog, R.layout.fragment_friend_uploaduser).create();
        ImageView mloadingIV = (ImageView) loadingDialog.getContentView().findViewById(com.yixia.video.videoeditor.uilibs.R.id.iv_loading);
        // Ending at 359 degrees means restarting from 0 does not show the same angle twice in a
        // row; one turn takes 1000 ms and repeats without end.
        ObjectAnimator loadingAnim = ObjectAnimator.ofFloat(mloadingIV, "rotation",
                new float[]{0f, 359f});
        loadingAnim.setDuration(1000);
        loadingAnim.setRepeatCount(Animation.INFINITE);
        loadingAnim.setRepeatMode(Animation.RESTART);
        loadingAnim.start();
        loadingDialog.showWithAnimation();
    }

    public void submit() {
        String comment = commentEdit.getText().toString();
        String phoneNumber = phoneEdit.getText().toString();
        // An empty comment never reaches the network and only shows a toast; the phone number may
        // be empty.
        if (StringUtils.isNotEmpty(comment)) {
            sendRequest(comment, phoneNumber);
        } else {
            ToastUtils.show("建议为空");
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    public void sendRequest(String commentString, String phoneString) {
        // With no context (fragment detached) the request is not sent at all.
        if (getContext() != null) {
            String content;
            // Example: comment "slow upload" and phone "123" give "slow upload|123"; an empty
            // comment gives "|123", a case submit never passes in.
            if (StringUtils.isEmpty(commentString)) {
                content = "|" + phoneString;
            } else {
                content = commentString + "|" + phoneString;
            }
            String packetName = getContext().getPackageName();
            String s;
            // The flag, false by default, picks which edition label is put directly before the
            // payload, with no separator between them.
            if (ConfigHelper.getBoolean("isSchool", false)) {
                s = "Android校园版" + content;
            } else {
                s = "Android社会版" + content;
            }

            Logger.e("jdoe", "上报内容 = " + s + "  \n包名 = " + packetName);

            // The call is stored before enqueue so onDestroyView can cancel it while it is in
            // flight.
            pendingRequest = ApiFactory.createClient().createApi(FeedbackApi.class).submitFeedback(s, packetName);
            pendingRequest.enqueue(new SimpleApiCall<String>() {
                @Override
                public void onComplete(@Nullable String s) throws Exception {
                    onSuccess(s);
                }

                public void onSuccess(String data) throws Exception {
                    if (loadingDialog != null) {
                        loadingDialog.dismissWithAnimation();
                    }
                    ToastUtils.show("提交成功");
                    pop();
                }

                @Override
                public void onFailed(Throwable e) {
                    super.onFailed(e);
                    if (loadingDialog != null) {
                        loadingDialog.dismissWithAnimation();
                    }
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    if (loadingDialog != null) {
                        loadingDialog.dismissWithAnimation();
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // The dialog appears when the call starts; the success, failure and cancel
                    // callbacks above each dismiss it.
                    showLoadingDialog();
                }
            });
        }
    }
}
