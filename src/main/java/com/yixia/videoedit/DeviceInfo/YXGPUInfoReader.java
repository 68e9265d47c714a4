package com.yixia.videoedit.DeviceInfo;

import android.opengl.GLES20;

/** GPU renderer name from the GL context current on the calling thread. */
public class YXGPUInfoReader {

    /** "unknown" when no GL context is current. */
    public String getGPURenderer() {
        String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
        return renderer == null ? "unknown" : renderer;
    }
}
