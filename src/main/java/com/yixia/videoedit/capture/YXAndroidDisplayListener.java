package com.yixia.videoedit.capture;

import android.app.Activity;

/** Holds the camera the activity's display currently shows, for the capture renderer. */
public class YXAndroidDisplayListener {

    private final Activity m_activity;
    private int m_nCameraID;

    public YXAndroidDisplayListener(int cameraID, Activity activity) {
        m_nCameraID = cameraID;
        m_activity = activity;
    }

    public void setCameraID(int cameraID) {
        m_nCameraID = cameraID;
    }
}
