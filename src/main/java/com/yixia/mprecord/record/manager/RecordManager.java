/*
 * Builds one shared RecordManager on first request, whose RecordParams fix the recording size at
 * 720 by 1280; callers read that size through the getters or through the params object.
 */
package com.yixia.mprecord.record.manager;

import android.content.Context;

/**
 * Holds the size videos are recorded at, shared by the record and edit screens.
 */
public class RecordManager {
    /**
     * Created by the first getInstance call; the method is synchronized, so concurrent first calls
     * still build only one.
     */
    private static RecordManager instance;

    private final RecordParams recordParams = new RecordParams(720, 1280);

    public static synchronized RecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    public RecordParams getRecordParams() {
        return recordParams;
    }

    public int getVideoWidth() {
        return recordParams.videoWidth;
    }

    public int getVideoHeight() {
        return recordParams.videoHeight;
    }

    public static class RecordParams {
        /**
         * Final, so the shared size cannot change once built.
         */
        public final int videoWidth;
        public final int videoHeight;

        public RecordParams(int videoWidth, int videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
        }
    }
}
