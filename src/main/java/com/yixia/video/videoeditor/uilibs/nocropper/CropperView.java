/*
 * Keeps one decoded bitmap and places it with an image matrix that updateMatrix recomputes from
 * the view size, the mode and a drag offset. setImage decodes, downsamples and rotates the file,
 * and touch drags change the offset. crop renders the view as drawn into a new bitmap.
 * updateMatrix does nothing until both a bitmap and a non-zero size exist.
 */
package com.yixia.video.videoeditor.uilibs.nocropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a photo in a frame and crops it to what the frame shows. In crop mode the photo fills the
 * frame and can be dragged; otherwise it is fitted whole inside the frame on white.
 */
public class CropperView extends ImageView {
    /**
     * Longest side, in pixels, a decoded photo may keep before it is downsampled by powers of two.
     */
    private static final int MAX_SIZE = 2048;
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    private boolean cropMode = true;
    private boolean enableTouch = true;
    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;

    public CropperView(Context context) {
        this(context, null);
    }

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Loads the photo at path, turned by degrees (0, 90, 180 or 270).
     */
    public void setImage(String path, int degrees) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so the sample size is chosen before any pixels
        // are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until both sides fit: a 5000 by 3000 photo gets 4 and decodes at
        // about 1250 by 750.
        while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        // Rotation is skipped for multiples of 360 and when decoding failed; in that case bitmap
        // becomes null and the matrix is left as it was.
        if (decoded != null && degrees % 360 != 0) {
            Matrix rotate = new Matrix();
            rotate.postRotate(degrees);
            decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotate, true);
        }
        bitmap = decoded;
        offsetX = 0;
        offsetY = 0;
        setImageBitmap(bitmap);
        updateMatrix();
    }

    public void setEnableTouchEvent(boolean enable) {
        this.enableTouch = enable;
    }

    public void toggleCropMode() {
        cropMode = !cropMode;
        offsetX = 0;
        offsetY = 0;
        updateMatrix();
    }

    /**
     * Hands over a bitmap of exactly what the frame shows.
     */
    public void crop(CropCallback callback) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Bitmap out = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the whole view, background included, so in fit mode the white margins are part of
        // the result.
        draw(new Canvas(out));
        callback.onCropped(out);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float sx = getWidth() / (float) bitmap.getWidth();
        float sy = getHeight() / (float) bitmap.getHeight();
        // Crop mode takes the larger ratio so the photo covers the frame, and fit mode the smaller
        // so it fits inside. A 1000 by 500 photo in a 400 by 400 view scales by 0.8 to 800 by 400
        // when cropping, or by 0.4 to 400 by 200 when fitting.
        float scale = cropMode ? Math.max(sx, sy) : Math.min(sx, sy);
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        // Dragging may not uncover the frame: the offset is limited to the overhang.
        float maxX = Math.max(0, (w - getWidth()) / 2);
        float maxY = Math.max(0, (h - getHeight()) / 2);
        // With that 800 px width the overhang is 200 on each side, so offsetX stays within -200 to
        // 200, and offsetY stays 0 because there is no vertical overhang.
        offsetX = Math.max(-maxX, Math.min(maxX, offsetX));
        offsetY = Math.max(-maxY, Math.min(maxY, offsetY));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - w) / 2 + offsetX, (getHeight() - h) / 2 + offsetY);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableTouch || !cropMode || bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Stops parent scroll views from taking over the drag until the finger lifts or
                // the gesture is cancelled.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offsetX += event.getX() - lastX;
                offsetY += event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                updateMatrix();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return true;
    }
}
