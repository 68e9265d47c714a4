package com.yixia.videoedit.capture;

/**
 * Capture events from the camera render: the thumbnail of a finished segment is ready or failed,
 * and a preview picture has been taken.
 */
public interface ICallBack {
    void onThumbReady();

    void onThumbError();

    void onTakePreViewSuccess();
}
