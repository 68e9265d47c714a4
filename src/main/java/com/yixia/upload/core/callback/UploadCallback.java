package com.yixia.upload.core.callback;

/**
 * Upload events: 100 started, 101 progress (ext in percent), 103 done (obj is the server's post).
 */
public interface UploadCallback {
    boolean onNotify(int type, long ext, Object obj);
}
