package com.yixia.mprecord.util;

/**
 * Square sizes in pixels: OUTPUT_SIZE for pictures imported into the editor, SIZE for the filter
 * preview thumbnails.
 */
public class MediaConstants {
    public static final int OUTPUT_SIZE = 720;
    public static final int SIZE = 180;
}
