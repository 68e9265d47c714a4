package com.yixia.comment.common.event;

public interface EventLogger extends EventTracker {

    /**
     * Adds a single log call by key to the tracking calls.
     */
    void log(String key);
}
