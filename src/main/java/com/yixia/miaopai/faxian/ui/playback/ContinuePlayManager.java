/*
 * Lazily created process-wide holder of a single ContinuePlayListener. A new setListener call
 * replaces the previous listener. addPlayData logs and forwards only when both a listener and a
 * feed are present; otherwise the data is silently dropped.
 */
package com.yixia.miaopai.faxian.ui.playback;

import com.yixia.base.utils.Logger;
import com.yixia.bean.feed.base.FeedBean;

/**
 * 连播数据管理
 */
public class ContinuePlayManager {
    private static ContinuePlayManager instance;
    private ContinuePlayListener listener;

    public static ContinuePlayManager getInstance() {
        if (instance == null) {
            instance = new ContinuePlayManager();
        }
        return instance;
    }

    public void setListener(ContinuePlayListener listener) {
        this.listener = listener;
    }


    /**
     * 添加连播数据
     */
    public void addPlayData(long position, FeedBean feedBean) {
        // A null listener or a null feed makes the call a no-op.
        if (listener != null && feedBean != null) {
            Logger.e("ContinuePlayManager", "add ContinuePlayData position:" + position + " feedBean:" + feedBean);
            listener.continuePlay(position, feedBean);
        }
    }

}
