/*
 * Callers pass URIs, sizes and a render mode; getView exposes the backing View, and one overload
 * takes a low URI besides the primary one.
 */
package com.yixia.ui.image;

import android.net.Uri;
import android.view.View;

/**
 * An image view that loads images by URI.
 */
public interface IImageView {
    View getView();

    void setImageURI(Uri uri, int renderMode);

    void setImageWithCallBack(int width, int height, Uri primaryUri, IImageCallback iImageCallback, int renderMode);

    void setImageWithCallBack(int width, int height, Uri lowUri, Uri primaryUri, IImageCallback iImageCallback);
}
