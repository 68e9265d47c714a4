/*
 * Contract for a chat component that opens private chats and reports whether it is connected. It
 * also reports loading to the LoadCallbacks and ProgressListeners added to it.
 */
package com.yixia.component;

public interface CallbackHost {
    /**
     * 打开和 targetId 的私聊，标题为 nick
     */
    void startPrivateChat(String targetId, String nick);

    /**
     * @return 是否已连接
     */
    boolean isConnected();

    interface ProgressListener {
        /**
         * @param progress 进度
         */
        void onProgress(int progress);
    }

    /**
     * Three outcome hooks; which of them fire for a load, and in what order, is left to the
     * implementation.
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
