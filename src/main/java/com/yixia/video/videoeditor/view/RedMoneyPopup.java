/*
 * Shows a red-envelope button inside a host container and, above it, a full-screen popup that
 * grows out of that button, shows an amount, a participant count and a countdown, and shrinks back
 * into it. The constructor inflates both views and registers layout listeners. The first layout
 * passes record window positions and sizes, and initAnimations then builds the animators from
 * those numbers. checkAndShow (for logged-out users) or a button tap fills in the amount through
 * onRedButtonClick and calls showPopup, which starts a RedMoneyTimer that dismisses everything
 * when it runs out. Login events block any further automatic showing.
 */
package com.yixia.video.videoeditor.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yixia.base.BaseApp;
import com.yixia.base.account.UserManager;
import com.yixia.base.prefs.ConfigHelper;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.DateUtil;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.redmoney.RedMoneyActivityBean;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.permission.PermissionChecker;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.video.videoeditor.uilibs.R;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 红包弹窗
 */

public class RedMoneyPopup implements UserManager.LoginListener {
    /**
     * 上下文
     */
    public Context context;

    /**
     * 红包按钮的父容器，提供增加layout增加参照的View
     */
    private ViewGroup parentView;

    /**
     * 红包按钮View
     */
    private View redButton;

    /**
     * popup 的内容布局View
     */
    private View popupContentView;

    /**
     * 红包框View
     */
    private View moneyView;

    /**
     * popup的Window
     */
    private PopupWindow popupWindow;

    /**
     * 金额
     */
    public TextView moneyText;

    /*
       关闭按钮
     */
    private View closeButton;

    /**
     * 红包参与人数
     */
    public TextView peopleNumText;

    /**
     * 提现、立即参与按钮
     */
    public ImageView withdrawIcon;

    /**
     * 剩余时间
     */
    public TextView timerText;

    /**
     * 是否打开当前popup的标志位
     */
    private boolean isOpened = false;

    /**
     * 红包按钮在屏幕中的位置坐标
     */
    private int redButtonScreenX = 0;
    /**
     * The Y value is stored already adjusted: window Y minus the status bar height plus 40dp. A
     * pair of zeros means the button has not been measured yet.
     */
    private int redButtonScreenY = 0;

    /**
     * 红包框在屏幕中的位置坐标
     */
    private int moneyViewScreenX = 0;
    /**
     * Measured in the popup's own window, and (0,0) again means not measured yet.
     */
    private int moneyViewScreenY = 0;

    /**
     * 红包按钮宽高
     */
    private int redButtonWidth = 0;
    private int redButtonHeight = 0;

    /**
     * 红包框宽高
     */
    private int moneyViewWidth = 0;
    private int moneyViewHeight = 0;

    /**
     * 红包按钮缩小动画组与popup关闭动画
     */
    private AnimatorSet closeRedButtonSet = new AnimatorSet();
    /**
     * These animators stay null until initAnimations runs on the popup's first layout.
     */
    private ObjectAnimator scaleXOutAnimator;
    private ObjectAnimator scaleYOutAnimator;
    private ObjectAnimator translationXOutAnimator;
    private ObjectAnimator translationYOutAnimator;
    private ObjectAnimator buttonScaleXOutAnimator;
    private ObjectAnimator buttonScaleYOutAnimator;

    /**
     * 红包按钮恢复动画组
     */
    private AnimatorSet showRedButtonSet = new AnimatorSet();
    private ObjectAnimator buttonScaleXInAnimator;
    private ObjectAnimator buttonScaleYInAnimator;

    /**
     * 弹出popup动画组
     */
    private AnimatorSet openMoneySet = new AnimatorSet();
    private ObjectAnimator scaleXInAnimator;
    private ObjectAnimator scaleYInAnimator;
    private ObjectAnimator translationXInAnimator;
    private ObjectAnimator translationYInAnimator;

    /**
     * 关闭popup动画组
     */
    private AnimatorSet closeMoneySet = new AnimatorSet();

