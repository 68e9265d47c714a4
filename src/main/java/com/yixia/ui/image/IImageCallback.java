package com.yixia.ui.image;

import android.net.Uri;

/**
 * Progress of one image load on an IImageView.
 */
public interface IImageCallback {
    void onLoadStart(IImageView view, Uri uri);

    void onLoadComplete(IImageView view, Uri uri);

    void onLoadFailed(IImageView view, Uri uri);
}
