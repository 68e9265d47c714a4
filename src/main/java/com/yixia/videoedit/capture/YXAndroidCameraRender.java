/*
 * Shows camera frames delivered as GL textures by a native video-edit engine and hands each
 * processed frame back to that engine. The engine's texture-ready callback stores a texture ID and
 * requests a render, and onDrawFrame then runs it through an optional extra renderer and a logo
 * step, gives the engine a fresh copy, and draws the result on screen. Recording calls set a
 * capture state that onDrawFrame reads: after a stop, the next frame is kept as a ghost image that
 * can be blended over later preview frames. A plain SurfaceView path instead drives native
 * renderInit and renderDestroy through SurfaceHolder callbacks, and an orientation listener
 * reports snapped device rotation to native code.
 */
package com.yixia.videoedit.capture;

import android.app.Activity;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.sensetime.sensear.SenseArMaterial;
import com.yixia.extra.IExtraRender;
import com.yixia.extra.IExtraRenderProvider;
import com.yixia.extra.ISetMaterialCallBack;
import com.yixia.extra.IYXReadPixelTimeCallBack;
import com.yixia.plugin.RService;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.videoedit.utils.YXDeviceInfo;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView renderer for the GL path and SurfaceHolder callback for the plain SurfaceView and
 * buffer-preview surfaces.
 */