    /**
     * 关闭popup时还原红包按钮大小动画组
     */
    private AnimatorSet restoreRedButtonSet = new AnimatorSet();
    /**
     * These two are created afresh on every restoreRedButton call.
     */
    private ObjectAnimator buttonRestoreScaleXAnimator;
    private ObjectAnimator buttonRestoreScaleYAnimator;


    /**
     * 时间格式
     */
    public DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * 倒计时时长
     */
    public long countDownMillis = 20 * 1000;

    /**
     * 倒计时定时器
     */
    public RedMoneyTimer timer;

    /**
     * 定时器间隔
     */
    public long tickMillis = 1000;
    /**
     * 监听
     */
    public PermissionChecker listener;

    /**
     * 是否已经显示
     */
    public boolean hasShownToday = false;
    /**
     * Sent as the second argument of the exposure report.
     */
    private String timeType = "1";

    /**
     * Sent as the first argument of both the exposure report and the click report.
     */
    private int activityPosition;

    /**
     * 构造
     *
     * @param context        上下文
     * @param parentView     红包按钮父容器
     * @param popupListener  点击立即参与回调
     * @param activityPosition 统计参数
     */
    public RedMoneyPopup(Context context, ViewGroup parentView, PermissionChecker popupListener, int activityPosition) {
        // If any argument is null, nothing is built, and the methods that check popupWindow or
        // redButton then do nothing.
        if(context != null && parentView != null && popupListener != null) {
            this.activityPosition = activityPosition;
            //上下文
            this.context = context;
            //父容器
            this.parentView = parentView;
            //点击立即参与监听
            listener = popupListener;

            //监听登录
            UserManager.getInstance().addLoginListener(this);

            //初始化红包按钮
            View popupView = LayoutInflater.from(context).inflate(R.layout.layout_discovery_hongbao, null);
            // The inflated button layout is appended as the parent's last child and sized to fill
            // it.
            this.parentView.addView(popupView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            redButton = popupView.findViewById(R.id.red_hongbao);

            //红包按钮点击监听
            redButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRedButtonClick();
                    // The amount and listener are set before the popup opens, so it shows the
                    // current activity values.
                    showPopup();
                }
            });

