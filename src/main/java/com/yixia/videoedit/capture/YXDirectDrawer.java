package com.yixia.videoedit.capture;

import android.opengl.GLES20;
import android.opengl.GLES30;

/**
 * Puts a video-size 2D texture on the window surface by a framebuffer blit (needs an OpenGL ES 3
 * context; on ES 2 the blit fails with a GL error and nothing is drawn). Only rotation 0 is drawn.
 */
public class YXDirectDrawer {

    private final boolean m_bFlip;
    private final int m_nWidth;
    private final int m_nHeight;
    private int[] m_fbo = null;

    public YXDirectDrawer(boolean flip, int width, int height) {
        m_bFlip = flip;
        m_nWidth = width;
        m_nHeight = height;
    }

    public void draw(int textureID, int surfaceWidth, int surfaceHeight, int rotation) {
        if (rotation != 0) {
            return;
        }
        if (m_fbo == null) {
            m_fbo = new int[1];
            GLES20.glGenFramebuffers(1, m_fbo, 0);
        }
        GLES20.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, m_fbo[0]);
        GLES20.glFramebufferTexture2D(GLES30.GL_READ_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureID, 0);
        GLES20.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, 0);
        int y0 = m_bFlip ? surfaceHeight : 0;
        int y1 = m_bFlip ? 0 : surfaceHeight;
        GLES30.glBlitFramebuffer(0, 0, m_nWidth, m_nHeight, 0, y0, surfaceWidth, y1,
                GLES20.GL_COLOR_BUFFER_BIT, GLES20.GL_LINEAR);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void deleteGLResources() {
        if (m_fbo != null) {
            GLES20.glDeleteFramebuffers(1, m_fbo, 0);
            m_fbo = null;
        }
    }
}
