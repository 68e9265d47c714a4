/*
 * Callbacks that ViewPagerLayoutManager uses to report completed layouts, detached children with
 * their scroll direction, and the settled page.
 */
package com.yixia.smallvideo.video.ui;

/**
 * <br>describe RecyclerView滚动监听接口
 */

public interface PageListener {

    void onLayoutCompleted();

    void onChildDetached(boolean isNext, int position);

    void onScrollIdle(int turnPosition, boolean lastPosition);
}
