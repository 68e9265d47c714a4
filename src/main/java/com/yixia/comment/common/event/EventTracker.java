package com.yixia.comment.common.event;

public interface EventTracker {

    void flush();

    void start(String key);

    /**
     * The timed variants take the start or end time from the caller.
     */
    void startTimed(String key, long startTime);

    void end(String key);

    void endTimed(String key, long endTime);

    void cancel(String key);
}
