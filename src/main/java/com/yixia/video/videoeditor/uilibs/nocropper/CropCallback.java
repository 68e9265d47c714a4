package com.yixia.video.videoeditor.uilibs.nocropper;

import android.graphics.Bitmap;

/**
 * Receives the cropped image.
 */
public interface CropCallback {
    void onCropped(Bitmap bitmap);
}
