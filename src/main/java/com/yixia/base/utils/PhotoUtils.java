/*
 * Wraps Fresco for the app. It builds Uris from addresses, file paths and resource ids, binds them
 * to SimpleDraweeView through the setImage overloads, and fetches decoded bitmaps with loadImage.
 * Every setImage overload ends in the six-argument version, which builds its request with
 * buildRequest. That version reports failures to the one listener stored by
 * registerLoadimageListener. initFresco must run before the others, since each goes through
 * Fresco's global pipeline.
 */
package com.yixia.base.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * 通过 Fresco 的 SimpleDraweeView 加载图片。
 * 参数 priority 是 Fresco Priority 的序号：0 低、1 中、2 高；宽高大于 0 时按该尺寸缩小解码。
 */
public class PhotoUtils {

    /**
     * 图片加载结束时的上报：failed 为 true 表示这次加载失败了
     */
    public interface ILoadImageFail {
        /**
         * loadTime is milliseconds since the request started. errorType is whatever the caller
         * passes, and setImage always passes 1.
         */
        void onLoadImageFail(boolean failed, String url, long loadTime, int errorType, String errorMessage);
    }

    /**
     * loadImage 的结果。onNewResult 返回 false 时，位图结果再交给 onLoaded。
     */
    public interface OnLoadListener {
        /**
         * Return true to handle the finished result yourself. onLoaded is then skipped, and this
         * code never fetches or closes the result.
         */
        boolean onNewResult(Context context, Uri uri, DataSource<CloseableReference<CloseableImage>> dataSource);

        void onLoaded(Context context, Uri uri, Bitmap bitmap);

        void onFailure(Context context, Uri uri, Throwable throwable);
    }

    /**
     * Static and single-slot: a new registration replaces the previous one, and null turns failure
     * reporting off.
     */
    private static ILoadImageFail loadImageFail;

    public static void initFresco(Context context, boolean debug) {
        Fresco.initialize(context);
        // Debug only lowers Fresco's own log threshold to VERBOSE; it does not change loading.
        if (debug) {
            com.facebook.common.logging.FLog.setMinimumLoggingLevel(com.facebook.common.logging.FLog.VERBOSE);
        }
    }

    public static void registerLoadimageListener(ILoadImageFail listener) {
        loadImageFail = listener;
    }

    /**
     * 空串或 null 得到空 Uri
     */
    public static Uri getUri(String url) {
        return Uri.parse(url == null ? "" : url);
    }

    /**
     * A file's path, or its file:// URL (as ShareHelper passes a saved picture)
     */
    public static Uri getFileUri(String path) {
        if (path != null && path.startsWith("file://")) {
            return Uri.parse(path);
        }
        // A null path becomes a Uri for an empty file path, not a null Uri.
        return Uri.fromFile(new File(path == null ? "" : path));
    }

    public static Uri getResUri(int resId) {
        // Yields a Uri in Fresco's local-resource scheme whose path is the numeric id, so Fresco
        // loads it from app resources.
        return new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(resId)).build();
    }

    public static void setImage(SimpleDraweeView view, String url) {
        // The short overloads default to no resizing, no local thumbnail and MEDIUM priority.
        setImage(view, getUri(url), 0, 0, false, Priority.MEDIUM.ordinal());
    }

    public static void setImage(SimpleDraweeView view, Uri uri) {
        setImage(view, uri, 0, 0, false, Priority.MEDIUM.ordinal());
    }

    public static void setImage(SimpleDraweeView view, String url, int priority) {
        setImage(view, getUri(url), 0, 0, false, priority);
    }

    public static void setImage(SimpleDraweeView view, String url, int width, int height) {
        setImage(view, getUri(url), width, height, false, Priority.MEDIUM.ordinal());
    }

    public static void setImage(SimpleDraweeView view, Uri uri, int width, int height) {
        setImage(view, uri, width, height, false, Priority.MEDIUM.ordinal());
    }

    public static void setImage(SimpleDraweeView view, Uri uri, int width, int height, int priority) {
        setImage(view, uri, width, height, false, priority);
    }

    /**
     * localThumbnail：本地视频文件先显示系统缩略图
     */
    public static void setImage(SimpleDraweeView view, Uri uri, int width, int height, boolean localThumbnail,
                                int priority) {
        if (view == null) {
            return;
        }
        // Captured before building so the failure callback can report the requested address. A
        // null uri reports an empty string and puts a null request on the view.
        final String url = uri == null ? "" : uri.toString();
        final long start = SystemClock.elapsedRealtime();
        // Passing the view's current controller lets Fresco reuse it instead of building a fresh
        // one for each bind.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(uri == null ? null : buildRequest(uri, width, height, localThumbnail, priority))
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (loadImageFail != null) {
                            // Only failures are reported here, with failed true, error type 1, the
                            // time elapsed since start, and the throwable's message or an empty
                            // string.
                            loadImageFail.onLoadImageFail(true, url, SystemClock.elapsedRealtime() - start, 1,
                                    throwable == null ? "" : String.valueOf(throwable.getMessage()));
                        }
                    }
                })
                .build();
        view.setController(controller);
    }

    public static ImageRequest buildRequest(Uri uri, int width, int height) {
        return buildRequest(uri, width, height, false, Priority.MEDIUM.ordinal());
    }

    private static ImageRequest buildRequest(Uri uri, int width, int height, boolean localThumbnail, int priority) {
        // The priority ordinal is clamped into the enum's range, so 5 maps to HIGH and -3 to LOW
        // instead of throwing.
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setLocalThumbnailPreviewsEnabled(localThumbnail)
                .setRequestPriority(Priority.values()[Math.max(0, Math.min(priority, Priority.values().length - 1))]);
        // Both sides must be positive. A 0 or a negative value in either keeps the image at its
        // full decoded size.
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        return builder.build();
    }

    /**
     * 取解码后的图片，回调在主线程
     */
    public static void loadImage(final Context context, final Uri uri, ImageRequest request,
                                 final OnLoadListener listener) {
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, context);
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> source) {
                // Intermediate results of a progressive load are ignored; only the final one
                // reaches the listener.
                if (!source.isFinished() || listener == null) {
                    return;
                }
                if (listener.onNewResult(context, uri, source)) {
                    return;
                }
                CloseableReference<CloseableImage> ref = source.getResult();
                try {
                    // Only static bitmaps are delivered. Other image types get no onLoaded call.
                    if (ref != null && ref.get() instanceof CloseableBitmap) {
                        listener.onLoaded(context, uri, ((CloseableBitmap) ref.get()).getUnderlyingBitmap());
                    }
                } finally {
                    // The bitmap is backed by this reference, which is closed once onLoaded
                    // returns, so it must not be kept. A listener that needs it later should copy
                    // it.
                    CloseableReference.closeSafely(ref);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                if (listener != null) {
                    listener.onFailure(context, uri, source.getFailureCause());
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * 让相册看到新文件
     */
    public static void notifyMediaScanner(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
