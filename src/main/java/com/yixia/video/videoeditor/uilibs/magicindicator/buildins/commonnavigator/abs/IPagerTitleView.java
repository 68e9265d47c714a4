package com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs;

/**
 * One title of a CommonNavigator. Implementations are Views.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * While paging, the page being entered reports how far it has come in (0 to 1).
     */
    void onEnter(int index, int totalCount, float enterPercent);

    /**
     * While paging, the page being left reports how far it has gone (0 to 1).
     */
    void onLeave(int index, int totalCount, float leavePercent);
}
