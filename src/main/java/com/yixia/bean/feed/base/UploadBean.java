/*
 * Serializable width and height pair in ints, set and read through plain accessors with no check
 * against zero or negative values.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * 上传时的原始尺寸
 */
public class UploadBean implements Serializable {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
