package com.yixia.videoedit.capture;

/**
 * Ghost mixing of the current frame with the last recorded one. Blending needs a shader pass that
 * is not available here, so draw hands back the current frame unmixed.
 */
public class YXFBOMixDrawer {

    public YXFBOMixDrawer(int width, int height) {
    }

    public int draw(int currentTexID, int lastFrameTexID) {
        return currentTexID;
    }

    public void deleteGLResources() {
    }
}
