package com.yixia.bridge.dialog;

import android.app.Dialog;
import android.content.Context;

import java.util.Map;

/**
 * 对话框提供接口 - 用于对话框的创建和显示
 */
public interface DialogProvider {

    /**
     * 对话框结果回调接口
     */
    interface DialogCallback {
        /**
         * 返回对话框的结果值
         * @param dialogValue 对话框的结果值
         */
        void onResult(Map<String, String> dialogValue);
    }

    /**
     * 创建对话框
     * @param context Android上下文
     * @return 创建的对话框实例
     */
    Dialog createDialog(Context context);

    /**
     * 显示对话框
     * @param dialogObj 要显示的对话框对象
     * @param listener 对话框结果回调
     */
    void showDialog(Dialog dialogObj, DialogCallback listener);
}
