/*
 * Callback for handing a new width and height to a view.
 */
package com.yixia.widget.photoview;

public interface SizeListener {
    void onSizeChanged(int width, int height);
}
