package com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The mark under the selected title of a CommonNavigator. Implementations are Views laid over the
 * titles.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /**
     * Gives the bounds of each title's text, in the indicator's coordinates.
     */
    void onPositionDataProvide(List<Rect> textBounds);
}
