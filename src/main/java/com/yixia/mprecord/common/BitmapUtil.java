package com.yixia.mprecord.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.util.LruCache;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Bitmaps of the record screens: frames taken from videos, rotation, and a small cache of decoded
 * files that is emptied whenever a record screen comes back.
 */
public class BitmapUtil {
    private static final LruCache<String, Bitmap> cache = new LruCache<>(8);

    /**
     * Saves a still of the video at coverPath as a jpg sized width x height and returns its path.
     */
    public static String extractCover(String videoPath, int width, int height) {
        return saveFirstFrame(videoPath, width, height);
    }

    /**
     * Writes the first frame of the video, scaled to width x height, beside it as ".jpg" and
     * returns that path; "" when no frame can be read.
     */
    public static String saveFirstFrame(String videoPath, int width, int height) {
        Bitmap frame = decodeFile(videoPath);
        if (frame == null) {
            return "";
        }
        if (width > 0 && height > 0) {
            frame = Bitmap.createScaledBitmap(frame, width, height, true);
        }
        String path = isSupported(videoPath)
                ? videoPath.substring(0, videoPath.length() - 4) + ".jpg"
                : videoPath.replace(".mp4", ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The picture in a file; for a video, its first frame. Null when it can't be read.
     */
    public static Bitmap decodeFile(String path) {
        Bitmap bitmap = cache.get(path);
        if (bitmap != null) {
            return bitmap;
        }
        if (isSupported(path)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                bitmap = retriever.getFrameAtTime(0);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        } else {
            bitmap = BitmapFactory.decodeFile(path);
        }
        if (bitmap != null) {
            cache.put(path, bitmap);
        }
        return bitmap;
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The device orientation at recording (degrees, or -1 when lying flat) snapped to the nearest
     * quarter turn: 80 gives 90, 350 gives 0, -1 gives 0.
     */
    public static int getRotationDegrees(int orientation) {
        if (orientation < 0) {
            return 0;
        }
        return ((orientation + 45) / 90 % 4) * 90;
    }

    /**
     * Videos the editor reads: mp4, 3gp and mov files.
     */
    public static boolean isSupported(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        return lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mov");
    }

    public static void clearCache(Context context) {
        cache.evictAll();
    }

    public static void onActivityResume(Context context) {
        clearCache(context);
    }
}
