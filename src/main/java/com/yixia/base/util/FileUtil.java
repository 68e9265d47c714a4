/*
 * Path helpers for the shooting module that forward to FileUtils, plus the app's private files
 * directory and a "resource" folder under it.
 */
package com.yixia.base.util;

import android.content.Context;

import com.yixia.base.utils.FileUtils;

import java.io.File;

/**
 * 拍摄模块的文件工具，交给 FileUtils
 */
public class FileUtil {

    public static boolean exists(String path) {
        return FileUtils.exists(path);
    }

    public static boolean delete(String path) {
        // A null path returns false without reaching FileUtils.
        return path != null && FileUtils.deleteDir(new File(path));
    }

    /**
     * 路径最后一段
     */
    public static String getFileName(String path) {
        // Null gives the empty string; "/a/b/c.mp4" gives "c.mp4".
        return path == null ? "" : new File(path).getName();
    }

    /**
     * 应用私有目录（不随缓存清理）
     */
    public static File getAppDir(Context context) {
        return context.getFilesDir();
    }

    public static File getCacheDir(Context context) {
        return FileUtils.getCacheDir(context);
    }

    /**
     * 拍摄素材目录
     */
    public static String getResourceDir(Context context) {
        // Created on first use under getFilesDir; the absolute path is returned whether or not
        // mkdirs succeeded.
        File dir = new File(getAppDir(context), "resource");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
