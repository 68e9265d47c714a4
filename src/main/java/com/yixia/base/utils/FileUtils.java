/*
 * Finds the app's cache and files directories and offers null-tolerant helpers to test, delete,
 * recursively remove and copy files. Every cache path comes from getCacheDir, so it lands on
 * external app storage when available and falls back to the internal cache otherwise. The getters
 * that create folders call mkdirs and ignore its result.
 */
package com.yixia.base.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件与缓存目录。缓存目录优先用外部存储上的应用目录，没有时用内部缓存目录。
 */
public class FileUtils {

    public static File getCacheDir(Context context) {
        // getExternalCacheDir returns null when shared storage is unavailable, which triggers the
        // internal fallback.
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * 缓存目录下的子目录（不创建）
     */
    public static File getCacheDiskPath(Context context, String name) {
        return new File(getCacheDir(context), name);
    }

    public static File getCacheDiskPathAll(Context context) {
        return getCacheDir(context);
    }

    /**
     * 缓存目录下的子目录路径，目录不存在时创建
     */
    public static String getCacheDirectory(Context context, String name) {
        File dir = new File(getCacheDir(context), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static File getThemeDownloadDirectory(Context context) {
        // Lives under getFilesDir rather than the cache root, so the external/internal cache
        // choice does not affect it.
        File dir = new File(context.getFilesDir(), "theme");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getVideoP2pDownloadDirectory(Context context) {
        File dir = new File(getCacheDir(context), "preload");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean checkFile(File file) {
        return file != null && file.exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }

    /**
     * 删除文件或整个目录
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // Children go first because File.delete fails on a non-empty directory. For a plain file,
        // listFiles gives null and only the file itself is deleted. Only the top-level delete
        // decides the result.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    /**
     * 复制文件；deleteSource 为 true 时复制后删除源文件
     */
    public static boolean copyFile(String from, String to, boolean deleteSource) {
        File source = new File(from);
        if (!source.exists()) {
            return false;
        }
        // The target is created or truncated. On any exception false is returned, and whatever was
        // already written stays at the target.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return false;
        }
        // Reached only after the copy finished without an exception.
        if (deleteSource) {
            source.delete();
        }
        return true;
    }
}
