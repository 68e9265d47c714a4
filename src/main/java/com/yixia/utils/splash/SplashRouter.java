/*
 * Turns an incoming Intent or Uri into navigation to a page. handleIntent tries push sources in a
 * fixed order, and each handler converts its extras into a numeric jump type plus an action string
 * for dispatchJump, which picks the opener. Most instance openers post their work to the host's
 * auto-close handler after 500 ms, and they first clear every pending callback and message on that
 * handler, so a newer jump replaces one still waiting. The static WithContext variants start their
 * screen at once with the given Context and need no host.
 */
package com.yixia.utils.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.yixia.base.ui.BaseContainerActivity;
import com.yixia.base.ui.BaseRxFragment;
import com.yixia.base.utils.StringUtils;
import com.yixia.bridge.page.PageContext;
import com.yixia.bridge.page.PageController;
import com.yixia.component.CallbackHost;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.MediaDetailFragmentRouter;
import com.yixia.router.MpRecordRouter;
import com.yixia.router.TopicFragmentRouter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.UrlOpener;
import com.yixia.videoeditor.chat.ChatManager;

import java.util.Map;

import org.json.JSONObject;

public class SplashRouter {

    /**
     * Supplies the current Activity and the Handler that all delayed jumps are posted to.
     */
    private final PageContext host;

    public SplashRouter(PageContext host) {
        this.host = host;
    }

    //入口
    public boolean handleIntent(Intent intent) {
        // The first handler that claims the intent stops the chain, so a MiPush message wins over
        // Umeng, Rong and splash extras present on the same intent.
        boolean isHandler = handleMiPush(intent);
        if (!isHandler) isHandler = handleUmeng(intent);
        if (!isHandler) isHandler = handleRong(intent);
        if (!isHandler) isHandler = handleSplashJump(intent);// 广告页跳过来的
        return isHandler;
    }

    //小米推送参数集合
    private boolean handleMiPush(Intent intent) {
        // The intent counts as handled whenever a message is present, even if it has no extras. If
        // type fails to parse, type stays -1 and data stays empty, so dispatchJump does nothing.
        MiPushMessage mMessage = (MiPushMessage) intent.getSerializableExtra("key_message");
        if (mMessage != null) {
            String data = "";
            int type = -1;
            Map<String, String> map = mMessage.getExtra();
            if (map != null) {
                try {
                    type = Integer.parseInt(map.get("type"));
                    data = map.get("data");
                } catch (Exception e) {
                }
                dispatchJump(type, data);
            }
            return true;
        }
        return false;
    }

