package com.yixia.videoedit.capture;

import android.opengl.GLES20;

/** Texture-to-texture work at video size through an own framebuffer. */
public class YXFBODrawer {

    private final boolean m_bFlip;
    private final int m_nWidth;
    private final int m_nHeight;
    private int[] m_fbo = null;

    public YXFBODrawer(boolean flip, int width, int height) {
        m_bFlip = flip;
        m_nWidth = width;
        m_nHeight = height;
    }

    /** Copies the 2D texture src into the 2D texture dst (both video size), keeping the caller's framebuffer bound. */
    public void copyTex(int src, int dst) {
        int[] bound = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, bound, 0);
        if (m_fbo == null) {
            m_fbo = new int[1];
            GLES20.glGenFramebuffers(1, m_fbo, 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_fbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, src, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, dst);
        GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, 0, 0, m_nWidth, m_nHeight);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, bound[0]);
    }

    /**
     * Processing the engine's texture needs a shader pass that is not available here, so the
     * texture is handed back unchanged.
     */
    public int draw(int textureID) {
        return textureID;
    }

    public void deleteGLResources() {
        if (m_fbo != null) {
            GLES20.glDeleteFramebuffers(1, m_fbo, 0);
            m_fbo = null;
        }
    }
}
