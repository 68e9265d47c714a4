/*
 * Image helpers for the shooting module. Path-to-Uri conversion and Fresco SimpleDraweeView
 * display forward to PhotoUtils under several names, saveBitmap writes a JPEG itself, and scanFile
 * asks PhotoUtils to tell the media scanner about a path.
 */
package com.yixia.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.utils.PhotoUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍摄模块的图片文件工具，显示交给 PhotoUtils
 */
public class MediaFileUtil {

    /**
     * getUri, toFileUri and toImageUri all resolve through the same PhotoUtils.getFileUri.
     */
    public static Uri getUri(String path) {
        return toFileUri(path);
    }

    public static Uri toFileUri(String path) {
        return PhotoUtils.getFileUri(path);
    }

    public static Uri toImageUri(String path) {
        return PhotoUtils.getFileUri(path);
    }

    public static void displayImage(SimpleDraweeView view, Uri uri, int width, int height) {
        PhotoUtils.setImage(view, uri, width, height);
    }

    public static void displayImage(SimpleDraweeView view, Uri uri, int width, int height, boolean localThumbnail,
                                    int priority) {
        PhotoUtils.setImage(view, uri, width, height, localThumbnail, priority);
    }

    /**
     * Without a priority this behaves the same as displayImage with the same arguments.
     */
    public static void loadImage(SimpleDraweeView view, Uri uri, int width, int height) {
        PhotoUtils.setImage(view, uri, width, height);
    }

    public static void loadImage(SimpleDraweeView view, Uri uri, int width, int height, int priority) {
        PhotoUtils.setImage(view, uri, width, height, priority);
    }

    /**
     * 存成 JPEG；成功为 true
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        // A null path or bitmap returns false before any file is touched.
        if (path == null || bitmap == null) {
            return false;
        }
        // Missing parent folders are made first so FileOutputStream can open a path in a new
        // folder; a bare file name has no parent and skips this.
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // try-with-resources closes the stream on every path; quality is 90 of 100, and any
        // exception, such as the file not opening, turns into false.
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }

    public static void scanFile(Context context, String path) {
        PhotoUtils.notifyMediaScanner(context, path);
    }
}
