/*
 * Implements the share bridge by reading and writing WxCallBackActivity's static created flag and
 * by reporting QqShareManager's loading state as the share-in-progress answer.
 */
package com.yixia.share;

import com.yixia.provider.basebridge.tools.IShareBridge;

/**   分享模块交互桥梁
 */
public class ShareBridgeImpl implements IShareBridge {


    @Override
    public boolean getIsWxBack() {
        return WxCallBackActivity.created;
    }

    @Override
    public void setIsWxBack(boolean isWxBack) {
        WxCallBackActivity.created = isWxBack;
    }

    @Override
    public boolean ShareHelp_isShareSns() {
        return QqShareManager.getInstance().getLoading();
    }


}
