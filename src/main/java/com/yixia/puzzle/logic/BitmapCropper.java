/*
 * Trims a bitmap evenly from both sides so that it matches a requested aspect ratio.
 */
package com.yixia.puzzle.logic;

import android.graphics.Bitmap;

public class BitmapCropper {

    // Crops the center of the bitmap to the aspect ratio of width/height and recycles the source
    public static Bitmap centerCrop(Bitmap sourceBitmap, int width, int height) {
        int srcWidth = sourceBitmap.getWidth();
        int srcHeight = sourceBitmap.getHeight();
        double srcScale = (double) srcWidth / (double) srcHeight;
        double dstScale = (double) width / (double) height;
        // When the source is wider than the target, the full height is kept and the width is
        // narrowed. Example: a 1000x1000 source with a 1000x1250 target gives width 1000*1000/1250
        // = 800 and x offset 100.
        if (srcScale > dstScale) {
            width = srcHeight * width / height;
            height = srcHeight;
        } else if (srcScale == dstScale) {
            // When the ratios are equal, the source itself is returned and is not recycled.
            return sourceBitmap;
        } else {
            height = srcWidth * height / width;
            width = srcWidth;
        }
        int x = srcWidth > width ? (srcWidth - width) / 2 : 0;
        int y = srcHeight > height ? (srcHeight - height) / 2 : 0;
        Bitmap rtnBitmap = Bitmap.createBitmap(sourceBitmap, x, y, width, height, null, false);
        sourceBitmap.recycle();
        return rtnBitmap;
    }

}
