/*
 * Builds the settings screen and dispatches taps on its rows. onViewCreated looks up each row,
 * registers this fragment as the click listener, masks the stored phone number and hides the weika
 * row when the Weibo app is absent. It then calls initSettingInfo, which fills in the bound
 * status, version and about label. onClick switches on the view id: most rows open another
 * fragment through start, some open activities or router web pages, and two show confirm dialogs,
 * one for logout and one for cache clearing. The weika-bound flag lives in preferences and is
 * written only through setWeiboWeikaBound, which also updates the status text.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.yixia.base.BaseApp;
import com.yixia.base.ConfigHelper;
import com.yixia.base.manager.AppInfo;
import com.yixia.base.account.UserManager;
import com.yixia.base.utils.FileUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.permission.DiscoveryRouter;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.mpuser.R;
import com.yixia.router.HomeRouter;
import com.yixia.router.WebRouterApi;
import com.yixia.router.router.YxRouter;
import com.yixia.share.ShareConfig;
import com.yixia.utils.MpRecordLauncher;
import com.yixia.utils.update.UpdateManager;
import com.yixia.videoeditor.user.login.ui.PhoneRegisterActivity;
import com.yixia.videoeditor.user.setting.ui.testmode.TestModeActivity;
import com.yixia.widget.dialog.ConfirmDialog;
import com.yixia.widget.toast.ToastUtils;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置界面
 */
