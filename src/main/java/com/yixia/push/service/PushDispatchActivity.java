/*
 * Handles a tapped push notification delivered to UmengNotifyClickActivity. onMessage reads the
 * message JSON from the "body" extra and parses its custom payload into a POPushObject. When the
 * payload passes hasPushError, it opens the home screen intent from HomeRouter with the push
 * fields as extras. The activity finishes on every path, including parse failures and the early
 * return.
 */
package com.yixia.push.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;
import com.yixia.base.BaseApp;
import com.yixia.base.manager.AppInfo;
import com.yixia.router.HomeRouter;
import com.yixia.router.router.YxRouter;

import org.json.JSONObject;

public class PushDispatchActivity extends UmengNotifyClickActivity {
    private static String TAG = PushDispatchActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMessage(Intent intent) {
        try {
            // Exceptions from the superclass handling are swallowed so that the payload below is
            // still processed.
            super.onMessage(intent);
        } catch (Exception e) {

        }
        String body = intent.getStringExtra("body");
        try {
            UMessage msg = new UMessage(new JSONObject(body));
            POPushObject po = PushParser.parse(msg.custom);
            if (po == null) {
                return;
            }
            // The action field carries the packed "type**action**notifyId" string; init replaces
            // type, action and notifyId with its parts.
            po.init(po.action);
            if (!po.hasPushError()) {
                Intent toMainActivity = null;
                YxRouter yxRouter = new YxRouter();
                HomeRouter router = null;
                boolean isForeground = isAppForeground(getApplicationContext());
                boolean isPlaying = false;
                // Each branch builds the router the same way; only isPlaying differs, and it is
                // true just when the app is in the foreground and AppInfo has a current activity.
                if (isForeground) {//app在前台
                    if (AppInfo.getInstance().getCurrentActivity() != null) {
                        router = yxRouter.createRouterService(BaseApp.getApp(), HomeRouter.class);
                        isPlaying = true;
                    } else {
                        router = yxRouter.createRouterService(BaseApp.getApp(), HomeRouter.class);
                        isPlaying = false;
                    }
                } else {
                    router = yxRouter.createRouterService(BaseApp.getApp(), HomeRouter.class);
                    isPlaying = false;
                }

                toMainActivity = router.pushHome().getIntent();

                // Without a current foreground activity, the intent is started as a new task.
                if (!isPlaying) {
                    toMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                toMainActivity.putExtra("umeng", true);
                toMainActivity.putExtra("type", po.type);
                toMainActivity.putExtra("taskid", po.taskid);
                toMainActivity.putExtra("notifyId", po.notifyId);
                toMainActivity.putExtra("action", po.action);
                toMainActivity.putExtra("isServerPush", true);

                startActivity(toMainActivity);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }


    private boolean isAppForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Takes only the top running task; any failure here, such as an empty task list, makes
            // the result false.
            ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
            String currentPackageName = cinfo.topActivity.getPackageName();
            if (TextUtils.isEmpty(currentPackageName)) {
                return false;
            }
            if (currentPackageName.equals(getPackageName())) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {

        }
        return false;
    }
}
