/*
 * Handles Umeng push messages: it parses each message body, turns its custom JSON into a
 * POPushObject and posts a system notification whose tap launches the intent from the router's
 * pushHome, with the push fields as extras. For builder id 2 on Android 7.0 or later, the
 * attachment image is first fetched through the Fresco pipeline, and the notification is posted
 * from the result callback via a main-thread handler: with the picture when a bitmap arrived, as
 * plain text otherwise. Other messages are shown at once without an image. showNotification picks
 * the layouts, and isAppForeground together with the current activity decides whether the launch
 * intent needs a new task.
 */
package com.yixia.push.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;
import com.yixia.base.BaseApp;
import com.yixia.base.manager.AppInfo;
import com.yixia.base.util.ProjectUtil;
import com.yixia.mppush.R;
import com.yixia.router.HomeRouter;
import com.yixia.router.router.YxRouter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

/**
 * 友盟推送
 */
public class UMengPushIntentService extends UmengMessageService {

    /**
     * Holds the most recently parsed push; the posted runnables below use a copy taken when they
     * were queued.
     */
    POPushObject pushObject;

    /**
     * Any failure while reading the body, such as a missing extra or invalid JSON, reaches the
     * outer catch, and the message is dropped with only a stack trace. A custom payload that Gson
     * cannot parse, or that parses to null, also returns without a notification.
     */
    @Override
    public void onMessage(final Context context, Intent intent) {
        try {
            Log.e("push", "收到消息");
            //可以通过MESSAGE_BODY取得消息体
            String message = intent.getStringExtra("body");
            final UMessage msg = new UMessage(new JSONObject(message));
            Gson gs = new Gson();
            try {
                pushObject = gs.fromJson(msg.custom, POPushObject.class);
            } catch (Exception e) {
                pushObject = null;
            }
            if (pushObject != null) {
                pushObject.init(pushObject.action);
            } else {
                return;
            }
            Log.e("push", "push=" + pushObject.toString());
            // Only builder id 2 on API 24 or higher takes the image path; every other message goes
            // to the plain branch at the end.
            if (msg.builder_id == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//通知栏大图模式
                Log.e("push", "大图模式");
                if (ProjectUtil.isNotEmpty(pushObject.media_attachment)) {
                    ImageRequest imageRequest = null;
                    Uri uri = Uri.parse(pushObject.media_attachment);
                    if (uri != null) {
                        imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true).build();
                        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context);
                        // The field pushObject is overwritten by each new message, so the
                        // callbacks capture this reference to show the push that started the
                        // download.
                        final POPushObject queuedPush = pushObject;
                        // With CallerThreadExecutor the callbacks run on whichever pipeline thread
                        // delivers the result, so both hand the notification work to mainHandler.
                        dataSource.subscribe(new BaseBitmapDataSubscriber() {
                            @Override
                            public void onNewResultImpl(@Nullable final Bitmap bitmap) {
                                //如果下载图片成功，显示bitmap即可
                                Log.e("MM", "bitmap即为下载所得图片");
                                // The pipeline releases its bitmap once this callback returns, so
                                // a private copy is handed to the handler.
                                final Bitmap copy = bitmap == null ? null : bitmap.copy(
                                        bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null bitmap still yields a notification, only without
                                        // the custom image layouts.
                                        if (copy == null) {
                                            showNotification(msg, queuedPush, copy, false);
                                        } else {
                                            showNotification(msg, queuedPush, copy, true);
                                        }
                                    }
                                });
                            }

                            // On a failed fetch the same push is shown as a text notification with
                            // no bitmap.
                            @Override
                            public void onFailureImpl(DataSource dataSource) {
                                //图片下载发生错误
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNotification(msg, queuedPush, null, false);
                                    }
                                });
                            }

                        }, CallerThreadExecutor.getInstance());
                        // A drawee holder and controller are also built for the same request; the
                        // notification itself does not depend on them, since it is posted from the
                        // subscriber callbacks.
                        DraweeHolder imageHolder = DraweeHolder.create(new GenericDraweeHierarchyBuilder(context.getResources()).setFadeDuration(300).setProgressBarImage(new ProgressBarDrawable()).build(), context);
                        PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder = Fresco.newDraweeControllerBuilder();
                        pipelineDraweeControllerBuilder.setOldController(imageHolder.getController());
                        PipelineDraweeControllerBuilder b = (PipelineDraweeControllerBuilder) pipelineDraweeControllerBuilder.setImageRequest(imageRequest);
                        PipelineDraweeController newController = (PipelineDraweeController) b.build();
                        newController.onClick();
                    } else {
                        showNotification(msg, pushObject, null, false);
                    }
                }
            } else {
                Log.e("MM", "普通模式");
                showNotification(msg, pushObject, null, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示通知
     *
     * @param bitmap
     */
    private void showNotification(UMessage msg, POPushObject pushObject, Bitmap bitmap, boolean hasBigImage) {
        // A null message or push object posts nothing.
        if (msg == null || pushObject == null) {
            return;
        }
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Context context = BaseApp.getApp();
        //根据路由找到跳转的目标页面
        YxRouter yxRouter = new YxRouter();
        HomeRouter router;
        // isAppRunning is true only when the top task belongs to this package and AppInfo has a
        // current activity; all three branches build the same HomeRouter service.
        boolean isAppRunning = false;
        if (isAppForeground(getApplicationContext())) {
            if (AppInfo.getInstance().getCurrentActivity() != null) {
                router = yxRouter.createRouterService(context, HomeRouter.class);
                isAppRunning = true;
            } else {
                router = yxRouter.createRouterService(context, HomeRouter.class);
            }
        } else {
            router = yxRouter.createRouterService(context, HomeRouter.class);
        }
        Intent appIntent = router.pushHome().getIntent();
        // Outside a running activity the launch needs FLAG_ACTIVITY_NEW_TASK, as Android requires
        // for activity starts from a non-activity context.
        if (!isAppRunning) {
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // These extras carry the push fields to the launched page; notifyId is passed as its raw
        // string.
        appIntent.putExtra("umeng", true);
        appIntent.putExtra("type", pushObject.type);
        appIntent.putExtra("taskid", pushObject.taskid);
        appIntent.putExtra("notifyId", pushObject.notifyId);
        appIntent.putExtra("action", pushObject.action);
        appIntent.putExtra("isServerPush", true);
        // A random request code keeps each push's PendingIntent distinct, so FLAG_UPDATE_CURRENT
        // would only overwrite the extras of an earlier notification if two codes collided.
        Random random = new Random(System.nanoTime());
        int index = random.nextInt();
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), index, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder xBuilder = new NotificationCompat.Builder(getApplicationContext());
        xBuilder.setDefaults(Notification.DEFAULT_SOUND);
        // Both icons come from the drawable named app_icon, looked up by name at run time.
        xBuilder.setSmallIcon(AppInfo.getDrawableId(this, "app_icon"));
        xBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), AppInfo.getDrawableId(this, "app_icon")));
        // Example: an empty title shows the app_name string instead; the text is used as given for
        // both content and ticker.
        if (ProjectUtil.isNotEmpty(msg.title)) {
            xBuilder.setContentTitle(msg.title);
        } else {
            xBuilder.setContentTitle(AppInfo.getString(this, "app_name"));
        }
        xBuilder.setContentText(msg.text);
        xBuilder.setAutoCancel(true);
        xBuilder.setTicker(msg.text);
        xBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        xBuilder.setContentIntent(pendingIntent);
        // On API 24 and up with a bitmap, the collapsed view is a custom layout: the no-title
        // layout when the title is empty or equals app_name, the titled one otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && hasBigImage) {
            //Android7.0 自定义通知样式
            RemoteViews remoteView = null;
            if (ProjectUtil.isEmpty(msg.title) || AppInfo.getString(this, "app_name").equals(msg.title)) {
                remoteView = new RemoteViews(getPackageName(), R.layout.remote_view1_notitle_bobo);
                remoteView.setImageViewBitmap(R.id.notification_large_icon, bitmap);
                remoteView.setTextViewText(R.id.notification_text, msg.text);
                // The play icon stays visible only when the push type is 12; any other type hides
                // it.
                if (pushObject.type != 12) {
                    remoteView.setViewVisibility(R.id.img_play, View.GONE);
                }
            } else {
                remoteView = new RemoteViews(getPackageName(), R.layout.remote_view1_title_bobo);
                remoteView.setTextViewText(R.id.notification_title, msg.title);
                remoteView.setImageViewBitmap(R.id.notification_large_icon, bitmap);
                remoteView.setTextViewText(R.id.notification_text, msg.text);
                if (pushObject.type != 12) {
                    remoteView.setViewVisibility(R.id.img_play, View.GONE);
                }
            }
            // The time text is the current wall-clock time as HH:mm in the device's default
            // locale, for example 14:05.
            Date timeDate = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            String time = simpleDateFormat.format(timeDate);
            remoteView.setTextViewText(R.id.time, time);
            // The same RemoteViews is set through both setContent and setCustomContentView.
            xBuilder.setContent(remoteView);
            xBuilder.setCustomContentView(remoteView);
        }
        //大图
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && hasBigImage) {
            RemoteViews bigRemoteView = new RemoteViews(getPackageName(), R.layout.remote_view2_bobo);
            bigRemoteView.setImageViewBitmap(R.id.bg, bitmap);
            bigRemoteView.setTextViewText(R.id.content, msg.text);
            if (pushObject.type != 12) {
                bigRemoteView.setViewVisibility(R.id.img_play, View.GONE);
            }
            xBuilder.setCustomBigContentView(bigRemoteView);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && !hasBigImage) {
            //大文本
            NotificationCompat.BigTextStyle bigTextStyle = new android.support.v4.app.NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(msg.text);
            // The big title is msg.title itself, not the app_name fallback used for the content
            // title.
            bigTextStyle.setBigContentTitle(msg.title);
            xBuilder.setStyle(bigTextStyle);
        }
        // notifyId must parse as an int, or the notification is not posted. Posting again with
        // the same id replaces the earlier notification.
        try {
            mNotificationManager.notify(Integer.parseInt(pushObject.notifyId), xBuilder.build());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Log.e("push", "发送通知");
    }

    /**
     * 判断程序是否在前台运行
     * 前台应用包名等于当前应用包名
     */
    private boolean isAppForeground(Context context) {
        // Reads the top activity of the first running task and compares its package with this
        // app's; an empty task list, a null component or any other exception leaves the result
        // false.
        boolean isForeground = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            String currentPackageName = cn.getPackageName();
            if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getPackageName())) {
                isForeground = true;
            }
        } catch (Exception e) {

        }
        return isForeground;
    }

    /**
     * Created at construction with no looper argument, so it posts to the looper of the thread
     * that builds the service.
     */
    private Handler mainHandler = new Handler();
}
