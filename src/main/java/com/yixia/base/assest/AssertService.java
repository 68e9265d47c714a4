/*
 * Started service that does its work on a new thread and stops itself when done. It clears the
 * theme download directory when the installed version code is newer than the saved one and the
 * version name without dots is below 531, then saves the new code. After that it copies the
 * bundled theme assets into that directory through ThemeAssetCopier.
 */
package com.yixia.base.assest;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.yixia.base.prefs.ConfigHelper;
import com.yixia.base.utils.FileUtils;

import java.io.File;

public class AssertService extends Service implements Runnable {
    /**
     * True from onCreate until run ends.
     */
    private static boolean run = false;
    @Override
    public void onCreate() {
        super.onCreate();
        run = true;
        new Thread(this).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null, so this service can only be started.
        return null;
    }

    @Override
    public void run() {
        File dir = FileUtils.getThemeDownloadDirectory(getApplication());
        try {
            final PackageInfo info =
                    getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            final String version = info.versionName;
            final int cv = info.versionCode;
            int ov = ConfigHelper.getInt(this, "THEME_VERSION", "theme_current_version", 0);
            try {
                // For example, "5.2.1" becomes 521, which is below 531; a name containing letters
                // makes parseInt throw, which is caught below, so nothing is cleared.
                String verByIndex = version.replace(".", "");
                if (ov < cv && Integer.parseInt(verByIndex) < 531) {
                    if (dir.exists()) {
                        try {
                            FileUtils.deleteDir(dir);
                        } catch (Exception ignored) {
                        }
                    }
                    // Saved only when the clear branch runs.
                    ConfigHelper.putInt(this, "THEME_VERSION", "theme_current_version", cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // Runs even if the version check failed; OutOfMemoryError is caught too, so run still
            // reaches stopSelf.
            ThemeAssetCopier.copyThemeAssets(getApplication(), dir);
        } catch (OutOfMemoryError | Exception ignored) {
        }

        run = false;
        stopSelf();
    }
}
