/*
 * One watermark layer: a bitmap plus packed horizontal and vertical gravity values, which getX and
 * getY turn into a draw position inside a base area. In alignment mode, the offset bits choose
 * centre (16), start (2 horizontally, 1 vertically) or end (8 horizontally, 4 vertically), tested
 * in that order. In absolute mode, the offset is the coordinate itself. Item offsets are added
 * last.
 */
package com.yixia.base.watermark.item;

import android.graphics.Bitmap;

import com.yixia.base.watermark.GravityUtils;

public class WatermarkItem {

    private int gravityX;
    private int gravityY;
    private int baseX;
    private int baseY;
    private Bitmap bitmap;
    private int offsetX;
    private int offsetY;

    public WatermarkItem(int gx, int gy) {
        this.gravityX = gx;
        this.gravityY = gy;
    }

    public int getBaseX() {
        return baseX;
    }

    public void setBaseX(int baseX) {
        this.baseX = baseX;
    }

    public int getBaseY() {
        return baseY;
    }

    public void setBaseY(int baseY) {
        this.baseY = baseY;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getX() {
        int x = 0;
        int mode = GravityUtils.getMode(gravityX);
        int offset = GravityUtils.getOffset(gravityX);
        switch (mode) {
            case 0:
                if (16 == (offset & 16)) {
                    // Integer halves: a base of 1050 and a width of 179 give 525 - 89 = 436.
                    x = getBaseX() / 2 - (getBitmap() != null ? (getBitmap().getWidth() / 2) : 0);
                } else if (2 == (offset & 2)) {
                    // 靠左, 保持 0
                } else if (8 == (offset & 8)) {
                    // A base of 1050 and a width of 179 give 871. Without a bitmap, the width
                    // counts as 0.
                    x =  getBaseX() - (getBitmap()!=null?getBitmap().getWidth():0);
                }
                break;
            // Absolute mode ignores the base and the bitmap size.
            case 1 << 30:
                x = offset;
                break;
            // Unreachable, since getMode yields only 0 or 1 << 30.
            default:
                break;
        }
        // offsetX applies in both modes, which is how ShareWatermark centres the QR code.
        return x + offsetX;
    }

    public int getY() {
        int y = 0;
        int mode = GravityUtils.getMode(gravityY);
        int offset = GravityUtils.getOffset(gravityY);
        switch (mode) {
            case 0:
                if (16 == (offset & 16)) {
                    y = getBaseY() / 2 - (getBitmap() != null ? getBitmap().getHeight() / 2 : 0);
                } else if (1 == (offset & 1)) {
                    // 靠上, 保持 0
                } else if (4 == (offset & 4)) {
                    // A base of 1050 and a 98-pixel bitmap give y = 952.
                    y = getBaseY() - (getBitmap() != null ? getBitmap().getHeight() : 0);
                }
                break;
            case 1 << 30:
                y = offset;
                break;
            default:
                break;
        }
        // Nothing in this class assigns offsetY, so it stays 0 unless set elsewhere.
        return y + offsetY;
    }
}
