package com.yixia.upload.core.callback;

/**
 * The end of an upload that did not succeed; returncode -203 means it was stopped.
 */
public interface FinishListener {
    boolean onFinish(int returncode, long ext);
}
