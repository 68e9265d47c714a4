// Stand-in for the frame listener on the camera's SurfaceTexture in texture mode, whose frames go to
// the native video engine, absent here: a frame is only counted.
package com.yixia.videoedit.capture;

import android.graphics.SurfaceTexture;

public class YXAndroidCameraSurfaceTextureListener implements SurfaceTexture.OnFrameAvailableListener {

    private final int m_texID;
    private long m_frameCount = 0;

    public YXAndroidCameraSurfaceTextureListener(int texID) {
        m_texID = texID;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        m_frameCount++;
    }
}
