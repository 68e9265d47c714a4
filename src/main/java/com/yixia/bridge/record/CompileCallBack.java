package com.yixia.bridge.record;

import com.yixia.bean.feed.base.FeedBean;

/**
 * 编译和上传进度回调：the home feed shows each publishing post at its top until the server has
 * it.
 */
public interface CompileCallBack {

    void onCompileStart(HomeUpLoadBean bean);

    void onCompileProgress(HomeUpLoadBean bean);

    void onCompileCompelete(HomeUpLoadBean bean);

    void onUploadStart(HomeUpLoadBean bean);

    void onUploadProgress(HomeUpLoadBean bean);

    /**
     * feed is the post the server made, or null when its answer can't be read.
     */
    void onUploadSuccess(HomeUpLoadBean bean, FeedBean feed);

    void onUploadFailed(HomeUpLoadBean bean);

    void onRemoveUpload(HomeUpLoadBean bean);
}
