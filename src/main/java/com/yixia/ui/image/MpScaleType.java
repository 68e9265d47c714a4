package com.yixia.ui.image;

/**
 * Scale types the image views offer beyond the platform ones.
 */
public enum MpScaleType {
    /** Fill the width and keep the top edge; the bottom is cut off or left empty. */
    EXTRA_SCALETYPE_FIT_X_START
}