public class YXAndroidCameraRender
  implements GLSurfaceView.Renderer, SurfaceHolder.Callback
{
  private static final String TAG = "YXAndroidCameraRender";
  private int m_nVideoWidth = 0;
  private int m_nVideoHeight = 0;
  /**
   * Used only when no GLSurfaceView is given; its holder drives native rendering through
   * surfaceCreated and surfaceDestroyed.
   */
  private SurfaceView m_renderSurfaceView = null;
  /**
   * Extra surface whose holder goes to native code through setSurfaceHolder; it is needed when
   * SurfaceTexture capture is unavailable.
   */
  private SurfaceView m_previewForBufferSurfaceView = null;
  private GLSurfaceView m_glRenderSurfaceView = null;
  private YXVideoEditInterface m_videoEdit = null;
  private Activity m_activity = null;
  private YXAndroidDisplayListener m_displayListener = null;
  /**
   * Set to true once a render surface is ready; canStartCapure reports it.
   */
  private boolean m_bCanStartCapure = false;
  private int m_nCameraIndex = 1;
  private boolean m_bRederInited = false;
  /**
   * Guards surfaceDestroyed so native teardown runs only once per created surface.
   */
  private boolean m_bRederDestoyed = false;
  private SurfaceHolder m_previewHoder = null;
  private YXDirectDrawer m_drawer = null;
  private YXFBODrawer m_fboDrawer = null;
  private YXFBOMixDrawer m_fboMixDrawer = null;
  private OrientationEventListener m_orientationListener = null;
  private boolean m_bUseLogo = false;
  private int m_logoPos = 0;
  private ICallBack m_callBack = null;
  private int m_iSurfaceWidth;
  private int m_iSurfaceHeight;
  /**
   * Camera pixel buffer passed to the extra renderer; only used while m_isHaveBufferData is true,
   * and no code here sets that flag to true.
   */
  private byte[] m_BufferData;
  private boolean m_isHaveBufferData = false; private IExtraRender mSTMaterialRender;
  /**
   * Pending input texture from the engine; 0 means no frame is waiting, and onDrawFrame resets it
   * to 0 once it has used the frame.
   */
  public int mTextureID = 0;
  public int mfaceCompleteTexID = 0;
  /**
   * Texture last drawn to screen, reused by takePreviewPicture as the source image.
   */
  private int mThumbTexID = 0;
  /**
   * Set by the engine callback: true means draw the frame to screen, false means only process it
   * offscreen.
   */
  private boolean m_drawOutput = false;
  private boolean m_useGhost = false; private boolean m_bUseSenseFace = false;

  protected int[] mFrameBuffers = null;
  /**
   * Holds the logo texture, which is also the target the engine writes the logo-composited frame
   * into.
   */
  private int[] m_logoTexID = null;
  /**
   * Snapshot of the frame taken right after recording stops, used as the ghost overlay.
   */
  private int[] m_lastFrameTexID = null;
  /**
   * Capture states: init preview, preview, recording, and stopped; a stop is turned into preview
   * by the next drawn frame.
   */
  private int CATTURE_RECORD_STATUS_INITPREVIEW = 0; private int CATTURE_RECORD_STATUS_PREVIEW = 1; private int CATTURE_RECORD_STATUS_RECORDING = 2; private int CATTURE_RECORD_STATUS_STOPRECORDING = 3;
  private int m_captureState = this.CATTURE_RECORD_STATUS_INITPREVIEW;
  private boolean m_bHaveLastFrame = false;
  int count = 0;
  long startTime = 0L;
  long endTime = 0L;
  float beginTime = 0.0F;
  float endedTime = 0.0F;

  /**
   * Either glView or surfaceView picks the render path; lastFrameSurfaceView is needed when
   * SurfaceTexture capture is unavailable.
   */
  public YXAndroidCameraRender(int cameraID, int width, int height, GLSurfaceView glView, SurfaceView surfaceView, SurfaceView lastFrameSurfaceView, Activity activity, YXVideoEditInterface nativeAPI, boolean bUseSenseFace)
  {
    this.m_nVideoWidth = width;
    this.m_nVideoHeight = height;

    if (glView != null)
      this.m_glRenderSurfaceView = glView;
    else {
      this.m_renderSurfaceView = surfaceView;
    }

    // A buffer-preview surface is used when the platform lacks SurfaceTexture capture, or whenever
    // the caller supplies one.
    if ((!canCapureWithSurfaceTexture()) || (lastFrameSurfaceView != null))
    {
      if (lastFrameSurfaceView == null) {
        Log.e("YXAndroidCameraRender", "capture buffer but surfaceview is null");
        // Returns before the activity, engine, listener and surface setup below are set, so the
        // object is left uninitialised.
        return;
      }
      this.m_previewForBufferSurfaceView = lastFrameSurfaceView;
      this.m_previewHoder = lastFrameSurfaceView.getHolder();
    }

    this.m_activity = activity;
    this.m_videoEdit = nativeAPI;
    this.m_bUseSenseFace = bUseSenseFace;

    this.m_nCameraIndex = cameraID;
    Log.i("YXAndroidCameraRender", "YXAndroidCameraRender nCameraIndex: " + this.m_nCameraIndex);

    // Created before initSurfaceView and initOrientationListener, which both use m_activity and
    // m_videoEdit set just above.
    this.m_displayListener = new YXAndroidDisplayListener(this.m_nCameraIndex, activity);

    initSurfaceView();
    initOrientationListener();
  }

  /**
   * Creates the framebuffer, logo texture and last-frame texture once each; a later call with
   * another size leaves existing textures unresized. Returns the logo texture ID. Must run on the
   * GL thread.
   */
  public int initGLResources(int width, int height) {
    if (this.mFrameBuffers == null) {
      this.mFrameBuffers = new int[1];
      GLES20.glGenFramebuffers(1, this.mFrameBuffers, 0);
    }

    if (this.m_logoTexID == null) {
      this.m_logoTexID = new int[1];
      GLES20.glGenTextures(1, this.m_logoTexID, 0);

      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_logoTexID[0]);
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
      // Null data allocates an empty width x height RGBA texture for later render-to-texture.
      GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    if (this.m_lastFrameTexID == null) {
      this.m_lastFrameTexID = new int[1];
      GLES20.glGenTextures(1, this.m_lastFrameTexID, 0);

      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_lastFrameTexID[0]);
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    // Returns the logo texture even when it already existed.
    return this.m_logoTexID[0];
  }

  /**
   * Nulls each array after deletion so that initGLResources and initGhostResources will allocate
   * them again on the next call.
   */
  public void deleteGLResources()
  {
    if (this.m_logoTexID != null) {
      GLES20.glDeleteTextures(1, this.m_logoTexID, 0);
      this.m_logoTexID = null;
    }

    if (this.m_lastFrameTexID != null) {
      GLES20.glDeleteTextures(1, this.m_lastFrameTexID, 0);
      this.m_lastFrameTexID = null;
    }

    if (this.mFrameBuffers != null) {
      GLES20.glDeleteFramebuffers(1, this.mFrameBuffers, 0);
      this.mFrameBuffers = null;
    }

    if (this.m_drawer != null) {
      this.m_drawer.deleteGLResources();
    }

    if (this.m_fboDrawer != null) {
      this.m_fboDrawer.deleteGLResources();
    }

    if (this.m_fboMixDrawer != null)
      this.m_fboMixDrawer.deleteGLResources();
  }

  /**
   * Drains every queued GL error, since glGetError returns one flag per call and 0 means none
   * remains.
   */
  public void checkGlError(String op)
  {
    int error = GLES20.glGetError();
    while (error != 0) {
      Log.e("YXAndroidCameraRender", op + ", glError (0x" + error + ")");
      error = GLES20.glGetError();
    }
  }

  /**
   * Allocates a new empty RGBA texture of the given size and returns its ID; the caller owns it,
   * as nothing here records it.
   */
  public int genCustomTextures(int width, int height)
  {
    int[] textures = new int[1];
    GLES20.glGenTextures(1, textures, 0);

    checkGlError("glGenTextures");

    if (textures[0] <= 0) {
      Log.d("YXAndroidCameraRender", "createTexture() failed");
    }

    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
    checkGlError("glBindTexture");

    // Nearest filtering when minifying and linear when magnifying, with edges clamped so sampling
    // never wraps.
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    checkGlError("glTexParameter");

    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

    return textures[0];
  }

  /**
   * Runs on the GL thread each time the EGL context is created, so every GL object is created here
   * and capture restarts.
   */
  public void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    Log.e("YXAndroidCameraRender", "onSurfaceCreated ");

    // Clears native code's buffer holder when there is no buffer-preview surface, then passes the
    // holder if one exists.
    if (this.m_previewForBufferSurfaceView == null) {
      setSurfaceHolder(null);
    }

    if (this.m_previewHoder != null) {
      setSurfaceHolder(this.m_previewHoder);
    }

    if (this.m_glRenderSurfaceView != null) {
      this.m_glRenderSurfaceView.setPreserveEGLContextOnPause(true);
    }

    Surface surface = this.m_glRenderSurfaceView.getHolder().getSurface();

    // Engine init comes before the drawers and GL resources, which are made at video size, not
    // screen size.
    this.m_videoEdit.initEngine(true);

    this.m_drawer = new YXDirectDrawer(false, this.m_nVideoWidth, this.m_nVideoHeight);
    this.m_fboDrawer = new YXFBODrawer(false, this.m_nVideoWidth, this.m_nVideoHeight);
    this.m_fboMixDrawer = new YXFBOMixDrawer(this.m_nVideoWidth, this.m_nVideoHeight);
    initGLResources(this.m_nVideoWidth, this.m_nVideoHeight);

    // Resets frame and ghost state because any earlier context and its textures are gone.
    this.m_isHaveBufferData = false;
    this.m_bRederDestoyed = false;
    this.m_bCanStartCapure = true;
    this.m_bHaveLastFrame = false;
    this.m_captureState = this.CATTURE_RECORD_STATUS_INITPREVIEW;

    // Sends the surface size known so far; onSurfaceChanged sends it again once the real size is
    // known.
    this.m_videoEdit.notifySurfaceSize(this.m_iSurfaceWidth, this.m_iSurfaceHeight);
    this.m_videoEdit.startCapturePreview(this.m_nCameraIndex, this.m_nVideoWidth, this.m_nVideoHeight);

    if (this.m_bUseSenseFace) {
      this.mSTMaterialRender.onSurfaceCreated(gl, config, 0);
    }

    Log.e("YXAndroidCameraRender", "onSurfaceCreated start capture");
  }

  /**
   * Records the new surface size, which onDrawFrame uses as the screen viewport.
   */
  public void onSurfaceChanged(GL10 gl, int width, int height)
  {
    if (this.m_bUseSenseFace) {
      this.mSTMaterialRender.onSurfaceChanged(gl, width, height);
    }
    this.m_iSurfaceWidth = width;
    this.m_iSurfaceHeight = height;

    this.m_videoEdit.notifySurfaceSize(this.m_iSurfaceWidth, this.m_iSurfaceHeight);
  }

  /**
   * Consumes one pending engine texture. When drawing output, it runs the face and logo steps,
   * applies the ghost blend, gives the engine a copy and draws to screen; otherwise it only runs
   * the FBO drawer and reports back.
   */
  public void onDrawFrame(GL10 gl)
  {
    if (this.m_drawOutput)
    {
      if (this.mTextureID != 0) {
        // With the extra renderer on, its output texture replaces the camera texture; otherwise
        // the camera texture is used unchanged.
        if (this.m_bUseSenseFace) {
          if (this.m_isHaveBufferData)
          {
            this.mfaceCompleteTexID = this.mSTMaterialRender.onDrawToTexture(this.mTextureID, this.m_BufferData, this.m_nVideoWidth, this.m_nVideoHeight, null, this.m_nCameraIndex, false);
          }
          else {
            this.mfaceCompleteTexID = this.mSTMaterialRender.onDrawToTexture(this.mTextureID, null, this.m_nVideoWidth, this.m_nVideoHeight, null, this.m_nCameraIndex, false);
          }

        }
        else {
          this.mfaceCompleteTexID = this.mTextureID;
        }

        // Offscreen steps below render into this framebuffer until it is unbound before the screen
        // draw.
        if (this.mFrameBuffers != null) {
          GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[0]);
        }

        boolean bNeedCopy = false;

        if (this.m_bUseLogo) {
          // The engine writes the logo-composited frame into the logo texture; a true result means
          // that texture now holds the frame to use.
          bNeedCopy = this.m_videoEdit.addLogoAfterFaceProcess(this.mfaceCompleteTexID, this.m_logoTexID[0]);
        }

        if (bNeedCopy) {
          // Clears pending input first so the same texture is not processed twice if the frame is
          // redrawn.
          this.m_isHaveBufferData = false;
          int outputTexID = this.m_logoTexID[0];
          this.mTextureID = 0;
          this.m_drawOutput = false;

          // A new texture for every frame, handed to the engine below.
          int textureID = genCustomTextures(this.m_nVideoWidth, this.m_nVideoHeight);

          // Offscreen work uses the video size; the viewport is switched to the surface size only
          // for the final screen draw.
          GLES20.glViewport(0, 0, this.m_nVideoWidth, this.m_nVideoHeight);

          // First frame after a stop: copy it into the last-frame texture and switch to preview,
          // so the ghost exists from the next check on.
          if (this.m_captureState == this.CATTURE_RECORD_STATUS_STOPRECORDING) {
            initGhostResources(this.m_nVideoWidth, this.m_nVideoHeight);

            this.m_fboDrawer.copyTex(this.m_logoTexID[0], this.m_lastFrameTexID[0]);
            this.m_captureState = this.CATTURE_RECORD_STATUS_PREVIEW;
            this.m_bHaveLastFrame = true;
          }

          // The ghost blend affects only what is shown on screen; the engine still gets the
          // unblended frame copied below.
          if ((this.m_captureState == this.CATTURE_RECORD_STATUS_PREVIEW) && 
            (this.m_useGhost) && (this.m_bHaveLastFrame)) {
            outputTexID = this.m_fboMixDrawer.draw(this.m_logoTexID[0], this.m_lastFrameTexID[0]);
          }

          // The engine receives the plain logo frame, not outputTexID, so recordings never contain
          // the ghost overlay.
          this.m_fboDrawer.copyTex(this.m_logoTexID[0], textureID);
          this.m_videoEdit.onFaceProcessComplete(textureID);

          // Binding 0 sends the draw below to the window surface instead of the offscreen
          // framebuffer.
          GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

          GLES20.glViewport(0, 0, this.m_iSurfaceWidth, this.m_iSurfaceHeight);

          this.m_drawer.draw(outputTexID, this.m_iSurfaceWidth, this.m_iSurfaceHeight, 0);
          // Keeps the shown texture, possibly blended, for takePreviewPicture.
          this.mThumbTexID = outputTexID;
        }
        else
        {
          // Same steps as the logo branch, with the face-processed texture as source.
          this.m_isHaveBufferData = false;
          int outputTexID = this.mfaceCompleteTexID;
          this.mTextureID = 0;
          this.m_drawOutput = false;

          int textureID = genCustomTextures(this.m_nVideoWidth, this.m_nVideoHeight);

          GLES20.glViewport(0, 0, this.m_nVideoWidth, this.m_nVideoHeight);
          if (this.m_captureState == this.CATTURE_RECORD_STATUS_STOPRECORDING) {
            initGhostResources(this.m_nVideoWidth, this.m_nVideoHeight);

            this.m_fboDrawer.copyTex(this.mfaceCompleteTexID, this.m_lastFrameTexID[0]);
            this.m_captureState = this.CATTURE_RECORD_STATUS_PREVIEW;
            this.m_bHaveLastFrame = true;
          }

          if ((this.m_captureState == this.CATTURE_RECORD_STATUS_PREVIEW) && 
            (this.m_useGhost) && (this.m_bHaveLastFrame)) {
            outputTexID = this.m_fboMixDrawer.draw(this.mfaceCompleteTexID, this.m_lastFrameTexID[0]);
          }

          this.m_fboDrawer.copyTex(this.mfaceCompleteTexID, textureID);
          this.m_videoEdit.onFaceProcessComplete(textureID);

          GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

          GLES20.glViewport(0, 0, this.m_iSurfaceWidth, this.m_iSurfaceHeight);

          this.m_drawer.draw(outputTexID, this.m_iSurfaceWidth, this.m_iSurfaceHeight, 0);
          this.mThumbTexID = outputTexID;
        }
      }
    }
    else {
      // Nothing to do when no new frame has arrived since the last draw.
      if (this.mTextureID == 0) {
        return;
      }

      GLES20.glViewport(0, 0, this.m_nVideoWidth, this.m_nVideoHeight);

      // Returns the drawer's output texture, which becomes the face-complete texture sent back to
      // the engine; nothing is drawn to screen in this branch.
      this.mfaceCompleteTexID = this.m_fboDrawer.draw(this.mTextureID);
      this.mTextureID = 0;

      this.m_videoEdit.onFaceProcessComplete(this.mfaceCompleteTexID);
    }
  }

  /**
   * Resumes the extra renderer and display listener, then restarts camera preview with the current
   * camera index.
   */
  public void onResume()
  {
    if ((this.m_bUseSenseFace) && (this.mSTMaterialRender != null)) {
      this.mSTMaterialRender.onResume();
    }

    if (this.m_displayListener != null) {
      this.m_displayListener.setCameraID(this.m_nCameraIndex);
    }

    this.m_videoEdit.startCapturePreview(this.m_nCameraIndex, this.m_nVideoWidth, this.m_nVideoHeight);
  }

  public void onPause()
  {
    if ((this.m_bUseSenseFace) && (this.mSTMaterialRender != null)) {
      this.mSTMaterialRender.onPause();
    }

    this.m_videoEdit.pause();
  }

  /**
   * Drops the GL view first so a late texture-ready callback no longer requests renders on it.
   */
  public void onDestroy()
  {
    this.m_glRenderSurfaceView = null;

    if ((this.m_bUseSenseFace) && (this.mSTMaterialRender != null)) {
      this.mSTMaterialRender.onDestroy();
    }

    if (this.m_renderSurfaceView != null) {
      this.m_renderSurfaceView.getHolder().removeCallback(this);
    }

    if (this.m_previewForBufferSurfaceView != null) {
      this.m_previewForBufferSurfaceView.getHolder().removeCallback(this);
    }

    if (this.m_orientationListener != null) {
      this.m_orientationListener.disable();
      this.m_orientationListener = null;
    }

    // The callback is cleared before destroy so the engine no longer holds this renderer's
    // listener.
    this.m_videoEdit.setTexReadyCallback(null);
    this.m_videoEdit.destroy();

    this.m_bHaveLastFrame = false;
  }

  public void useGhostMix(boolean use) {
    this.m_useGhost = use;
  }

  public void useSenseFace(boolean use) {
    this.m_bUseSenseFace = use;
  }

  /**
   * Sizes the chosen view to the full screen and records that size as the surface size. The GL
   * path also wires the texture-ready callback and renderer; the SurfaceView path registers this
   * class as holder callback.
   */
  private void initSurfaceView()
  {
    int width = YXDeviceInfo.getScreenWidth(this.m_activity);
    int height = YXDeviceInfo.getScreentHeight(this.m_activity);

    if (this.m_glRenderSurfaceView != null) {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.m_glRenderSurfaceView.getLayoutParams();

      params.width = width;
      params.height = height;
      this.m_iSurfaceWidth = width;
      this.m_iSurfaceHeight = height;

      Log.i("YXAndroidCameraRender", "m_iSurfaceWidth: " + this.m_iSurfaceWidth + ", m_iSurfaceHeight: " + this.m_iSurfaceHeight);

      this.m_glRenderSurfaceView.setLayoutParams(params);

      this.m_glRenderSurfaceView.setKeepScreenOn(true);

      // Runs when the engine has a texture: stores it with its display flag, then asks the GL view
      // to draw it on its own thread.
      this.m_videoEdit.setTexReadyCallback(new YXVideoEditInterface.IYXTexReadyCallback()
      {
        public void notifyTexReady(int textureID, boolean displayToSurface) {
          YXAndroidCameraRender.this.m_drawOutput = displayToSurface;
          YXAndroidCameraRender.this.mTextureID = textureID;

          if (YXAndroidCameraRender.this.m_glRenderSurfaceView != null)
            YXAndroidCameraRender.this.m_glRenderSurfaceView.requestRender();
        }

        @Override
        public void notifyTexReadyEx(int textureID, byte[] bufferData, boolean faceComplete, boolean displayToSurface)
        {
        }
      });
      // Client version 2 must be set before setRenderer; render mode 0 is RENDERMODE_WHEN_DIRTY,
      // so frames are drawn only after requestRender.
      this.m_glRenderSurfaceView.setEGLContextClientVersion(2);
      this.m_glRenderSurfaceView.setRenderer(this);
      this.m_glRenderSurfaceView.setRenderMode(0);
      this.m_glRenderSurfaceView.setPreserveEGLContextOnPause(true);

      if (this.m_bUseSenseFace)
      {
        // The extra renderer is looked up through the plugin service and exists only when the
        // extra renderer is enabled at this point.
        this.mSTMaterialRender = RService.get().getService(IExtraRenderProvider.class).create();
        this.mSTMaterialRender.init(this.m_activity, this.m_glRenderSurfaceView);

        this.mSTMaterialRender.setReadPixelCallback(new IYXReadPixelTimeCallBack()
        {
          public void readPixelCallback(float costTime) {
            // Forwards the reported read time to the engine, truncated to whole units by the long
            // cast.
            YXAndroidCameraRender.this.m_videoEdit.postPerformanceParams((long) costTime);
            Log.e("YXAndroidCameraRender", "readPixelCallback() called, costTime: " + costTime);
          }
        });
      }
    }
    else
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.m_renderSurfaceView.getLayoutParams();
      params.width = width;
      params.height = height;
      this.m_iSurfaceWidth = width;
      this.m_iSurfaceHeight = height;
      this.m_renderSurfaceView.setLayoutParams(params);
      this.m_renderSurfaceView.setKeepScreenOn(true);
      this.m_renderSurfaceView.getHolder().addCallback(this);
    }

    if (this.m_previewForBufferSurfaceView != null)
      this.m_previewForBufferSurfaceView.getHolder().addCallback(this);
  }

  /**
   * Updates the display listener and stored index before restarting preview with the new camera.
   */
  public boolean startCapture(int cameraIndex)
  {
    this.m_displayListener.setCameraID(cameraIndex);
    this.m_nCameraIndex = cameraIndex;
    return this.m_videoEdit.startCapturePreview(this.m_nCameraIndex, this.m_nVideoWidth, this.m_nVideoHeight);
  }

  private native void renderInit(Surface paramSurface, int paramInt1, int paramInt2);

  private native void renderDestroy();

  private void initOrientationListener()
  {
    // Rate 3 is SensorManager.SENSOR_DELAY_NORMAL.
    this.m_orientationListener = new OrientationEventListener(this.m_activity, 3)
    {
      public void onOrientationChanged(int orientation)
      {
        // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device is near
        // flat; such events are ignored.
        if (orientation != -1)
        {
          // Snap the device orientation to the nearest multiple of 90 degrees
          int rotation = 0;
          // Bands: 100 gives 90, 135 to 225 gives 180, 300 gives 270, and 45 or less or 315 or
          // more gives 0.
          if ((orientation > 45) && (orientation < 315))
          {
            if (orientation < 135)
              rotation = 90;
            else if (orientation <= 225)
              rotation = 180;
            else {
              rotation = 270;
            }
          }
          YXAndroidCameraRender.this.notifyOrientationChanged(YXAndroidCameraRender.this.m_nCameraIndex, rotation);
        }
      }
    };
    // When the sensor cannot report orientation, native code never receives a rotation.
    if (this.m_orientationListener != null)
      if (this.m_orientationListener.canDetectOrientation()) {
        this.m_orientationListener.enable();
        Log.e("YXAndroidCameraRender", "orientation listener enabled");
      } else {
        this.m_orientationListener.disable();
        Log.e("YXAndroidCameraRender", "orientation listener disabled");
      }
  }

  public boolean canStartCapure()
  {
    return this.m_bCanStartCapure;
  }

  /**
   * Cycles through cameras: with two cameras, index 1 becomes (1 + 1) % 2 = 0.
   */
  public void switchCamera()
  {
    int cameraNum = Camera.getNumberOfCameras();
    this.m_nCameraIndex = ((this.m_nCameraIndex + 1) % cameraNum);
    this.m_displayListener.setCameraID(this.m_nCameraIndex);
    this.m_videoEdit.startCapturePreview(this.m_nCameraIndex, this.m_nVideoWidth, this.m_nVideoHeight);

    // Reset to init preview so a pending stop state cannot snapshot a frame from the new camera.
    this.m_captureState = this.CATTURE_RECORD_STATUS_INITPREVIEW;
  }

  /**
   * Sets the recording state before starting so onDrawFrame skips ghost blending; 0 start and 0
   * duration are passed through.
   */
  public boolean startRecording(String path)
  {
    this.m_captureState = this.CATTURE_RECORD_STATUS_RECORDING;
    return this.m_videoEdit.startRecording(path, 0.0F, 0.0F);
  }

  public boolean startRecording(String path, float startTime, float duration)
  {
    this.m_captureState = this.CATTURE_RECORD_STATUS_RECORDING;
    return this.m_videoEdit.startRecording(path, startTime, duration);
  }

  /**
   * Marks the stop so the next drawn frame is saved as the ghost image; returns the engine's float
   * result.
   */
  public float stopRecording(boolean isResult)
  {
    this.m_captureState = this.CATTURE_RECORD_STATUS_STOPRECORDING;
    return this.m_videoEdit.stopRecording(isResult);
  }

  /**
   * Loads the scene and resets the music trim-in to 0, then passes 0.5, 0 and 15 in the order of
   * the other overload's startOffset, aacStartTime and totalDuration.
   */
  public boolean startShakeRecording(String path, String sceneDir)
  {
    this.m_captureState = this.CATTURE_RECORD_STATUS_RECORDING;
    this.m_videoEdit.createRecordScene(sceneDir);
    this.m_videoEdit.setShakeBGMTrimIn(0.0F);
    return this.m_videoEdit.startShakeRecording(path, 0.5F, 0.0F, 15.0F);
  }

  public boolean startShakeRecording(String path, float startOffset, float aacStartTime, float totalDuration)
  {
    this.m_captureState = this.CATTURE_RECORD_STATUS_RECORDING;
    return this.m_videoEdit.startShakeRecording(path, startOffset, aacStartTime, totalDuration);
  }

  public float stopShakeRecording(boolean isResult)
  {
    this.m_captureState = this.CATTURE_RECORD_STATUS_STOPRECORDING;
    return this.m_videoEdit.stopShakeRecording(isResult);
  }

  /**
   * True from API level 16 upward, e.g. 15 returns false and 16 returns true.
   */
  public static boolean canCapureWithSurfaceTexture()
  {
    int apiVersion = Build.VERSION.SDK_INT;
    if (apiVersion >= 16) {
      return true;
    }
    return false;
  }

  /**
   * Only the render surface starts native rendering; the buffer-preview surface's creation is
   * ignored here.
   */
  public void surfaceCreated(SurfaceHolder holder)
  {
    if (this.m_previewForBufferSurfaceView == null) {
      setSurfaceHolder(null);
    }

    if ((this.m_previewForBufferSurfaceView != null) && (holder == this.m_previewForBufferSurfaceView.getHolder()))
    {
      return;
    }
    if (holder == this.m_renderSurfaceView.getHolder())
    {
      if (this.m_previewHoder != null) {
        setSurfaceHolder(this.m_previewHoder);
      }

      Surface surface = holder.getSurface();

      // Native rendering uses the stored full-screen size, not the holder's reported size.
      renderInit(surface, this.m_iSurfaceWidth, this.m_iSurfaceHeight);
      this.m_bRederInited = true;
      Log.e("YXAndroidCameraRender", "render jni");

      this.m_bRederDestoyed = false;
      this.m_bCanStartCapure = true;

      this.m_videoEdit.startCapturePreview(this.m_nCameraIndex, this.m_nVideoWidth, this.m_nVideoHeight);
      Log.e("YXAndroidCameraRender", "start capture");
    }
  }

  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    Log.i("videoedit", "surfaceChanged width=" + width + ", height=" + height);
  }

  /**
   * Tears down native rendering once; a second destroy event, such as from the buffer-preview
   * holder, returns early.
   */
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    if (this.m_bRederDestoyed) {
      return;
    }

    Log.e("YXAndroidCameraRender", "render destroy");
    if (this.m_bRederInited) {
      renderDestroy();
    }

    this.m_bRederInited = false;
    this.m_bRederDestoyed = true;

    // The listener is only created in the constructor, so orientation updates stay off after this.
    if (this.m_orientationListener != null) {
      this.m_orientationListener.disable();
      this.m_orientationListener = null;
    }
  }

  public void setCallBack(ICallBack iCallBack)
  {
    this.m_callBack = iCallBack;
  }

  /**
   * Queued onto the GL thread because it reads GL textures. An output size equal to the video size
   * uses the last shown texture directly; otherwise that texture is copied into a temporary
   * texture of the requested size, saved, then deleted.
   */
  public void takePreviewPicture(String filepath, int outWidth, int outHeight)
  {
    this.m_glRenderSurfaceView.queueEvent(new Runnable()
    {
      public void run() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, YXAndroidCameraRender.this.mFrameBuffers[0]);

        int textureID = 0;
        if ((outWidth == YXAndroidCameraRender.this.m_nVideoWidth) && (outHeight == YXAndroidCameraRender.this.m_nVideoHeight)) {
          YXAndroidCameraRender.this.m_videoEdit.takePreviewPicture(filepath, outWidth, outHeight, YXAndroidCameraRender.this.mThumbTexID);
        }
        else {
          int[] textures = new int[1];
          textures[0] = YXAndroidCameraRender.this.genCustomTextures(outWidth, outHeight);
          textureID = textures[0];

          GLES20.glViewport(0, 0, outWidth, outHeight);

          YXAndroidCameraRender.this.m_fboDrawer.copyTex(YXAndroidCameraRender.this.mThumbTexID, textureID);

          YXAndroidCameraRender.this.m_videoEdit.takePreviewPicture(filepath, outWidth, outHeight, textureID);

          GLES20.glDeleteTextures(1, textures, 0);
        }

        // The success callback runs after the engine call returns, whichever branch was taken.
        YXAndroidCameraRender.this.m_callBack.onTakePreViewSuccess();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
      }
    });
  }

  /**
   * Applies a material only when the extra renderer is enabled and was created; the result code is
   * ignored.
   */
  public void setMaterial(SenseArMaterial material)
  {
    if ((this.m_bUseSenseFace) && (this.mSTMaterialRender != null)) {
      this.mSTMaterialRender.setMaterial(material, new ISetMaterialCallBack() {
        @Override
        public void callBack(int result) {
        }
      });
    }
  }

  /**
   * True after a stop has saved a frame, until ghost resources are deleted or the renderer is
   * destroyed.
   */
  public boolean isHaveGhostFrame() {
    return this.m_bHaveLastFrame;
  }

  /**
   * Recreates the last-frame texture only if missing, e.g. after deleteGhostResources; onDrawFrame
   * calls it before each snapshot.
   */
  public void initGhostResources(int width, int height) {
    if (this.m_lastFrameTexID == null) {
      this.m_lastFrameTexID = new int[1];
      GLES20.glGenTextures(1, this.m_lastFrameTexID, 0);

      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_lastFrameTexID[0]);
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
  }

  /**
   * Also clears the ghost flag so onDrawFrame stops blending with a texture that no longer exists.
   */
  public void deleteGhostResources() {
    if (this.m_lastFrameTexID != null) {
      GLES20.glDeleteTextures(1, this.m_lastFrameTexID, 0);
      this.m_lastFrameTexID = null;
      this.m_bHaveLastFrame = false;
    }
  }

  private native void notifyOrientationChanged(int paramInt1, int paramInt2);

  private native void setSurfaceHolder(SurfaceHolder paramSurfaceHolder);
}
