package com.yixia.base.loader;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Settings LuBanCompressor reads: where to write, which compression (gear 1 hd, 3 by pixels,
 * 4 by max size/width/height; anything else keeps the file), limits (0 = none) and output format.
 */
class LuBanBuilder {
    File cacheDir;
    int gear;
    int maxSize;
    int maxWidth;
    int maxHeight;
    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
}
