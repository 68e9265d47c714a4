/*
 * Copies one asset file out of the APK to a filesystem path in 8 KB chunks, replacing any file
 * already at target. A missing asset or unwritable target returns false and may leave a partly
 * written file.
 */
package com.yixia.base.utils;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ResourceUtils {

    /**
     * 把 assets 里的文件复制到 target 路径；成功为 true
     */
    public static boolean copyToSdcard(Context context, String assetName, String target) {
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
