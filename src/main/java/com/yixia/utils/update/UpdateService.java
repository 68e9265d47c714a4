/*
 * Exposes an IRecordService binder in which only notifyStatus does anything. When the status
 * equals APKEntity.INS's type and the detail text is present, that detail is taken as a URL and
 * queued as an apk download with the system DownloadManager. The other binder calls do nothing,
 * and start always reports false.
 */
package com.yixia.utils.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.yixia.record.ICallback;
import com.yixia.record.IRecordService;

/**
 * Bound by UpdateManager: notifyStatus(APKEntity type, url) downloads that apk through the
 * system download manager, whose notification opens it for install when done.
 */
public class UpdateService extends Service {

    /**
     * Maps a kind of apk to the integer a client passes as the status of notifyStatus; INS is 1.
     */
    public enum APKEntity {
        INS(1);

        public final int type;

        APKEntity(int type) {
            this.type = type;
        }
    }

    private final IRecordService.IRecordServiceStub binder = new IRecordService.IRecordServiceStub() {
        @Override
        public boolean start(String recorderName) {
            return false;
        }

        @Override
        public void registerCallback(ICallback callback) {
        }

        @Override
        public void unregisterCallback(ICallback callback) {
        }

        @Override
        public void notifyStatus(int status, String detail) {
            // Any other status, or a null detail, is ignored, so no download is started without a
            // URL.
            if (status == APKEntity.INS.type && detail != null) {
                download(detail);
            }
        }
    };

    private void download(String url) {
        // Each download is saved as update.apk in this app's own external Downloads folder and is
        // typed as an Android package.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
