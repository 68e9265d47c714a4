package com.yixia.videoedit.nativeAPI;

/**
 * Progress and completion of the file the video engine writes (YXVideoEditInterface forwards them).
 */
public interface IYXVideoEditCallBack {
    void FileWriteProgress(int progress);

    void FileWriteComplete();
}
