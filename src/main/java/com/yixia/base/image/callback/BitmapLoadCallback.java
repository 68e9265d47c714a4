/*
 * Bitmap flavour of LoadCallback with empty onStart, onEnd and onError, so subclasses only write
 * onComplete.
 */
package com.yixia.base.image.callback;

import android.graphics.Bitmap;

public abstract class BitmapLoadCallback implements LoadCallback<Bitmap> {

    @Override public void onStart() {

    }

    @Override public void onEnd() {

    }

    @Override public void onError(Throwable throwable) {

    }
}