    /**
     * 派发消息跳转
     */
    private void dispatchJump(int jumpType, String jumpAction) {
        // Codes 0 to 7 come from push payloads, 120, 121 and 241 come from
        // SplashJumpHelper.mapJumpType, and 200 opens a chat; any other code is ignored.
        switch (jumpType) {
            case 0://我的页面(0)
                openMyPage(jumpAction);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                openMediaDetail(jumpAction);
                break;
            case 7://主页跳转
                switchTab(jumpAction);
                break;
            case 120:
                // Clearing everything on the handler cancels any earlier delayed jump, so only the
                // latest target opens after 500 ms.
                host.getAutoCloseHandler().removeCallbacksAndMessages(null);
                host.getAutoCloseHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UrlOpener.openUrl(host.getAct(), jumpAction);
                    }
                }, 500);
                break;
            case 121:
                host.getAutoCloseHandler().removeCallbacksAndMessages(null);
                host.getAutoCloseHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UrlOpener.openLink(host.getAct(), jumpAction);
                    }
                }, 500);
                break;
            case 200:
                connectChat(jumpAction);
                break;
            case 241: //话题
                openTopic(jumpAction);
                break;
            default:
                break;
        }
    }

    //切换fragment
    private void switchTab(String action) {
        // Requires the host Activity to implement PageController, and accepts only page indexes 0
        // to 3. A non-numeric action throws inside the try and is only logged. Unlike the other
        // openers, this one does not clear pending callbacks, and it waits 400 ms.
        if (host != null) {
            final Activity activity = host.getAct();
            if (activity != null && activity instanceof PageController) {
                try {
                    final int pageIndex = Integer.parseInt(action);
                    if (pageIndex >= 0 && pageIndex <= 3) {
                        host.getAutoCloseHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((PageController) activity).setPageIndex(pageIndex);
                            }
                        }, 400);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The action is read as a URI with nick and targetId query parameters. If the chat is not
     * connected yet, the chat starts from the load callback's onFinish, not at once.
     */
    private void connectChat(String action) {
        if (chatManager != null) {
            final String nick = Uri.parse(action).getQueryParameter
                    ("nick");
            final String targetId = Uri.parse(action).getQueryParameter("targetId");
            if (chatManager.isConnected()) {
                chatManager.startPrivateChat(targetId, nick);
            } else {
                chatManager.addLoadCallback(new CallbackHost.LoadCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFinish() {
                        chatManager.startPrivateChat(targetId, nick);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
            }
        }
    }

    /**
     * Set in the instance initializer from the ChatManager singleton before the constructor body
     * runs.
     */
    public CallbackHost chatManager;

    {
        chatManager = ChatManager.getInstance();
    }

    //打开话题
    public void openTopic(String topicid) {
        YxRouter router = new YxRouter();
        TopicFragmentRouter fragmentRouter = router.createRouterService(host.getAct(), TopicFragmentRouter.class);
        RouterCall rc = fragmentRouter.startTopicFragment();
        Fragment topicFragment = rc.getV4Fragment();
        Bundle bundle = rc.getBundleData();
        bundle.putString("stid", topicid);
        startContainerDelayed(topicFragment.getClass().getCanonicalName(), bundle);
    }


    /**
     * 在外部的context中打开话题
     */
    public static void openTopicWithContext(Context context, String topicId) {
        YxRouter router = new YxRouter();
        TopicFragmentRouter fragmentRouter = router.createRouterService(context, TopicFragmentRouter.class);
        RouterCall rc = fragmentRouter.startTopicFragment();
        Fragment topicFragment = rc.getV4Fragment();
        Bundle bundle = rc.getBundleData();
        bundle.putString("stid", topicId);
        startContainer(context, topicFragment.getClass().getCanonicalName(), bundle);
    }

    /**
     * 延迟打开个人主页
     */
    public void openMyPage(final String action) {
        host.getAutoCloseHandler().removeCallbacksAndMessages(null);
        host.getAutoCloseHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                YxRouter router = new YxRouter();
                FragmentMypageRouter fragmentRouter = router.createRouterService(host.getAct(), FragmentMypageRouter.class);
                fragmentRouter.startMyPageActiviy(action);
            }
        }, 500);
    }


    //打开媒体详情页
    public void openMediaDetail(String jumpAction) {
        YxRouter router = new YxRouter();
        MediaDetailFragmentRouter fragmentRouter = router.createRouterService(host.getAct(), MediaDetailFragmentRouter.class);
        RouterCall rc = fragmentRouter.startInfoFragment();
        BaseRxFragment rxFragment = (BaseRxFragment) rc.getV4Fragment();
        Bundle args = new Bundle();
        args.putString("smid", jumpAction);
        startContainerDelayed(rxFragment.getClass().getCanonicalName(), args);
    }


    /**
     * 在外部的context中打开媒体详情页
     */
    public static void openMediaDetailWithContext(Context context, String jumpAction) {
        YxRouter router = new YxRouter();
        MediaDetailFragmentRouter fragmentRouter = router.createRouterService(context, MediaDetailFragmentRouter.class);
        RouterCall rc = fragmentRouter.startInfoFragment();
        BaseRxFragment rxFragment = (BaseRxFragment) rc.getV4Fragment();
        Bundle args = new Bundle();
        args.putString("smid", jumpAction);
        startContainer(context, rxFragment.getClass().getCanonicalName(), args);
    }

    // 跳转到我的主页
    public static void openMyPageWithContext(Context context, String jumpAction) {
        YxRouter router = new YxRouter();
        FragmentMypageRouter fragmentRouter = router.createRouterService(context, FragmentMypageRouter.class);
        fragmentRouter.startMyPageActiviy(jumpAction);
    }


    /**
     * BaseContainerActivity receives the fragment class name under class and its arguments under
     * para.
     */
    private static void startContainer(Context context, String className, Bundle params) {
        Intent intent = new Intent(context, BaseContainerActivity.class);
        intent.putExtra("class", className);
        intent.putExtra("para", params);
        context.startActivity(intent);
    }


    /**
     * The Intent is built now from the current Activity, but the extras are added and the start
     * happens only when the runnable fires 500 ms later.
     */
    private void startContainerDelayed(final String className, final Bundle params) {
        final Intent intent = new Intent(host.getAct(), BaseContainerActivity.class);
        host.getAutoCloseHandler().removeCallbacksAndMessages(null);
        host.getAutoCloseHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                intent.putExtra("class", className);
                intent.putExtra("para", params);
                host.getAct().startActivity(intent);
            }
        }, 500);
    }

    /**
     * 延迟打开MpRecord页面
     */
    public void openMpRecord() {
        host.getAutoCloseHandler().removeCallbacksAndMessages(null);
        host.getAutoCloseHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                YxRouter router = new YxRouter();
                MpRecordRouter mpRecordRouter = router.createRouterService(host.getAct(), MpRecordRouter.class);
                // Called with null, so the record screen opens with no arguments.
                mpRecordRouter.startMpRecordActivity(null);
            }
        }, 500);
    }



    /**
     * 处理友盟推送消息
     */
    //友盟的参数集合
    private boolean handleUmeng(Intent intent) {
        // Reporting and tracking failures are swallowed so that the jump still runs. The intent
        // counts as handled whenever the umeng flag is set, even if type or action is missing and
        // nothing opens.
        if (intent.getBooleanExtra("umeng", false)) {
            try {
                reportUmengTask(intent);
                trackUmengMessage(intent);
            } catch (Exception e) {
            }

            int jmpType = intent.getIntExtra("type", -1);
            String action = intent.getStringExtra("action");

            if (jmpType >= 0 && StringUtils.isNotEmpty(action)) {
                dispatchJump(jmpType, action);
            }
            return true;
        }
        return false;
    }

    private void reportUmengTask(Intent intent) {
        String taskId = intent.getStringExtra("taskid");
        String jmpType = intent.getStringExtra("type");
        String action = intent.getStringExtra("action");

        // Sends the task id, type and action to the click statistics, with the action repeated in
        // three positions.
        DeliverStatistics.getInstance().pushClick("2", taskId, jmpType, action, action, action, "4");
    }


    /**
     * 处理融云消息跳转
     */
    private boolean handleRong(Intent intent) {
        // Unlike handleUmeng, this returns true only when a jump is actually dispatched. Type 7, a
        // tab switch, is dispatched without the click statistic that every other type records.
        if (intent.getBooleanExtra("rong", false)) {
            int jmpType = intent.getIntExtra("type", -1);
            String action = intent.getStringExtra("action");

            if (jmpType >= 0 && StringUtils.isNotEmpty(action)) {
                if (jmpType == 7) {
                    dispatchJump(jmpType, action);
                } else {
                    DeliverStatistics.getInstance().pushClick("2", "", "8", "", "", "", "");
                    dispatchJump(jmpType, action);
                }
                return true;
            }
        }
        return false;
    }

    //友盟数据上报

    private void trackUmengMessage(Intent intent) throws Exception {
        String umengMessage = intent.getStringExtra("umengmsg");
        if (!TextUtils.isEmpty(umengMessage)) {
            JSONObject msg = new JSONObject(umengMessage);
            UMessage message = new UMessage(msg);
            UTrack.getInstance(host.getAct()).trackMsgClick(message);
        }
    }

    /**
     * The extras are read by literal keys that match SplashJumpHelper's private constants.
     * Example: splash type 3 with action abc maps to 241, so openTopic("abc") runs. Any intent
     * carrying the flag counts as handled, even when nothing is dispatched.
     */
    private boolean handleSplashJump(Intent intent) {
        boolean handled = false;

        if (SplashJumpHelper.hasJumpParams(intent)) {
            int jumpType = intent.getIntExtra("PARAMS_JUMP_TYPE", -1);
            String jumpAction = intent.getStringExtra("PARAMS_JUMP_ACTION");

            if (jumpType != -1 && !TextUtils.isEmpty(jumpAction)) {
                Pair<Integer, String> mappedJumpData =
                        SplashJumpHelper.mapJumpType(jumpType, jumpAction);
                dispatchJump(mappedJumpData.first, mappedJumpData.second);
            }
            handled = true;
        }

        return handled;
    }

    /**
     * 打开URL
     */
    public boolean handleUri(Uri uri) {
        // Only http, https and miaopaiins style schemes are accepted; anything else returns false
        // so the caller can handle it.
        if (uri == null || (!uri.getScheme().toLowerCase().startsWith("http") && !uri.
                getScheme().toLowerCase().startsWith("miaopaiins"))) {
            return false;
        }

        //type=1&smid=...:    媒体详情页
        //type=2&suid=...:    个人主页
        //type=3&topicid=...: 话题
        //type=4&url=...:     打开链接
        //type=5:             MpRecord页面
        boolean handled = false;
        String sType = uri.getQueryParameter("type");
        // A missing or non-numeric type makes parseInt throw, which is logged; type stays 0, and
        // the call returns false.
        int type = 0;
        try {
            type = Integer.parseInt(sType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (type) {
            case 0: //什么也不做
                break;
            case 1:
                String smid = uri.getQueryParameter("smid");
                if (StringUtils.isNotEmpty(smid)) {
                    openMediaDetail(smid);
                }
                handled = true;
                break;
            case 2:
                String suid = uri.getQueryParameter("suid");
                openMyPage(suid);
                handled = true;
                break;
            case 3:
                String topicid = uri.getQueryParameter("topicid");
                openTopic(topicid);
                handled = true;
                break;
            case 4:
                String url = uri.getQueryParameter("url");
                UrlOpener.openUrl(host.getAct(), url);
                handled = true;
                break;
            case 5:
                openMpRecord();
                handled = true;
                break;
        }
        return handled;
    }
}
