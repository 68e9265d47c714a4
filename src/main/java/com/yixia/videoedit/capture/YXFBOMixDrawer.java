// Stand-in for the video engine's ghost mixing of the current camera frame with the last recorded
// one. Blending needs a shader pass that is not available here, so draw hands back the current
// frame unmixed.
package com.yixia.videoedit.capture;

public class YXFBOMixDrawer {

    public YXFBOMixDrawer(int width, int height) {
    }

    public int draw(int currentTexID, int lastFrameTexID) {
        return currentTexID;
    }

    public void deleteGLResources() {
    }
}
