// Stand-in for the AVC encoder the native video engine (absent here) obtains through
// YXVideoEditInterface.getAvcEncInstance(), with the helper objects of the neighbouring factory
// methods: they encode nothing.
package com.yixia.videoedit.VMediacodec;

import android.opengl.EGLContext;
import android.view.Surface;

public class YXAvcEncoder {

    /** Encoder input surface; the factory passes no surface and no shared context. */
    public static class CodecInputSurface {
        private final Surface mSurface;
        private final EGLContext mSharedContext;

        public CodecInputSurface(Surface surface, EGLContext sharedContext) {
            mSurface = surface;
            mSharedContext = sharedContext;
        }
    }

    public static class S2DTextureRender {
    }

    public static class CodecData {
    }
}
