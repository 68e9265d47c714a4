package com.yixia.extra;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.sensetime.sensear.SenseArMaterial;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Face-effect renderer hooked into the camera render: it follows the GL surface's life and draws
 * the camera texture with the current material into a new texture.
 */
public interface IExtraRender {
    void init(Activity activity, GLSurfaceView view);

    void setReadPixelCallback(IYXReadPixelTimeCallBack callback);

    void onSurfaceCreated(GL10 gl, EGLConfig config, int flags);

    void onSurfaceChanged(GL10 gl, int width, int height);

    int onDrawToTexture(int textureId, byte[] buffer, int width, int height, float[] matrix, int cameraIndex, boolean mirror);

    void setMaterial(SenseArMaterial material, ISetMaterialCallBack callback);

    void onResume();

    void onPause();

    void onDestroy();
}
