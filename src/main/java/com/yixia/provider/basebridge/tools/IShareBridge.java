package com.yixia.provider.basebridge.tools;

/**
 * What other modules may ask the share module: whether a QQ share is under way, and the flag the
 * WeChat callback screen sets when it was opened.
 */
public interface IShareBridge {

    boolean ShareHelp_isShareSns();

    boolean getIsWxBack();

    void setIsWxBack(boolean isWxBack);
}
