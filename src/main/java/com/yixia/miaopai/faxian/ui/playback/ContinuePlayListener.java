/*
 * Callback that receives a playlist position and a feed from ContinuePlayManager.addPlayData.
 */
package com.yixia.miaopai.faxian.ui.playback;

import com.yixia.bean.feed.base.FeedBean;

public interface ContinuePlayListener {

    /**
     * 连播播放数据数据返回接口
     */
    void continuePlay(long position, FeedBean feedBean);
}
