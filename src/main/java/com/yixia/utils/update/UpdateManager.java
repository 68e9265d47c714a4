/*
 * Checks a remote endpoint for a newer app build and, when one is found, offers it through a
 * dialog and, outside silent mode, a system notification. checkUpdate sends the request, and its
 * callback compares the returned version with the installed version code before calling
 * showUpdateDialog and, when not silent, showNotification. Tapping the dialog's positive button
 * calls downloadApk. That method either forwards the address to an already bound UpdateService, or
 * stores it in pendingUrl and binds, and the nested connection sends pendingUrl once the service
 * connects. The fields silent, versionCode, pendingUrl, service and serviceBound are shared
 * between these calls and the async callbacks.
 */
package com.yixia.utils.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.example.mp_business.R;
import com.yixia.record.IRecordService;
import com.yixia.base.ConfigHelper;
import com.yixia.base.manager.AppInfo;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.widget.dialog.ConfirmDialog;
import com.yixia.widget.toast.ToastUtils;

public class UpdateManager {
    private String versionName;
    private int versionCode;
    private boolean silent;
    /**
     * Download address waiting for the service connection; downloadApk sets it before binding and
     * onServiceConnected reads it.
     */
    private String pendingUrl;
    /**
     * True from connection until disconnection; decides whether downloadApk calls the service
     * directly or binds first.
     */
    private boolean serviceBound;
    private IRecordService service;
    private UpdateServiceConnection connection;
    private ConfirmDialog dialog;
    private final Application application;

    /**
     * Keeps a reference to the manager and writes its service fields directly from the binder
     * callbacks.
     */
    private static class UpdateServiceConnection implements ServiceConnection {
        UpdateManager manager;

        public UpdateServiceConnection(UpdateManager manager) {
            this.manager = manager;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            manager.service = IRecordService.IRecordServiceStub.asInterface(binder);
            try {
                // Set before the remote call so that, even if notifyStatus throws, later downloads
                // go straight to the service instead of binding again.
                manager.serviceBound = true;
                manager.service.notifyStatus(UpdateService.APKEntity.INS.type, manager.pendingUrl);
            } catch (RemoteException e) {
                Logger.e(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, the next downloadApk stores the address and binds again.
            manager.service = null;
            manager.serviceBound = false;
        }
    }

    public UpdateManager(Application application) {
        this.application = application;
        // One connection object per manager, reused for every bind.
        connection = new UpdateServiceConnection(this);
    }

    public Activity currentActivity() {
        return AppInfo.getInstance().getCurrentActivity();
    }

    /**
     * With silent true, a newer version shows only the dialog, and no "latest version" toast
     * appears otherwise.
     */
    public void checkUpdate(boolean silent) {
        this.silent = silent;
        // If reading the installed version fails, versionCode keeps its previous value (0 on a
        // fresh manager), so any positive remote version counts as newer.
        try {
            versionName = AppInfo.getInstance().getVersionName();
            versionCode = AppInfo.getInstance().getVersionCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The channel string sent depends on the isSchool config flag, which defaults to false.
        ApiFactory.createClient()
                .create(UpdateApi.class)
                .checkUpdate(ConfigHelper.getBoolean("isSchool", false) ? "miaopai_daily" : "vivo")
                .enqueue(new SimpleApiCall() {
                    @Override
                    public void onComplete(Object result) throws Exception {
                        handleResult((UpdateBean) result);
                    }

                    public void handleResult(UpdateBean update) throws Exception  {
                        // The ad flag is stored for every non-null response, whether or not an
                        // update is offered.
                        if(update!=null){
                            com.yixia.base.prefs.ConfigHelper.putBoolean("ad_is_open",update.isADOpen());
                        }
                        if (update != null && isNewerVersion(update.getVer())) {
                            if (!UpdateManager.this.silent) {
                                showUpdateDialog(update);
                                showNotification(update);
                            } else {
                                showUpdateDialog(update);
                            }
                        } else {
                            if (!UpdateManager.this.silent) {
                                ToastUtils.show(R.string.latest_version);
                            }
                        }
                    }
                });
    }

    /**
     * Compares whole integers only. With versionCode 11, "12" gives true and "11" gives false; a
     * dotted string such as "1.2" fails to parse, becomes 0 and gives false.
     */
    private boolean isNewerVersion(String update) {
        int newVersion = 0;
        try {
            newVersion = Integer.parseInt(update);
        } catch (Exception e) {
            // an unparsable version counts as 0
        }

        return newVersion > versionCode;
    }

    private void showUpdateDialog(final UpdateBean update) {
        Activity activity = currentActivity();
        // Without a current activity no dialog appears, and the update is then offered only
        // through the notification, in non-silent mode.
        if (activity != null) {
            ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(
                    activity);
            // A forced update gets no negative button.
            dialog = (update.isForce() ? builder : builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })).setMessage(update.getText()).setPositiveButton("更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Forced dialogs stay open after the tap, so the user cannot get past them.
                    if (!update.isForce()) {
                        dialog.dismiss();
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW).setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        // An empty location from the server falls back to a fixed download
                        // address.
                        if(StringUtils.isNotEmpty(update.getLocation())){
                            downloadApk(update.getLocation());
                        }else{
                            downloadApk("http://www.app.example/download");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtils.show(R.string.install_miaopai_hint);
                }
            }).create();
            // Forced dialogs also ignore back presses and outside touches.
            if (update.isForce()) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
            }
            // Skips showing a window on an activity that is already closing.
            if (!activity.isFinishing() && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void showNotification(UpdateBean bean) {
        @SuppressWarnings("static-access")
        NotificationManager notificationManager = (NotificationManager) application
                .getSystemService(application.NOTIFICATION_SERVICE);
        Intent fallbackIntent = new Intent();
        fallbackIntent.setAction("android.intent.action.VIEW");
        // Uses the same fallback address as the dialog when the location is empty.
        fallbackIntent.setData(Uri.parse(StringUtils.isNotEmpty(bean.getLocation()) ? bean.getLocation() : "http://www.app.example/download"));
        PendingIntent pendingIntent = PendingIntent.getActivity(application, 0, fallbackIntent, 0);
        Notification notification = new Notification(AppInfo.getDrawableId(application, "app_icon"), null,
                System.currentTimeMillis());
        @SuppressLint("NewApi")
        Notification notify = new Notification.Builder(application).setAutoCancel(true)
                .setContentTitle(AppInfo.getString(application, "app_name", new Object[0]) + application.getString(R.string.app_new_version_tips))
                .setContentText(bean.getText()).setContentIntent(pendingIntent)
                .setSmallIcon(AppInfo.getDrawableId(application, "app_icon"))
                .setWhen(System.currentTimeMillis()).setOngoing(true).getNotification();
        // Assigning replaces every flag the builder set, so auto-cancel is the only flag left and
        // the ongoing flag is dropped.
        notify.flags = notify.FLAG_AUTO_CANCEL;
        // A fixed id, so a later check replaces the previous notification instead of adding
        // another.
        notificationManager.notify(432, notify);
    }

    private void downloadApk(String location) throws Exception {
        // Repeated taps before the connection arrives overwrite pendingUrl and call bindService
        // again, so only the latest address is sent on connect.
        if (serviceBound) {
            service.notifyStatus(UpdateService.APKEntity.INS.type, location);
        } else {
            pendingUrl = location;
            Intent intent = new Intent(application, UpdateService.class);
            application.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }
}