public class SettingFragment extends TitleBarFragment implements
        View.OnClickListener {
    /**
     * 手机绑定
     */
    private TextView phoneText;
    /**
     * 微博微卡状态
     */
    private TextView weiboStatusText;
    /**
     * Counts title taps for this fragment instance; nothing resets it except opening test mode.
     */
    private int titleClickCount;
    /* 微博粉丝* */
    private LinearLayout weiboFriendLayout;
    /* 启用微博联系人接口* */
    private LinearLayout friendLayout;
    /* 手机绑定 */
    private LinearLayout phoneBindLayout;
    /* 开通微卡 */
    private LinearLayout weikaLayout;
    /**
     * 喜欢
     */
    private TextView goodText;
    private TextView historyText;
    private TextView draftText;
    private TextView blacklistText;
    private TextView qrCodeText;
    private TextView miaopaiBiText;
    private TextView moneyText;
    private TextView newMsgText;
    /**
     * 关于
     */
    private TextView aboutText;
    private TextView clearText;
    private LinearLayout checkUpdateLayout;
    private TextView checkUpdateVersionText;
    /**
     * 意见反馈
     */
    private TextView requestText;
    /* 退出登录 */
    private TextView logoutText;
    /**
     * Created on the first update-check tap and reused for later taps.
     */
    private UpdateManager updateManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mpuser_setting_layout, container,
                false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        weiboFriendLayout = (LinearLayout) view
                .findViewById(R.id.setting_weibofriend);
        weiboFriendLayout.setOnClickListener(this);
        friendLayout = (LinearLayout) view.findViewById(R.id.setting_friend);
        friendLayout.setOnClickListener(this);
        phoneBindLayout = (LinearLayout) view
                .findViewById(R.id.setting_phonebind);
        phoneBindLayout.setOnClickListener(this);
        phoneText = (TextView) view.findViewById(R.id.tv_phone);
        weiboStatusText = (TextView) view.findViewById(R.id.tv_weibo_status);
        // With no current user, or with a phone that fails isPhoneNumber, phoneText keeps the text
        // from the layout.
        POUser user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            String phone = user.getPhone();
            if (StringUtils.isNotEmpty(phone) && isPhoneNumber(phone)) {
                // isPhoneNumber guarantees the last 11 characters are the number, so the
                // substrings cannot throw. For example, +8613812345678 is shown as 138****5678.
                int start = phone.length() - 11;
                phoneText.setText(phone.substring(start, start + 3) + "****"
                        + phone.substring(start + 7, phone.length()));
            }
        }

        weikaLayout = (LinearLayout) view.findViewById(R.id.setting_weika);

        // These auth objects are built here only to ask the Weibo SDK whether its app is
        // installed; nothing else in this class uses them.
        AuthInfo authInfo = new AuthInfo(getActivity(),
                ShareConfig.weiboAppId, "http://www.samplecorp.example",
                "follow_app_official_microblog");
        SsoHandler ssoHandler = new SsoHandler(getActivity(), authInfo);
        if (!ssoHandler.isWeiboAppInstalled()) {
            // 未安装微博客户端
            weikaLayout.setVisibility(View.GONE);
        }
        // The listener is set even when the row is gone; a row with GONE visibility simply cannot
        // be tapped.
        weikaLayout.setOnClickListener(this);
        goodText = (TextView) view.findViewById(R.id.setting_good);
        goodText.setOnClickListener(this);
        historyText = (TextView) view.findViewById(R.id.setting_history);
        historyText.setOnClickListener(this);
        draftText = (TextView) view.findViewById(R.id.setting_draft);
        draftText.setOnClickListener(this);
        blacklistText = (TextView) view.findViewById(R.id.setting_blacklist);
        blacklistText.setOnClickListener(this);
        qrCodeText = (TextView) view.findViewById(R.id.setting_QRcode);
        qrCodeText.setOnClickListener(this);
        miaopaiBiText = (TextView) view.findViewById(R.id.setting_mymiaopaiBi);
        miaopaiBiText.setOnClickListener(this);
        moneyText = (TextView) view.findViewById(R.id.setting_mymoney);
        moneyText.setOnClickListener(this);
        newMsgText = (TextView) view.findViewById(R.id.setting_newMsg);
        newMsgText.setOnClickListener(this);
        aboutText = (TextView) view.findViewById(R.id.setting_about);
        aboutText.setOnClickListener(this);
        requestText = (TextView) view.findViewById(R.id.setting_request);
        requestText.setOnClickListener(this);
        clearText = (TextView) view.findViewById(R.id.setting_clear);
        clearText.setOnClickListener(this);
        logoutText = (TextView) view.findViewById(R.id.setting_logout);
        logoutText.setOnClickListener(this);

        // titleTextView is inherited from TitleBarFragment; registering it routes its taps to
        // onClick.
        titleTextView.setOnClickListener(this);
        checkUpdateLayout = (LinearLayout) view
                .findViewById(R.id.setting_check_update);
        checkUpdateLayout.setOnClickListener(this);
        checkUpdateVersionText = (TextView) view
                .findViewById(R.id.setting_check_update_version);
        setTitleText(R.string.setting_title);

        // Must run after every lookup above, since it writes to checkUpdateVersionText and
        // aboutText and, through setWeiboWeikaBound, to weiboStatusText.
        initSettingInfo();
    }

    /**
     * 初始化状态信息
     */
    private void initSettingInfo() {
        // 微卡绑定信息
        boolean isWeiboWeika = com.yixia.base.prefs.ConfigHelper.getBoolean(getActivity(), "setting",
                "isBindWeibowangka", false);
        // Only a stored true changes anything, and it writes true back again; false leaves the
        // status text as laid out.
        if (isWeiboWeika) {
            setWeiboWeikaBound(true);
        }

        // 参数中带有绑定微卡的标记
        if (getArguments() != null) {
            // A caller can pass isBind=true to mark the weika as just opened: a toast is shown and
            // the flag is persisted, so later visits pick it up from preferences at the check
            // above.
            boolean isToBindWeibo = getArguments()
                    .getBoolean("isBind", false);
            if (isToBindWeibo) {
                ToastUtils.show(getActivity(), R.string.weibo_weika_open_toast);
                setWeiboWeikaBound(true);
            }
        }
        // 版本信息
        checkUpdateVersionText.setText(AppInfo.getInstance().getVersionName());
        // The label ends up as the app name, a space and the about title, each appended to the
        // text set just before.
        aboutText.setText(AppInfo.getString("app_name"));
        aboutText.append(" ");
        aboutText.append(getString(R.string.setting_aboutmiaopai_title));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both Weibo rows open the same discovery fragment from the router and differ only in the
        // type argument, 1 here and 2 for the friend row; the result is cast to FragmentHolder for
        // start.
        if (id == R.id.setting_weibofriend) {
            // 微博粉丝
            Fragment discoFragment = new YxRouter().createRouterService(
                    getActivity(), DiscoveryRouter.class).openDiscoveryUser()
                    .getV4Fragment();
            Bundle args = new Bundle();
            args.putInt("type", 1);
            discoFragment.setArguments(args);
            start((FragmentHolder) discoFragment);
        } else if (id == R.id.setting_friend) {
            // 启用微博联系人功能
            Fragment discoFragmentEnable = new YxRouter().createRouterService(
                    getActivity(), DiscoveryRouter.class).openDiscoveryUser()
                    .getV4Fragment();
            Bundle argsEnable = new Bundle();
            argsEnable.putInt("type", 2);
            discoFragmentEnable.setArguments(argsEnable);
            start((FragmentHolder) discoFragmentEnable);
        } else if (id == R.id.setting_phonebind) {
            // 手机绑定
            getActivity().startActivityForResult(
                    new Intent(getActivity(), PhoneRegisterActivity.class)
                            .putExtra("type", 2), 1002);
        } else if (id == R.id.setting_weika) {
            // 微卡绑定
            try {
                // Opens a Weibo app deep link; when no installed app handles it, startActivity
                // throws and the catch swallows the exception, so the tap does nothing.
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("sinaweibo://browser?url=http://m.weibo.cn/c/unicomfree/set?backscheme=sampleapp%3a%2f%2fsquare.app%2fstart%3ftype%3d36")));
            } catch (Exception e) {
            }
        } else if (id == R.id.titleLeft) {
            // Pops this fragment off the stack.
            pop();
        } else if (id == R.id.setting_good) {
            // 我赞过的
            LikedFragment likedFragment = new LikedFragment();
            Bundle bGood = new Bundle();
            // suid is passed only when a current user exists and has a non-empty suid; otherwise
            // LikedFragment starts with no arguments at all.
            if (UserManager.getInstance().getCurrentUser() != null
                    && StringUtils.isNotEmpty(UserManager.getInstance().getCurrentUser().getSuid())) {
                bGood.putString("suid", UserManager.getInstance().getCurrentUser().getSuid());
                likedFragment.setArguments(bGood);
            }
            start(likedFragment);
        } else if (id == R.id.setting_history) {
            // 播放历史：不做处理
        } else if (id == R.id.setting_draft) {
            // 草稿箱
            MpRecordLauncher.openDraftActivity(getActivity());
        } else if (id == R.id.setting_blacklist) {
            // 黑名单
            start(new BlacklistFragment());
        } else if (id == R.id.setting_QRcode) {
            // 二维码名片
            QrCodeFragment card = new QrCodeFragment();
            Bundle args = new Bundle();
            // The current user is put in as returned and is null when nobody is logged in.
            args.putSerializable("user", UserManager.getInstance().getCurrentUser());
            card.setArguments(args);
            start(card);
        } else if (id == R.id.setting_mymiaopaiBi) {
            // 我的币
            YxRouter yxRouter = new YxRouter();
            WebRouterApi webRouterApi = yxRouter
                    .createRouterService(getContext(), WebRouterApi.class);
            webRouterApi.goWebView("http://wap.sampleapp.example/encourage/my_coin");
        } else if (id == R.id.setting_mymoney) {
            // 我的分成
            start(new FragmentRedEnvelopeTab());
        } else if (id == R.id.setting_newMsg) {
            // 新消息提醒
            start(new MessageSettingFragment());
        } else if (id == R.id.setting_about) {
            // 关于
            YxRouter yxRouter1 = new YxRouter();
            WebRouterApi webRouterApi1 = yxRouter1.createRouterService(getContext(),
                    WebRouterApi.class);
            // This is the imported com.yixia.base.ConfigHelper, a different class from the prefs
            // ConfigHelper written out in full elsewhere in this file; when isSchool is true, a
            // different about page opens.
            if (ConfigHelper.isSchool()) {
                webRouterApi1.goWebView("http://in.sampleapp.example/state/daili/index");
            } else {
                webRouterApi1.goWebView("http://in.sampleapp.example/state/index");
            }
        } else if (id == R.id.setting_clear) {
            // 清除缓存
            showClearCacheDialog();
        } else if (id == R.id.setting_logout) {
            // 退出登录
            showLogoutDialog();
        } else if (id == R.id.titleText) {
            // 连续点击标题进入测试模式
            if (titleClickCount++ > 5) {
                // The check uses a post-increment compared with 5, so taps one to six only raise
                // the count to 6, and the seventh tap passes, resets to 0 and opens
                // TestModeActivity.
                titleClickCount = 0;
                Intent intent = new Intent(_mActivity,
                        TestModeActivity.class);
                _mActivity.startActivity(intent);
            }
        } else if (id == R.id.setting_check_update) {
            // 检测更新
            if (updateManager == null) {
                // Built with the application context rather than the activity, so the manager
                // keeps no reference to this screen's activity.
                updateManager = new UpdateManager(BaseApp.getApp());
            }
            updateManager.checkUpdate(false);
        } else if (id == R.id.setting_request) {
            // 意见反馈
            start(new UploadRequestFragment());
        }
    }

    /**
     * Cancel only dismisses the dialog; OK logs out, calls HomeRouter.newHomeClear(1, true) and
     * dismisses last.
     */
    private void showLogoutDialog() {
        ConfirmDialog logoutDialog = new ConfirmDialog.ConfirmDialogBuilder(
                getActivity())
                .addText(getActivity().getString(R.string.hint))
                .addText(getActivity().getString(R.string.dialog_exit))
                .setNegativeButton(getActivity().getString(R.string.lable_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getActivity().getString(R.string.action_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                UserManager.getInstance().logout();
                                new YxRouter().createRouterService(_mActivity,
                                        HomeRouter.class).newHomeClear(1, true);
                                dialog.dismiss();
                            }
                        }).create();
        logoutDialog.show();
    }

    /**
     * Yes deletes the activity's cache directory in the background;
     * setCanceledOnTouchOutside(false) below keeps the dialog open until a result arrives.
     */
    private void showClearCacheDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog.ConfirmDialogBuilder(
                getActivity())
                .addText(getActivity().getString(R.string.hint))
                .addText(getActivity().getString(
                        R.string.setting_clean_cache_image))
                .setNegativeButton(getActivity().getString(R.string.dialog_no),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getActivity().getString(R.string.dialog_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    final DialogInterface dialog, int id) {
                                // 后台线程删除缓存目录，主线程提示结果
                                rx.Observable.fromCallable(new Callable() {
                                    @Override
                                    public Object call() throws Exception {
                                        // Runs on the io scheduler because deleting a directory
                                        // tree can take a while; the Boolean result is delivered
                                        // on the main thread.
                                        return clearCache();
                                    }

                                    public Boolean clearCache()
                                            throws Exception {
                                        // result starts at 1 and becomes 0 only if deleteDir
                                        // returns without throwing, so any exception becomes false
                                        // instead of reaching the error action below.
                                        int result = 1;
                                        try {
                                            FileUtils
                                                    .deleteDir(_mActivity
                                                            .getCacheDir());
                                            result = 0;
                                        } catch (Exception e) {
                                        }
                                        return (result == 0) ? true
                                                : false;
                                    }
                                }).asObservable()
                                        .subscribeOn(rx.schedulers.Schedulers.io())
                                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                        .subscribe(new rx.functions.Action1() {

                                            @Override
                                            public void call(
                                                    Object t) {
                                                handleResult((Boolean) t);
                                            }

                                            public void handleResult(
                                                    Boolean t) {
                                                // A false result shows no toast and leaves the
                                                // dialog open; only true reports success and
                                                // dismisses it.
                                                if (t) {
                                                    Toast.makeText(
                                                            BaseApp.getApp(),
                                                            "清除缓存成功",
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                    dialog.dismiss();
                                                }
                                            }
                                        }, new rx.functions.Action1() {

                                            @Override
                                            public void call(
                                                    Object t) {
                                                // Reached only when the observable itself errors,
                                                // because clearCache catches exceptions from the
                                                // delete; it shows a failure toast and dismisses the
                                                // dialog.
                                                handleError((Throwable) t);
                                            }

                                            public void handleError(
                                                    Throwable t) {
                                                Toast.makeText(
                                                        BaseApp.getApp(),
                                                        "清除缓存失败",
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        }).create();
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    /**
     * 判断是否为手机号
     */
    protected boolean isPhoneNumber(String number) {
        // Matches eleven digits starting with 1, optionally after +86 or 86, and nothing else
        // because of the ^ and $ anchors; for example, 8613812345678 matches, while the ten-digit
        // 1381234567 or a number with spaces does not.
        String reg = "^((\\+86)|(86))?[1]\\d{10}$";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(number);
        return matcher.find();
    }

    /**
     * Only true has an effect, and false never clears the stored flag; the activity check skips
     * the write when the fragment has no activity or its activity is finishing.
     */
    public void setWeiboWeikaBound(boolean isBind) {
        if (isBind && getActivity() != null && !getActivity().isFinishing()) {
            com.yixia.base.prefs.ConfigHelper.putBoolean(getActivity(), "setting",
                    "isBindWeibowangka", true);
            // weiboStatusText is null until onViewCreated looks it up, so an earlier call still
            // persists the flag but updates no text.
            if (weiboStatusText != null) {
                weiboStatusText.setText(R.string.weibo_weika_open);
            }
        }
    }
}
