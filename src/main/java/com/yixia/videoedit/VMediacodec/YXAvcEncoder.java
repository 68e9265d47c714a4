// Stand-in for the AVC encoder (and the neighbouring factory methods' helpers) the absent native video
// engine obtains through YXVideoEditInterface.getAvcEncInstance(): they encode nothing.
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
