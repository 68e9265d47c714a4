package com.yixia.component;

/**
 * Loads configuration per module and reports progress and results to registered listeners; attach
 * and detach bind it to a ContextProvider.
 */
public interface CallbackHost {
    /**
     * 设置配置
     * @param module 配置models
     * @param json 配置json
     */
    void setConfig(String module, String json);

    /**
     * @return 配置是否已加载
     */
    boolean isLoaded();

    interface ProgressListener {
        /**
         * @param progress 进度
         */
        void onProgress(int progress);
    }

    /**
     * onFinish, onSuccess and onError are separate calls.
     */
    interface LoadCallback {
        void onFinish();

        void onSuccess();

        void onError(Throwable error);
    }

    /**
     * 添加回调
     */
    void addLoadCallback(LoadCallback callback);

    /**
     * 添加进度监听
     */
    void addProgressListener(ProgressListener listener);

    void attach(ContextProvider context);

    /**
     * 和attach成对使用
     */
    void detach(ContextProvider context);
}
