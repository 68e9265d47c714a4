package com.yixia.comment.common.event;

public interface EventCounter extends EventTracker {

    /**
     * Adds a limit setting on top of the tracking calls.
     */
    void setLimit(int limit);
}
