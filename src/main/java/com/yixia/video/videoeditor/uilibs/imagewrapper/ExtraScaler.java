package com.yixia.video.videoeditor.uilibs.imagewrapper;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Fresco scale types that Fresco lacks.
 */
public class ExtraScaler {

    /**
     * Scales the image to the view's width and aligns it to the top.
     */
    public static final ScalingUtils.ScaleType EXTRA_SCALETYPE_FIT_X_START = new ScalingUtils.AbstractScaleType() {
        @Override
        public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth, int childHeight,
                                     float focusX, float focusY, float scaleX, float scaleY) {
            outTransform.setScale(scaleX, scaleX);
            outTransform.postTranslate((int) (parentRect.left + 0.5f), (int) (parentRect.top + 0.5f));
        }

        @Override
        public String toString() {
            return "fit_x_start";
        }
    };
}
