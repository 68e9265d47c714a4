/*
 * Holds one tile bitmap and the slot it was cut from, numbered row by row. That index matches the
 * child view order and BoardCell order used by PuzzleLayout.
 */
package com.yixia.puzzle.model;

import android.graphics.Bitmap;

public class ImagePiece {

    private int type = 0;

    private int index;

    private Bitmap bitmap;

    public int hPosition;

    public int vPosition;

    public int position;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Text for logging that lists every field, including the bitmap's default string form.
     */
    @Override
    public String toString() {
        return "ImagePiece{" +
                "type=" + type +
                ", index=" + index +
                ", bitmap=" + bitmap +
                ", hPosition=" + hPosition +
                ", vPosition=" + vPosition +
                ", position=" + position +
                '}';
    }
}
