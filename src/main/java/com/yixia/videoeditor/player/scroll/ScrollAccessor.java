package com.yixia.videoeditor.player.scroll;

import android.view.View;

/**
 * 滑动对象，
 */
public interface ScrollAccessor {

    /**
     * The argument is an index among attached child views, not an adapter position.
     */
    View getChildAt(int children);

    /**
     * of view index
     */
    int indexOfChild(View view);

    int getChildCount();


    /**
     * of last index
     */
    int getLastVisiblePosition();

    /**
     * of first index
     */
    int getFirstVisiblePosition();


    /**
     * handle the item at the target position (e.g. preload it)
     */
    void preloadAt(int targetPosition);

    /**
     * get item view type
     */
    int getItemViewType(View view);

    /**
     * Positions passed to preloadAt have this count subtracted first.
     */
    int getHeaderCount();
}
