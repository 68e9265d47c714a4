package com.yixia.bridge.record;

import android.content.Context;

/**
 * 上传监听接口
 */
public interface UploadListener {

    /**
     * 设置编译回调
     */
    void setCompileCallBak(CompileCallBack compileCallBack);

    /**
     * 移除编译回调
     */
    void removeCompileCallBack(CompileCallBack compileCallBack);

    /**
     * 删除上传任务
     */
    void onDeleteUpload(Context context, HomeUpLoadBean mUploadData);

    /**
     * 重新上传
     */
    void onReUpload(Context context, HomeUpLoadBean mUploadData);
}
