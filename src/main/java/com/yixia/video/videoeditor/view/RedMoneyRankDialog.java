/*
 * Shows a full-window dialog that invites the user to shoot a video, and loads today's award
 * ranking to display the top earner. The constructor builds the ranking service, and onCreate, on
 * the first show, wires the three buttons and sends the request with today's date. The answer
 * fills or hides the rank line. showDialog records the statistics type before showing, and the
 * exposure and confirm-click reports both use it.
 */
package com.yixia.video.videoeditor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.utils.DateUtil;
import com.yixia.base.utils.StringUtils;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.router.WebRouterApi;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.MpRecordLauncher;
import com.yixia.video.videoeditor.api.ClockInService;
import com.yixia.video.videoeditor.bean.redmoney.RedMoneyawardRankBean;
import com.yixia.video.videoeditor.uilibs.R;

/**
 * Description:拍摄活动Dialog及红包排行榜
 */
public class RedMoneyRankDialog extends Dialog implements View.OnClickListener {

    private TextView titleText;
    private TextView rankInfoText;
    private TextView rankButtonText;
    private ImageView closeIcon;
    private LinearLayout rankInfoLayout;

    private Context context;
    private ApiClient netClient;
    private ClockInService rankApi;
    //统计类型
    private int redMoneyType = 1;

    public RedMoneyRankDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Outside touches do not cancel the dialog.
        createRankApi();
        setCanceledOnTouchOutside(false);
        this.context = context;
    }

    private void createRankApi() {
        netClient = ApiFactory.createClient();
        rankApi = netClient.create(ClockInService.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mpuilibs_shot_activity_dialog);

        // The window fills the screen with its decor padding removed. onCreate runs inside the
        // first show(), after showDialog's setGravity, so BOTTOM wins then; on later shows
        // onCreate does not run again, and showDialog's CENTER stays.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
        titleText = (TextView) findViewById(R.id.shot_activity_ok);
        rankInfoText = (TextView) findViewById(R.id.shot_activity_bang_info_tv);
        rankButtonText = (TextView) findViewById(R.id.shot_activity_bang_tv);
        closeIcon = (ImageView) findViewById(R.id.shot_activity_close);
        rankInfoLayout = (LinearLayout) findViewById(R.id.shot_activity_bang_info_ll);
        closeIcon.setOnClickListener(this);
        titleText.setOnClickListener(this);
        rankButtonText.setOnClickListener(this);
        String startTime = DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd");
        // Today's date, as yyyy-MM-dd, selects the ranking. A failed request changes nothing, so
        // the rank line keeps its state from the layout.
        rankApi.getAwardRank(startTime).enqueue(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(Object obj) throws Exception {
                onRankLoaded((RedMoneyawardRankBean) obj);
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onFailed(Throwable t) {
            }

            @Override
            public void onCancel() {

            }

            public void onRankLoaded(RedMoneyawardRankBean bean) throws Exception {
                String rankInfo;
                try {
                    // If any part of the first entry is missing, the rank line is left as it is.
                    if (bean != null && bean.getList() != null && bean.getList().size() > 0
                            && bean.getList().get(0) != null && bean.getList().get(0).getFeed() != null
                            && bean.getList().get(0).getFeed().getUser() != null && StringUtils.isNotEmpty(bean.getList().get(0).getFeed().getUser().getNick())
                            && rankInfoLayout != null && rankInfoText != null) {
                        String count = bean.getList().get(0).getName();
                        // The first entry's name holds the amount. "12.5" shows "nick 拍视频赚得12.5元",
                        // while zero or less hides the line. A value that is not a number throws,
                        // and the catch below hides the line.
                        if (Double.valueOf(count) > 0) {
                            String nickName = bean.getList().get(0).getFeed().getUser().getNick();
                            rankInfo = nickName + " 拍视频赚得" + count + "元";
                            rankInfoText.setText(rankInfo);
                            rankInfoLayout.setVisibility(View.VISIBLE);
                        } else {
                            rankInfoLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception e) {
                    if (rankInfoLayout != null) {
                        rankInfoLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    public void showDialog(int type) {
        redMoneyType = type;
        reportShow();
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.shot_activity_ok) {
            reportConfirmClick();
            if (context != null) {
                // Opens the recording screen with "3" and then closes the dialog; the click report
                // is sent before either.
                MpRecordLauncher.openRecordActivity(context, "3");
            }
            dismiss();
        } else if (id == R.id.shot_activity_close) {
            dismiss();
        } else if (id == R.id.shot_activity_bang_tv) {
            // Opening the ranking page leaves the dialog open.
            if (context != null) {
                //跳转排行榜链接
                new YxRouter()
                        .createRouterService(getContext(), WebRouterApi.class)
                        .goWebView("http://rank.example/static/rankList/index.html");
            }
        }
    }

    /**
     * 弹窗曝光
     */
    private void reportShow() {
        // Both reports pass "3" as the second argument.
        DeliverStatistics.getInstance().popupExposure(redMoneyType,"3");
    }

    /**
     * 确定按钮点击统计
     */
    private void reportConfirmClick() {
        DeliverStatistics.getInstance().clickButton(redMoneyType,"3");
    }
}
