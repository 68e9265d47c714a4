/*
 * Builds a compression job with from and maxSize, and one of the compressTo methods runs it. run
 * calls onStart on the caller's thread. compress and the conversion to Bitmap or ByteBuffer run on
 * a computation thread. Then onComplete or onError, followed by onEnd, is delivered on the main
 * thread.
 */
package com.yixia.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yixia.base.image.callback.BitmapLoadCallback;
import com.yixia.base.image.callback.ByteBufferLoadCallback;
import com.yixia.base.image.callback.LoadCallback;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Compresses a bitmap to JPEG of at most maxSize KB (quality first, then scale) off the main thread; the
 * callback runs on the main thread. The source bitmap is not recycled.
 */
public class ImageCompressor {
    private final Bitmap source;
    private int maxSize;

    private ImageCompressor(Bitmap source) {
        this.source = source;
    }

    public static ImageCompressor from(Bitmap bitmap) {
        return new ImageCompressor(bitmap);
    }

    /** In KB; 0 or less means no limit. */
    public ImageCompressor maxSize(int kb) {
        this.maxSize = kb;
        return this;
    }

    public void compressToBitmap(BitmapLoadCallback callback) {
        run(new Func1<byte[], Bitmap>() {
            @Override
            public Bitmap call(byte[] bytes) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }, callback);
    }

    public void compressToBytes(ByteBufferLoadCallback callback) {
        run(new Func1<byte[], ByteBuffer>() {
            @Override
            public ByteBuffer call(byte[] bytes) {
                return ByteBuffer.wrap(bytes);
            }
        }, callback);
    }

    private <T> void run(final Func1<byte[], T> convert, final LoadCallback<T> callback) {
        // Runs synchronously before the work is scheduled, so onStart always comes before the
        // other callbacks.
        callback.onStart();
        Observable.fromCallable(new Callable<byte[]>() {
            @Override
            public byte[] call() {
                return compress();
            }
        }).map(convert).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T data) {
                        callback.onComplete(data);
                        callback.onEnd();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.onError(throwable);
                        callback.onEnd();
                    }
                });
    }

    private byte[] compress() {
        // The long multiply keeps large KB values from overflowing int; for example, 200 KB gives
        // a limit of 204800 bytes.
        long limit = maxSize * 1024L;
        Bitmap bitmap = source;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            // Tries qualities 90, 70, 50, 30 and 10 in turn; with no limit, the first try at 90 is
            // kept.
            for (int quality = 90; quality >= 10; quality -= 20) {
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if (limit <= 0 || out.size() <= limit) {
                    return finish(bitmap, out);
                }
            }
            // Only when even quality 10 is too big do both sides shrink to 70%, for example
            // 1000x800 to 700x560. The quality loop then starts again at 90.
            int width = (int) (bitmap.getWidth() * 0.7f);
            int height = (int) (bitmap.getHeight() * 0.7f);
            // Once a side would drop below one pixel, the quality-10 bytes are returned even
            // though they exceed the limit.
            if (width < 1 || height < 1) {
                return finish(bitmap, out);
            }
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // Each intermediate scaled bitmap is recycled as soon as it is replaced; the caller's
            // source never is.
            if (bitmap != source) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
    }

    private byte[] finish(Bitmap bitmap, ByteArrayOutputStream out) {
        if (bitmap != source) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
