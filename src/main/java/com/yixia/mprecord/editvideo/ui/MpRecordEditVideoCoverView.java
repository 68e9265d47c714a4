/*
 * Shows a cover-picking strip: six thumbnails sampled across the edit sequence's clips fill a
 * track, and a square preview box slides along it under the finger, showing the frame at the
 * matching time. setData runs extractThumbnails on an RxJava IO thread. Then, on the main thread,
 * it lays the bitmaps into coverContainer and shows the frame at time 0 from the edit callback.
 * Touches on the strip go through a GestureDetector whose listener holds this view weakly, and
 * both down and scroll events call updatePreview, which moves the box and maps its left edge to a
 * time. initViews must run before setData and before any touch, since it creates the views, sizes
 * and detector they use.
 */
package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ScreenUtil;
import com.yixia.mprecord.R;
import com.yixia.mprecord.common.BitmapUtil;
import com.yixia.mprecord.record.manager.MpRecordMedia;
import com.yixia.videoedit.assist.ClipInfo;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MpRecordEditVideoCoverView extends MpRecordEditVideoBaseView implements View.OnTouchListener {

    private RelativeLayout previewLayout;

    /**
     * Side length in pixels of each thumbnail and of the preview box; one sixth of trackWidth, so
     * six thumbnails exactly fill the track.
     */
    protected int itemSize;
    /**
     * Screen width less 30 dp; updatePreview treats the track as starting 15 dp from the left
     * edge.
     */
    private int trackWidth;
    private GestureDetector gestureDetector;

    private RelativeLayout.LayoutParams previewParams;
    private ImageView previewImage;
    private LinearLayout coverContainer;
    private MpRecordMedia media;
    private int screenWidth;


    public MpRecordEditVideoCoverView(Context context, EditCallback listener) {
        super(context, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mprecord_editvideo_cover_view;
    }

    /**
     * Filled by extractThumbnails on the IO thread and read by setImages on the main thread after
     * completion; entries are only appended or trimmed from the front.
     */
    ArrayList<Bitmap> thumbnails = new ArrayList<>();

    /**
     * Returns up to count bitmaps spread across every clip of the sequence, each rotated by
     * rotation degrees. Any exception or OutOfMemoryError stops extraction, and the list gathered
     * so far is returned.
     */
    public ArrayList<Bitmap> extractThumbnails(String videoPath, int count, int rotation) {
        try {
            Bitmap testbitmap = BitmapUtil.decodeFile(videoPath);
            int height;
            int width;
            // Frame size comes from decoding videoPath as an image; if that yields null, 368 by
            // 640 is used.
            if (testbitmap != null) {
                height = testbitmap.getHeight();
                width = testbitmap.getWidth();
            } else {
                width = 368;
                height = 640;
            }

            float offset;
            // Frames wider than tall use offset 0; otherwise offset is half the height-width gap
            // as a fraction of height, e.g. 640 by 368 gives (640-368)/1280 = 0.2125.
            if (height < width) {
                offset = 0;
            } else {
                offset = ((float) height - (float) width) / (height * 2.0f);
            }

            ClipInfo clipInfo = new ClipInfo(YXVideoEditInterface.getInstance());

            // Four bytes per pixel for the ARGB_8888 bitmaps made below; one buffer is reused for
            // every frame.
            byte[] frameBuffer = new byte[height * width * 4];
            int[] returnArray = new int[2];


            for (int i = 0; i < clipInfo.getClipNumbers(); i++) {
                float in = clipInfo.getClipTrimIn(i);
                float out = clipInfo.getClipTrimOut(i);
                // The trimmed length in seconds is scaled to microseconds, so 2.7 s becomes
                // 2,700,000.
                long totalTime = (long) ((out - in) * 1000 * 1000);
                // Each clip's share of count follows its share of the sequence duration,
                // truncated: a 3 s clip in a 10 s sequence with count 6 gets 1.8, so 1. A share of
                // zero is raised to 1.
                int clipcount = (int) ((out - in) / YXVideoEditInterface.getInstance().getSequenceDuration() * count);
                if (clipcount == 0) {
                    clipcount = 1;
                }
                if (i == clipInfo.getClipNumbers() - 1) {
                    //从第一段视频到倒数第二段视频的累加值
                    clipcount = count - thumbnails.size();
                }
                // With totalTime 2,700,000 µs and 3 thumbnails, samples fall 900,000 µs apart.
                long interval = totalTime / clipcount;
                // The first sample is taken 100 µs after the trim-in point.
                long thumbnailTime = (long) (in * 1000 * 1000) + 100;
                String filePath = clipInfo.getClipFilePath(i);
                // The getter is opened per clip with the frame size and released in the finally
                // block even when a frame fails.
                YXVideoEditInterface.getInstance().initThumbnailGetter(filePath, width, height);
                try {
                for (int j = 0; j < clipcount; j++) {
                    YXVideoEditInterface.getInstance().getPartialThumbnail(frameBuffer, returnArray, thumbnailTime, offset, 1);

                    // The bitmap takes the width and height the native call writes into
                    // returnArray, not the decoded frame size.
                    Bitmap bitmap = Bitmap.createBitmap(returnArray[0], returnArray[1], Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frameBuffer).position(0));
                    bitmap = BitmapUtil.rotate(bitmap, rotation);

                    thumbnails.add(bitmap);
                    thumbnailTime = thumbnailTime + interval;

                }
                } finally {
                YXVideoEditInterface.getInstance().releaseThumbnailGetter();
                }
            }

            // When the clip shares add up past count, entries at the front are dropped so only the
            // last count remain.
            if (thumbnails.size() > count) {
                int i = thumbnails.size() - count;
                for (int j = 0; j < i; j++) {
                    thumbnails.remove(0);
                }
            }

        } catch (Exception | OutOfMemoryError e) {
        }

        return thumbnails;
    }

    @Override
    public void initViews() {

        screenWidth = ScreenUtil.getScreenWidth(context);
        trackWidth = ScreenUtil.getScreenWidth(context) - DensityUtil.dp2px(30);
        itemSize = trackWidth / 6;

        coverContainer = (LinearLayout) findChildView(R.id.ll_cover);


        previewLayout = (RelativeLayout) findChildView(R.id.rl_pre);

        previewImage = (ImageView) findChildView(R.id.iv_preview);

        // The preview box is made an itemSize square so it matches one thumbnail.
        previewParams = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
        previewParams.width = itemSize;
        previewParams.height = itemSize;

        previewLayout.setLayoutParams(previewParams);


        coverContainer.setOnTouchListener(this);

        // The listener gets a weak reference so the detector does not keep this view reachable.
        gestureDetector = new GestureDetector(getContext(), new CoverGestureListener(this));

    }

    @Override
    public void bindData() {

    }

    @Override
    public void setData(final String videoPath, final MpRecordMedia mediaInfo) {
        this.media = mediaInfo;
        // duration is media.duration divided by 1000; updatePreview scales the box position into
        // this range.
        duration = media.duration / 1000f;
        Observable<Integer> observable = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {

                // Six matches the six itemSize slots across the track.
                extractThumbnails(videoPath, 6, BitmapUtil.getRotationDegrees(mediaInfo.mVideoRotation));

                subscriber.onNext(1);
                subscriber.onCompleted();


            }
        });

        Subscriber<Integer> subscriber = new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

                // Runs on the main thread after extraction has returned, so the whole list is
                // shown at once.
                setImages(thumbnails);

                Bitmap bitmap = listener.captureFrame(0);

                previewImage.setBackground(new BitmapDrawable(bitmap));

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Integer integer) {

            }
        };


        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);


    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * Replaces the strip contents with one itemSize square, center-cropped ImageView per bitmap,
     * in list order.
     */
    public void setImages(ArrayList<Bitmap> thumbnails) {

        coverContainer.removeAllViews();

        for (Bitmap bitmap : thumbnails) {

            ImageView imageView = new ImageView(context);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            imageView.setImageBitmap(bitmap);

            coverContainer.addView(imageView, layoutParams);
        }

    }

    float duration = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.i("zhangsan", "------->onTouch");
        // onDown always returns true, so the down event is consumed and the strip keeps receiving
        // the move events that drive onScroll.
        return gestureDetector != null && gestureDetector.onTouchEvent(event);
    }

    /**
     * Centers the box on x, clamps it to the track, then asks the callback for the frame at the
     * matching time. Example at 3 px per dp on a 1080 px screen: trackWidth 990, box 165, x = 1050
     * gives 968, clamped to 990 - 165 + 45 = 870, time 870 * duration / 990. Any exception is
     * swallowed.
     */
    private void updatePreview(float x) {
        try {
            float preX = x - (previewLayout.getWidth() / 2);

            if (preX < DensityUtil.dp2px(15)) {
                preX = DensityUtil.dp2px(15);
            } else if (preX > trackWidth - previewLayout.getWidth() + DensityUtil.dp2px(15)) {
                preX = trackWidth - previewLayout.getWidth() + DensityUtil.dp2px(15);
            }

            if (previewParams != null) {

                previewParams.leftMargin = (int) preX;
                previewLayout.setLayoutParams(previewParams);

                float value = preX * duration / trackWidth;

                Bitmap bitmap = listener.captureFrame(value);

                previewImage.setBackground(new BitmapDrawable(bitmap));

            }
        } catch (Exception e) {

        }
    }

    /**
     * Forwards down and scroll positions to updatePreview while the view is still reachable.
     */
    private static class CoverGestureListener extends GestureDetector.SimpleOnGestureListener {
        private final WeakReference<MpRecordEditVideoCoverView> viewRef;

        public CoverGestureListener(MpRecordEditVideoCoverView view) {

            viewRef = new WeakReference<>(view);
        }


        @Override
        public boolean onDown(MotionEvent e) {

            float x = e.getX();

            MpRecordEditVideoCoverView coverView = viewRef.get();

            if (coverView != null) {
                coverView.updatePreview(x);
            }
            return true;
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // e2 is the current move event, so the box follows the finger.
            float x = e2.getX();

            MpRecordEditVideoCoverView coverView = viewRef.get();

            if (coverView != null) {
                coverView.updatePreview(x);
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }


    }
}
