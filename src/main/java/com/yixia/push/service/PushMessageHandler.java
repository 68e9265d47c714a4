/*
 * Turns incoming push messages into system notifications. handleMessage parses the custom payload,
 * drops messages that fail hasPushError and records the arrival. It then shows a plain
 * notification at once or, for builder_id 2 on Android N and later, first fetches media_attachment
 * with Fresco and shows a picture notification from the main handler. showNotification builds the
 * tap intent and custom layouts and posts under the id taken from notifyId. On N and later every
 * notification joins one group, and its summary is recounted after each post and after each
 * dismissal signalled through the registered delete broadcast.
 */
package com.yixia.push.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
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
import com.facebook.drawee.interfaces.DraweeHierarchy;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.message.UHandler;
import com.umeng.message.entity.UMessage;
import com.yixia.base.BaseApp;
import com.yixia.base.manager.AppInfo;
import com.yixia.base.utils.StringUtils;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.mppush.R;
import com.yixia.router.HomeRouter;
import com.yixia.router.router.YxRouter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class PushMessageHandler implements UHandler {
    private final NotificationManager notificationManager;
    /**
     * Set only on N and later; every notification shares it, so each dismissal sends the same
     * ACTION_NOTIFICATION_DELETE broadcast.
     */
    private PendingIntent deletePendingIntent;
    private final Context context;
    /**
     * Bound to the Looper of the thread that constructs this handler, and that thread must have
     * one; image callbacks post back here so notifications are built on that thread.
     */
    private Handler mainHandler = new Handler();

    public PushMessageHandler(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The delete broadcast and its receiver exist only on N and later, matching where
        // notifications are grouped and the summary is maintained.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            deletePendingIntent = PendingIntent.getBroadcast(context, 2323, new Intent(ACTION_NOTIFICATION_DELETE), 0);
            // receiver is already set here, because Java runs all field initializers before the
            // constructor body, even those written below it.
            this.context.registerReceiver(this.receiver, new IntentFilter(ACTION_NOTIFICATION_DELETE));
        }
    }

    @Override
    public void handleMessage(Context context, UMessage msg) {
        try {
            // msg.custom is the JSON payload; a null result means it failed to parse, and the
            // message is dropped.
            POPushObject po = PushParser.parse(msg.custom);
            Log.e("push", "收到消息");
            if (po == null) {
                return;
            }
            // Unpacks the "type**action**notifyId" string stored in action, so the checks below
            // see the split fields.
            po.init(po.action);
            if (po.hasPushError()) {
                return;
            }
            // Arrival is recorded only for messages that passed the error check.
            DeliverStatistics.getInstance().pushArrive("2", po.taskid,
                    "" + po.type, po.action, po.action, po.action, "4");
            Log.e("push", "push=" + po.toString());
            // Picture mode applies only to builder_id 2 on N and later; every other message gets a
            // plain notification immediately.
            if (msg.builder_id == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Log.e("push", "大图模式");
                if (StringUtils.isNotEmpty(po.media_attachment)) {
                    Uri uri = Uri.parse(po.media_attachment);
                    if (uri != null) {
                        final ImageRequest imageRequest = ImageRequestBuilder
                                .newBuilderWithSource(uri)
                                .setProgressiveRenderingEnabled(true)
                                .build();
                        // Fetches and decodes the image through Fresco's pipeline; the subscriber
                        // below reacts with either a bitmap or a failure.
                        DataSource<CloseableReference<CloseableImage>> dataSource =
                                Fresco.getImagePipeline().fetchDecodedImage(
                                        imageRequest, context);
                        dataSource.subscribe(new BaseBitmapDataSubscriber() {

                            @Override
                            public void onNewResultImpl(@Nullable final Bitmap bitmap) {
                                Log.e("MM", "bitmap即为下载所得图片");
                                // The pipeline releases its bitmap once this callback returns, so
                                // a private copy is handed to the handler.
                                final Bitmap copy = bitmap == null ? null : bitmap.copy(
                                        bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                                // Posting hands the work to mainHandler's thread, since
                                // CallerThreadExecutor runs this callback on whichever thread
                                // delivered the result.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null == copy) {
                                            showNotification(context, msg, po, copy, false);
                                        } else {
                                            showNotification(context, msg, po, copy, true);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailureImpl(DataSource dataSource) {
                                // No cleanup required here.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A failed download still produces a notification, in the
                                        // plain style.
                                        showNotification(context, msg, po, null, false);
                                    }
                                });
                            }
                        }, CallerThreadExecutor.getInstance());

                        GenericDraweeHierarchyBuilder builder =
                                new GenericDraweeHierarchyBuilder(context.getResources())
                                        .setFadeDuration(300)
                                        .setProgressBarImage(new ProgressBarDrawable());
                        DraweeHierarchy hierarchy = builder.build();
                        DraweeHolder holder = DraweeHolder.create(hierarchy, context);
                        PipelineDraweeControllerBuilder newBuilder = Fresco.newDraweeControllerBuilder()
                                .setOldController(holder.getController());
                        PipelineDraweeController controller = (PipelineDraweeController) newBuilder
                                .setImageRequest(imageRequest).build();
                        controller.onClick();

                    } else {
                        showNotification(context, msg, po, null, false);
                    }
                }
            } else {//普通模式
                Log.e("MM", "普通模式");
                showNotification(context, msg, po, null, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the tap intent, then the notification: the app icon, a title that falls back to the
     * app_name string, and the text. It adds custom layouts when isBigMode is true or a big-text
     * style otherwise, posts under notifyId and then refreshes the group summary.
     */
    private void showNotification(Context context, UMessage msg, POPushObject po, Bitmap bitmap, boolean isBigMode) {
        if (null == msg || null == po) {
            return;
        }

        Intent toMainActivity = null;
        YxRouter yxRouter = new YxRouter();
        HomeRouter router = null;
        boolean isForeground = isAppForeground(context.getApplicationContext());
        boolean isPlaying = false;
        // The three branches build the router identically; isPlaying is true only when the app is
        // in the foreground and AppInfo has a current activity, and otherwise the intent gets
        // FLAG_ACTIVITY_NEW_TASK.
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

        if (!isPlaying) {
            toMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        toMainActivity.putExtra("umeng", true);
        toMainActivity.putExtra("type", po.type);
        toMainActivity.putExtra("taskid", po.taskid);
        toMainActivity.putExtra("notifyId", po.notifyId);
        toMainActivity.putExtra("action", po.action);
        toMainActivity.putExtra("isServerPush", true);
        // Unlike the tap path in PushDispatchActivity, the raw message JSON also travels here as
        // an extra.
        toMainActivity.putExtra("umengmsg", msg.getRaw().toString());
        // A random request code keeps each PendingIntent distinct. PendingIntents are matched
        // without comparing extras, so a shared code with FLAG_UPDATE_CURRENT would rewrite the
        // extras of an earlier notification still on screen.
        Random random = new Random(System.nanoTime());
        int requestCode = random.nextInt();
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), requestCode, toMainActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        //创建通知并显示
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setSmallIcon(AppInfo.getDrawableId(context, "app_icon"));
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), AppInfo.getDrawableId(context, "app_icon")));
        if (StringUtils.isNotEmpty(msg.title)) {
            builder.setContentTitle(msg.title);
        } else {
            builder.setContentTitle(AppInfo.getStringByName(context, "app_name"));
        }
        builder.setContentText(msg.text);
        builder.setAutoCancel(true);
        builder.setTicker(msg.text);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setContentIntent(pendingIntent);
        // The collapsed custom view is used only on N and later in picture mode. The title-less
        // layout is chosen when the title is empty or equals the app name; a message titled with
        // the app_name string, for example, shows only image, text and time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isBigMode) {//显示大图1
            RemoteViews contentView = null;
            if (StringUtils.isEmpty(msg.title)
                    || AppInfo.getStringByName(context, "app_name").equals(msg.title)) {
                contentView = new RemoteViews(AppInfo.getPackageName(),
                        R.layout.remote_view1_notitle_bobo);
                contentView.setImageViewBitmap(R.id.notification_large_icon, bitmap);
                contentView.setTextViewText(R.id.notification_text, msg.text);
                // The play icon stays visible only for type 12; every other type hides it.
                if (po.type != 12) {
                    contentView.setViewVisibility(R.id.img_play, View.GONE);
                }
            } else {
                contentView = new RemoteViews(AppInfo.getPackageName(),
                        R.layout.remote_view1_title_bobo);
                contentView.setTextViewText(R.id.notification_title, msg.title);
                contentView.setImageViewBitmap(R.id.notification_large_icon, bitmap);
                contentView.setTextViewText(R.id.notification_text, msg.text);
                if (po.type != 12) {
                    contentView.setViewVisibility(R.id.img_play, View.GONE);
                }
            }
            // The layout shows the posting time as hours and minutes in the default locale, for
            // example 09:05.
            Date dt = new Date();
            SimpleDateFormat ft = new SimpleDateFormat("HH:mm");
            final String strTime = ft.format(dt);
            contentView.setTextViewText(R.id.time, strTime);
            builder.setContent(contentView);
            builder.setCustomContentView(contentView);
        }
        // Above API 16 the expanded view is either the picture layout, with the bitmap as
        // background, or a big-text style showing the full text and title.
        if (Build.VERSION.SDK_INT > 16 && isBigMode) {//显示大图2
            RemoteViews bigContentView = null;
            bigContentView = new RemoteViews(AppInfo.getPackageName(),
                    R.layout.remote_view2_bobo);
            bigContentView.setImageViewBitmap(R.id.bg, bitmap);
            bigContentView.setTextViewText(R.id.content, msg.text);
            if (po.type != 12) {
                bigContentView.setViewVisibility(R.id.img_play, View.GONE);
            }
            builder.setCustomBigContentView(bigContentView);
        } else if (Build.VERSION.SDK_INT > 16 && !isBigMode) {//普通模式
            NotificationCompat.BigTextStyle big = new NotificationCompat.BigTextStyle();
            big.bigText(msg.text);
            big.setBigContentTitle(msg.title);
            builder.setStyle(big);
        }

        // Joining one group lets updateSummaryNotification count and summarize these posts; the
        // delete intent reports each dismissal back to receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setDeleteIntent(deletePendingIntent);
            builder.setGroup(context.getPackageName() + ".notify.group");
        }

        Notification notification = builder.build();

        // notifyId is known to parse, since hasPushError rejected any other value. A later push
        // with the same notifyId replaces this notification instead of adding one.
        notificationManager.notify(Integer.parseInt(po.notifyId), notification);

        Log.e("push", "发送通知");

        // update the group summary to reflect changed state
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Errors while refreshing the summary are swallowed; the notification itself is
            // already posted.
            try {
                updateSummaryNotification(context);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Compares the package of the top activity in the first running task with AppInfo's package;
     * any exception, such as an empty task list, yields false.
     */
    private boolean isAppForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
            String currentPackageName = cinfo.topActivity.getPackageName();
            if (TextUtils.isEmpty(currentPackageName)) {
                return false;
            }
            if (currentPackageName.equals(AppInfo.getPackageName())) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {

        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private int getActiveNotificationCount() {
        // Counts this app's active notifications, leaving out the group summary: 3 active
        // including the summary gives 2, while 3 without it gives 3.
        StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
        for (StatusBarNotification notification : activeNotifications) {
            if (notification.getId() == SUMMARY_ID) {
                return activeNotifications.length - 1;
            }
        }

        return activeNotifications.length;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void updateSummaryNotification(Context context) {
        // When more than one notification is counted, the summary is posted or refreshed with the
        // count in its text. At 1 or 0 the summary is cancelled, for example after dismissing down
        // to a single notification.
        int notificationCount = getActiveNotificationCount();
        if (notificationCount > 1) {
            String contentText = context.getString(R.string.notification_summary_content, notificationCount);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder
                    .setSmallIcon(AppInfo.getDrawableId(context, "app_icon"))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .setSummaryText(contentText))
                    .setGroup(context.getPackageName() + ".notify.group")
                    .setGroupSummary(true);
            Notification notification = notificationBuilder.build();
            notificationManager.notify(SUMMARY_ID, notification);
        } else {
            notificationManager.cancel(SUMMARY_ID);
        }
    }

    /**
     * Action of the broadcast sent by deletePendingIntent and received by receiver.
     */
    private static final String ACTION_NOTIFICATION_DELETE = "ACTION_NOTIFICATION_DELETE";

    /**
     * Fixed notification id reserved for the group summary, so posting it again replaces the
     * earlier summary and getActiveNotificationCount can exclude it.
     */
    private static final int SUMMARY_ID = 403580945;

    /**
     * Fires when a notification carrying deletePendingIntent is dismissed, so the summary count
     * drops or the summary is removed.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    updateSummaryNotification(context);
                } catch (Exception e) {

                }
            }
        }
    };
}