            //初始化popup
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupContentView = inflater.inflate(R.layout.layout_discovery_red, null);
            popupWindow = new PopupWindow(popupContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // A non-focusable popup does not receive key events, so the back key goes to the
            // window below instead of closing the popup.
            popupWindow.setFocusable(false);

            //布局监听，获取控件坐标大小数据
            popupContentView.getViewTreeObserver().addOnGlobalLayoutListener(moneyLayoutListener);
            moneyView = popupContentView.findViewById(R.id.hongbao_layout);
            // The button is measured on its own layout passes, normally before any popup is shown.
            redButton.getViewTreeObserver().addOnGlobalLayoutListener(redButtonLayoutListener);

            //初始化popup内控件
            moneyText = (TextView) popupContentView.findViewById(R.id.money);
            peopleNumText = (TextView) popupContentView.findViewById(R.id.peopnum);
            withdrawIcon = (ImageView) popupContentView.findViewById(R.id.tixian);
            timerText = (TextView) popupContentView.findViewById(R.id.timer);

            //关闭
            closeButton = popupContentView.findViewById(R.id.red_close);

            //关闭红包popup
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeRedMoney();
                }
            });

            //倒计时时间格式使用GMT+0
            TimeZone tz = TimeZone.getTimeZone("GMT+0");
            // Formatting a duration as a time of day needs a zero offset: 3,661,000 ms prints as
            // 01:01:01 here, while a local zone would shift the hours.
            timeFormat.setTimeZone(tz);
        }
    }

    /**
     * 监听
     */
    ViewTreeObserver.OnGlobalLayoutListener redButtonLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if(redButton != null) {
                // This listener is never removed and fires on every layout, so the guard keeps
                // only the first measurement.
                if (redButtonScreenX == 0 && redButtonScreenY == 0) {
                    //红包按钮控件坐标
                    int[] position = new int[2];
                    redButton.getLocationInWindow(position);
                    redButtonScreenX = position[0];
                    redButtonScreenY = position[1] - getStatusBarHeight(context) + ConvertToUtils.dp2Px(40);

                    //红包按钮
                    redButtonWidth = redButton.getWidth();
                    redButtonHeight = redButton.getHeight();
                }
            }
        }
    };

    /**
     * 布局监听
     */
    ViewTreeObserver.OnGlobalLayoutListener moneyLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener(){
        @Override
        public void onGlobalLayout() {
            if(moneyView != null && popupWindow != null) {
                // Measured only once; (0,0) means not yet measured. Animations are built here
                // because their start values need both views' sizes. showPopup sets isOpened
                // before the popup's first layout pass, so the open animation is replayed here
                // with real numbers.
                if(moneyViewScreenX == 0 && moneyViewScreenY == 0) {
                    //红包框控件坐标
                    int[] position = new int[2];
                    moneyView.getLocationInWindow(position);
                    moneyViewScreenX = position[0];
                    moneyViewScreenY = position[1];

                    //红包框
                    moneyViewWidth = moneyView.getWidth();
                    moneyViewHeight = moneyView.getHeight();

                    //初始化动画
                    initAnimations();

                    //判断是否已经点击红包按钮，完成动画播放
                    if (isOpened) {
                        playOpenAnimation();
                    }
                }
            }
        }
    };

    /**
     * 初始化动画
     */
    public void initAnimations() {
        //popup出现动画组
        //从红包按钮大小放大到正常大小
        scaleXInAnimator = ObjectAnimator.ofFloat(moneyView, View.SCALE_X, new float[]{1.0F * redButtonWidth / moneyViewWidth * 1 * 0.2F, 1.0F});
        // The start scale is 0.2 times the button-to-box size ratio, so the box starts as large as
        // the button after the button shrinks to 0.2. For example, a 100px button and a 500px box
        // give 100/500×0.2 = 0.04, which is 20px, the same as 100×0.2.
        scaleYInAnimator = ObjectAnimator.ofFloat(moneyView, View.SCALE_Y, new float[]{1.0F * redButtonHeight / moneyViewHeight * 1 * 0.2F, 1.0F});

        //从红包按钮位置平移到原位
        translationXInAnimator = ObjectAnimator.ofFloat(moneyView, View.TRANSLATION_X, new float[]{redButtonScreenX + redButtonWidth * 0.4f - (moneyViewScreenX + (moneyViewWidth / 2 - moneyViewWidth * (1.0F * redButtonWidth / moneyViewWidth * 1) * 0.2F / 2)), 0});
        // With the default center pivot, a box scaled by s keeps its center, so its left edge is
        // at moneyViewScreenX + w/2 − w·s/2, where w/2 is integer division. A button shrunk to 0.2
        // about its center has its left edge at 0.4 of its width. The start offset puts one edge
        // on the other: a button at x=900 with width 100 gives 940, and a box at x=100 with width
        // 500 and s=0.04 gives 340, so the offset is 600.
        translationYInAnimator = ObjectAnimator.ofFloat(moneyView, View.TRANSLATION_Y, new float[]{redButtonScreenY + redButtonHeight * 0.4f - (moneyViewScreenY + (moneyViewHeight / 2 - moneyViewHeight * (1.0F * redButtonHeight / moneyViewHeight * 1) * 0.2F / 2)), 0});
        openMoneySet.setDuration(700);
        // All four open animators run together over 700ms.
        openMoneySet.play(scaleXInAnimator).with(scaleYInAnimator).with(translationXInAnimator).with(translationYInAnimator);

        //红包按钮缩小动画
        buttonScaleXOutAnimator = ObjectAnimator.ofFloat(redButton, View.SCALE_X,  new float[]{1.0F, 0.2F});
        buttonScaleYOutAnimator = ObjectAnimator.ofFloat(redButton, View.SCALE_Y,  new float[]{1.0F, 0.2F});
        closeRedButtonSet.setDuration(300);
        // This leaves the button at scale 0.2; showRedButtonSet or restoreRedButton sets it back
        // to full size.
        closeRedButtonSet.play(buttonScaleXOutAnimator).with(buttonScaleYOutAnimator);

        //关闭popup动画组
        //缩小到红包按钮大小
        scaleXOutAnimator = ObjectAnimator.ofFloat(moneyView, View.SCALE_X, new float[]{1.0F, 1.0F * redButtonWidth / moneyViewWidth * 1 * 0.2F});
        scaleYOutAnimator = ObjectAnimator.ofFloat(moneyView, View.SCALE_Y, new float[]{1.0F, 1.0F * redButtonHeight / moneyViewHeight * 1 * 0.2F});

        //平移到红包按钮位置
        translationXOutAnimator = ObjectAnimator.ofFloat(moneyView, View.TRANSLATION_X, new float[]{0, redButtonScreenX + redButtonWidth * 0.4f - (moneyViewScreenX + (moneyViewWidth / 2 - moneyViewWidth * (1.0F * redButtonWidth / moneyViewWidth * 1) * 0.2F / 2))});
        // These are the open values reversed, so the close animation ends exactly where the open
        // animation started.
        translationYOutAnimator = ObjectAnimator.ofFloat(moneyView, View.TRANSLATION_Y, new float[]{0, redButtonScreenY + redButtonHeight * 0.4f - (moneyViewScreenY + (moneyViewHeight / 2 - moneyViewHeight * (1.0F * redButtonHeight / moneyViewHeight * 1) * 0.2F / 2))});
        closeMoneySet.setDuration(700);
        closeMoneySet.play(scaleXOutAnimator).with(scaleYOutAnimator).with(translationXOutAnimator).with(translationYOutAnimator);

        //恢复红包按钮动画组
        buttonScaleXInAnimator = ObjectAnimator.ofFloat(redButton, View.SCALE_X,  new float[]{0.3F, 1.2F, 1.0F});
        // Pops the button back with an overshoot: 0.3, then 1.2, then 1.0, over 300ms.
        buttonScaleYInAnimator = ObjectAnimator.ofFloat(redButton, View.SCALE_Y,  new float[]{0.3F, 1.2F, 1.0F});
        showRedButtonSet.setDuration(300);
        showRedButtonSet.play(buttonScaleXInAnimator).with(buttonScaleYInAnimator);
    }

    /**
     * 设置显示金额
     *
     * @param money    金额数量
     * @param peopleNum   参与红包人数
     * @param onClickListener   参与立即参与按钮点击监听
     */
    public void showMoney(String money, long peopleNum, View.OnClickListener onClickListener) {
        // With an empty amount or a null listener, nothing changes and the earlier texts and
        // listener stay.
        if (StringUtils.isNotEmpty(money) && onClickListener != null) {
            //文本渐变颜色
            LinearGradient linearGradient = new LinearGradient
                    (0, 0, moneyText.getWidth(), moneyText.getPaint().getTextSize(),
                            new int[]{
                                    Color.parseColor("#FFA05B"), Color.parseColor("#FF2451"), Color.parseColor("#FF2451")
                            },
                            new float[]{0, 0.4f, 1}
                            , Shader.TileMode.CLAMP);
            // The gradient spans from (0,0) to (text width, text size) with stops at 0, 0.4 and 1.
            // The first 40% blends the two colors and the rest stays the second color. The width
            // is read when this runs.
            moneyText.getPaint().setShader(linearGradient);
            moneyText.setText(money + "元");
            peopleNumText.setText(formatPeopleNum(peopleNum));
            // Each call replaces the previous click listener.
            withdrawIcon.setOnClickListener(onClickListener);
        }
    }

    public String formatPeopleNum(long peopleNum){
        String formatted ;
        try{
            if(peopleNum > 100000000L){
                // Above one hundred million, the count is shown in units of 亿: 250,000,000 becomes
                // "2.50亿". Exactly 100,000,000 stays in plain digits.
                formatted = new DecimalFormat("#0.00").format(peopleNum*0.00000001f)+"亿";
            }else{
                formatted = peopleNum+ "";
            }
        }catch (Exception e){
            // If formatting throws, the plain number is used instead.
            formatted = peopleNum+ "";
        }
        return formatted;
    }

    /**
     * 点击关闭红包popup
     */
    public void closeRedMoney() {
        if(popupWindow != null) {
            //取消倒计时
            if (timer != null) {
                // Stopping the countdown keeps its onFinish from dismissing the popup and hiding
                // the button after the user has closed it.
                timer.cancel();
            }
            playCloseAnimation();
        }
    }

    /**
     * 展示红包popup并开始倒计时
     */
    public void showPopup() {
        if(popupWindow != null) {
            //倒计时到存储的过期时间为止
            countDownMillis = ConfigHelper.getLong("no_login_red_money_key", 20000L) - System.currentTimeMillis();
            timer = new RedMoneyTimer(countDownMillis, tickMillis);
            timer.start();
            // The popup is shown centered over the parent's window.
            popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);

            playOpenAnimation();
            // Once set, isOpened stays true; the layout listener checks it to replay the open
            // animation after measuring.
            isOpened = true;
        }
    }

    /**
     * 隐藏popup
     */
    public void dismissPopup() {
        if(popupWindow != null && redButton != null) {
            if (timer != null) {
                timer.cancel();
            }
            popupWindow.dismiss();
            // Unlike closeRedMoney, this leaves the button hidden. Both the timer's finish and a
            // user update end here.
            redButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 还原红包按钮
     */
    public void restoreRedButton() {
        if(popupWindow != null && redButton != null) {
            if (timer != null) {
                timer.cancel();
            }

            // Only a popup that is showing gets dismissed, and it goes at once without the close
            // animation.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                redButton.setVisibility(View.VISIBLE);
                // Resets the button to scale 1.0 over 50ms, undoing the 0.2 scale left by
                // closeRedButtonSet.
                buttonRestoreScaleXAnimator = ObjectAnimator.ofFloat(redButton, View.SCALE_X,  new float[]{1.0F, 1.0F, 1.0F});
                buttonRestoreScaleYAnimator = ObjectAnimator.ofFloat(redButton, View.SCALE_Y,  new float[]{1.0F, 1.0F, 1.0F});
                restoreRedButtonSet.setDuration(50);
                restoreRedButtonSet.play(buttonRestoreScaleXAnimator).with(buttonRestoreScaleYAnimator);
                restoreRedButtonSet.start();
            }
        }
    }

    /**
     * 播放打开动画
     */
    public void playOpenAnimation() {
        if(closeMoneySet != null && openMoneySet != null) {
            // The steps run in this order: the button shrinks, then the box grows from the
            // button's spot, and the close button appears only at the end.
            moneyView.setVisibility(View.INVISIBLE);
            redButton.setVisibility(View.VISIBLE);
            // Listeners are cleared before each run, so every run has exactly one end listener.
            // Otherwise listeners from earlier openings would pile up and start openMoneySet
            // several times.
            closeRedButtonSet.removeAllListeners();
            closeRedButtonSet.start();

            closeRedButtonSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    openMoneySet.removeAllListeners();
                    openMoneySet.start();
                    redButton.setVisibility(View.INVISIBLE);
                    moneyView.setVisibility(View.VISIBLE);
                    openMoneySet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The close button shows only once the box is full size;
                            // playCloseAnimation hides it again first.
                            closeButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
        }
    }

    /**
     * 播放关闭动画
     */
    public void playCloseAnimation() {
        // This is the open sequence in reverse: the box shrinks onto the button's spot, and only
        // then does the button reappear.
        moneyView.setVisibility(View.VISIBLE);
        redButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        if(closeMoneySet != null  && openMoneySet != null) {
            closeMoneySet.removeAllListeners();
            closeMoneySet.start();
            closeMoneySet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The popup is dismissed only after the box reaches the button's spot, and
                    // then the button pops back.
                    popupWindow.dismiss();
                    moneyView.setVisibility(View.INVISIBLE);
                    redButton.setVisibility(View.VISIBLE);
                    showRedButtonSet.start();
                }
            });
        }
    }

    /**
     * 定时器控制时长
     */
    public class RedMoneyTimer extends CountDownTimer {
        /**
         * Counts down from millisInFuture and calls onTick every countDownInterval milliseconds.
         */
        public RedMoneyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if(timerText != null) {
                // The remaining milliseconds are formatted with the GMT+0 HH:mm:ss format and put
                // into the timer_down string.
                timerText.setText(context.getString(R.string.timer_down, (timeFormat.format(millisUntilFinished))));
            }
        }

        @Override
        public void onFinish() {
            // When time runs out, the popup closes and the button is hidden.
            dismissPopup();
        }
    }

    /**
     * 检查跟展示
     */
    public void checkAndShow() {
        // This flag allows one automatic show per instance, and any login event also sets it.
        if(!hasShownToday) {
            if (BaseApp.getApp() != null && BaseApp.getApp().getRedMoneyActivity() != null && BaseApp.getApp().getRedMoneyActivity().active) {
                long currentTimeMillis = System.currentTimeMillis();
                long oldRedMoneyTime = ConfigHelper.getLong("no_login_red_money_key", 0L);
                if(oldRedMoneyTime == 0) {
                    // The first check stores an expiry 24 hours (86,400,000 ms) ahead, and
                    // showPopup counts down to it.
                    ConfigHelper.putLong("no_login_red_money_key", currentTimeMillis + 86400000L);
                }
                // oldRedMoneyTime still holds the value read before the write, so the first check
                // takes the zero branch and shows the popup.
                boolean isNextTime = oldRedMoneyTime == 0 || DateUtil.isThe24Hour(currentTimeMillis, oldRedMoneyTime);
                // The popup shows automatically only to users who are not logged in.
                if (UserManager.getInstance() != null && !UserManager.getInstance().isLogin() && isNextTime) {
                    onRedButtonClick();
                    showPopup();
                    reportShow();
                    hasShownToday = true;
                }
            }
        }
    }

    /**
     * 设置红包金额及立即参与点击
     */
    public void onRedButtonClick() {
        if(context != null) {
            //设置popup显示金额
            RedMoneyActivityBean bean = BaseApp.getInstance().getRedMoneyActivity();
            if (bean != null) {
                showMoney(bean.amount, bean.user_count, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The ready flag is set before the click report and the permission
                            // check.
                            BaseApp.getInstance().setReady(true);
                            //立即参与点击统计
                            reportClick();
                            listener.checkPermission(context);
                        }
                    }
                });
            }
        }
    }

    /**
     * 取消监听登录
     */
    public void unregister() {
        UserManager.getInstance().removeLoginListener(this);
    }

    @Override
    public void onUserUpdate(POUser user) {
        // A user update hides the popup and the button and blocks further automatic showing.
        dismissPopup();
        hasShownToday = true;
    }

    @Override
    public void onLoginStateChanged() {
        // A login state change only blocks automatic showing; a popup that is already open stays.
        hasShownToday = true;
    }

    public int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the platform status_bar_height dimension through reflection; any failure
            // returns 0, and then only the 40dp offset changes the button's Y value.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 统计
     */
    private void reportShow() {
        DeliverStatistics.getInstance().popupExposure(activityPosition,timeType);
    }

    private void reportClick() {
        DeliverStatistics.getInstance().clickButton(activityPosition,"1");
    }
}
