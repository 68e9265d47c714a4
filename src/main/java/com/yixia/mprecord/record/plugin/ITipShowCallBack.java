/*
 * Single-method callback through which a caller is told whether to show or hide a tip.
 */
package com.yixia.mprecord.record.plugin;

public interface ITipShowCallBack {

    void showOrHide(boolean show);
}
