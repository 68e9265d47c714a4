/*
 * Wraps an Android Camera so that a native capture pipeline can use it. open() builds the wrapper,
 * and the constructor collects the supported sizes, picks an fps range and sets up frame delivery
 * according to the data type: a per-frame byte callback, a SurfaceTexture over an external OES
 * texture, or both. startCapture() chooses the preview size, focus and exposure, reports the sizes
 * to native code and starts the preview. takePicture() hands the output path and the restart flag
 * to the jpeg callback through fields. cleanUp() and releaseDevice() tear everything down, and
 * most public methods do nothing once m_bValid is false.
 */
package com.yixia.videoedit.capture;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class YXAndroidCamera implements Camera.AutoFocusCallback,
		Camera.ErrorCallback {
	private static final String TAG = "Camera";

	/**
	 * Selects how frames leave the camera: 0 sends preview bytes through a callback, 1 feeds a
	 * SurfaceTexture-backed texture, and 2 does both, passing the texture id along with the bytes.
	 */
	private static final int YXCamere_Data_Type_Buffer = 0;
	private static final int YXCamere_Data_Type_Texture = 1;
	private static final int YXCamere_Data_Type_BufferWithTexture = 2;

	// 拍摄质量
	public static final int YXRecordingQuality_High = 0;
	public static final int YXRecordingQuality_Medium = 1;
	public static final int YXRecordingQuality_Low = 3;

	public int mTextureID;

	// 有效标志
	private boolean m_bValid = true;
	// camera ID
	private int m_nCameraID = -1;
	// camera对象
	private Camera m_camera = null;
	// 是否支持flash灯
	private boolean m_bSupportedFlash = false;
	// 是否支持自动对焦
	private boolean m_bSupportedAutoFocus = false;
	// preview texture ID
	private int m_texID = 0;
	// texture
	private SurfaceTexture m_surfaceTexture = null;
	// camera status
	private boolean m_bCapturing = false;
	private boolean m_bRecording = false;
	// 帧是否已经收到
	private boolean m_firstFrameGenerated = false;
	private long m_firstFrameTime = 0;

	// 支持的分辨率
	private List<Camera.Size> m_lstSupportedPreviewSizes;
	/**
	 * Filled by collectParameters with sizes whose area does not exceed the largest preview area;
	 * if no preview sizes are reported it refers to the preview list itself.
	 */
	private List<Camera.Size> m_lstSupportedVideoSizes;
	// 支持的fps
	private List<int[]> m_lstSupportedFPS;

	// capture uses
	private Camera.Size m_videoSize;
	/**
	 * Starts at 0x0. When startCapture finds an exact match, it becomes the same object as
	 * m_videoSize, so writes through either field, including the per-frame update in the preview
	 * callback, show in both.
	 */
	private Camera.Size m_previewSize;
	// matrix
	private float[] m_texMatrix;
	// callback
	private YXAndroidCameraSurfaceTextureListener m_surfaceListener;

	/**
	 * Non-null only in the two buffer modes; cleanUp uses this to decide whether to detach the
	 * preview callback.
	 */
	private Camera.PreviewCallback m_previewCallback = null;
	private OrientationEventListener m_orientationEventListener;

	/**
	 * Only used by startCapture, and only in buffer mode, where it becomes the preview display.
	 */
	private SurfaceHolder m_surfaceHolder = null;

	// for taking picture
	private String m_takePictureFilePath = null;
	/**
	 * Read by the jpeg callback: true restarts the preview after the image is saved.
	 */
	private boolean m_bContinuous = true;

	/**
	 * Created lazily by the shutter callback and released in releaseDevice.
	 */
	private ToneGenerator tone;

	/**
	 * Must be assigned before createTexture runs, because createTexture reads it to decide whether
	 * to attach the frame listener.
	 */
	public int m_dataType = YXCamere_Data_Type_Buffer;

	/**
	 * In either texture mode, a texture failure leaves m_bValid false after releasing the camera, so
	 * open() returns null. In every other path m_bValid ends up true.
	 */
	private YXAndroidCamera(int nCameraID, Camera camera, int dataType) {
		m_nCameraID = nCameraID;
		m_camera = camera;
		// Camera errors arrive in onError, which forwards them to native code with this camera's
		// id.
		m_camera.setErrorCallback(this);
		m_texMatrix = new float[16];
		// Placeholder sizes keep the size fields non-null until startCapture and the preview
		// callback fill them.
		m_previewSize = m_camera.new Size(0, 0);
		m_videoSize = m_camera.new Size(0, 0);
		m_lstSupportedVideoSizes = new ArrayList<Camera.Size>();
		// Runs before m_dataType is set; it may apply an fps range to the camera at once.
		collectParameters();

		m_dataType = dataType;
		if (dataType == YXCamere_Data_Type_Texture && !createTexture()) {
			Log.d(TAG, "createTextures() failed!");
			m_bValid = false;
			cleanUp();
			return;
		}
		if (dataType == YXCamere_Data_Type_Buffer) {
			Log.e(TAG, "buffer camera");
			initBufferCamera();
		} else if (dataType == YXCamere_Data_Type_BufferWithTexture) {
			Log.e(TAG, "capture buffer with textrue");
			// The byte callback is installed before the texture is created, so if texture creation
			// fails, cleanUp sees a non-null m_previewCallback and detaches it.
			initBufferCamera();
			if (!createTexture()) {
				Log.e(TAG, "createTextures() failed!");
				cleanUp();
				m_bValid = false;
				return;
			}
		}
		// Only reached when every texture step that was needed has succeeded.
		m_bValid = true;
	}

	private void initBufferCamera() {
		// Each frame re-reads the camera's current preview size into m_previewSize before handing
		// the bytes to native code, so the shared size tracks what the camera actually delivers.
		m_previewCallback = new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				Camera.Parameters parameters = camera.getParameters();
				Camera.Size pSize = parameters.getPreviewSize();

				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(m_nCameraID, info);

				m_previewSize.width = pSize.width;
				m_previewSize.height = pSize.height;

				if (m_dataType == YXCamere_Data_Type_Buffer) {
					notifyPreviewFrameAvailable(m_nCameraID, data);
				} else if (m_dataType == YXCamere_Data_Type_BufferWithTexture) {
					notifyPreviewFrameWidthTextureAvailable(m_nCameraID, data,
							m_texID);
				}
			}
		};
		m_camera.setPreviewCallback(m_previewCallback);
	}

	/**
	 * 获得设备支持的拍摄规格
	 * 
	 */
	private void collectParameters() {
		// The video list is a filtered copy of the preview sizes: it keeps entries whose area is
		// at most the largest preview area. Both lists come from the same query, so every entry
		// passes; for example, with 1920x1080 and 1280x720 the maximum is 2073600 and both are
		// kept.
		Camera.Parameters parameters = m_camera.getParameters();
		// get preview size list
		m_lstSupportedPreviewSizes = parameters.getSupportedPreviewSizes();

		// get video size list
		List<Camera.Size> lstSupportedVideoSizes = parameters
				.getSupportedPreviewSizes();
		if (lstSupportedVideoSizes.size() > 0) {
			int iMaxSize = 0;
			for (int i = 0; i < m_lstSupportedPreviewSizes.size(); ++i) {
				if (m_lstSupportedPreviewSizes.get(i).width
						* m_lstSupportedPreviewSizes.get(i).height > iMaxSize) {
					iMaxSize = m_lstSupportedPreviewSizes.get(i).width
							* m_lstSupportedPreviewSizes.get(i).height;
				}
			}
			for (int i = 0; i < lstSupportedVideoSizes.size(); ++i) {
				if (lstSupportedVideoSizes.get(i).width
						* lstSupportedVideoSizes.get(i).height <= iMaxSize) {
					m_lstSupportedVideoSizes.add(lstSupportedVideoSizes.get(i));
				}
			}
		} else {
			m_lstSupportedVideoSizes = m_lstSupportedPreviewSizes;
		}
		// get fps list
		List<int[]> FPSRanges = parameters.getSupportedPreviewFpsRange();
		float fCurfps0 = 0.0f, fCurfps1 = 0.0f;
		int iCurFpsIndex = -1;
		// Picks the range whose upper bound is nearest 25 fps, with ties going to the later entry
		// because of <=. Values are in thousandths of a frame per second. For example,
		// 15000-15000, 24000-30000 and 30000-30000 give distances 10, 5 and 5, so the last entry
		// wins.
		for (int i = 0; i < (FPSRanges.size()); i++) {
			int[] range = FPSRanges.get(i);
			float fTempFps0 = range[0] / 1000.0f;
			float fTempFps1 = range[1] / 1000.0f;

			Log.e(TAG, "fps, fpsRange[0]: " + range[0] + ", fpsRange[1]: "
					+ range[1]);

			if (iCurFpsIndex < 0) {
				fCurfps0 = fTempFps0;
				fCurfps1 = fTempFps1;
				iCurFpsIndex = i;
			} else if (Math.abs(fTempFps1 - 25.0f) <= Math.abs(fCurfps1 - 25.0f)) {
				fCurfps0 = fTempFps0;
				fCurfps1 = fTempFps1;
				iCurFpsIndex = i;
			}

		}

		Log.e(TAG, "fps, bestMatchFps0: " + fCurfps0 + ", bestMatchFps1[1]: "
				+ fCurfps1);

		// The range is applied only when the camera lists at least one; otherwise the parameters
		// are left untouched.
		if (iCurFpsIndex >= 0) {
			int[] range = FPSRanges.get(iCurFpsIndex);
			parameters.setPreviewFpsRange(range[0], range[1]);
			Log.e(TAG, "fpssss: " + range[0] + ", " + range[1]);
			m_camera.setParameters(parameters);
		}

		// Flash counts as supported only when both torch and off are listed, since toggleFlash
		// switches between exactly those two modes. One device model is forced to unsupported, and
		// any exception also leaves it unsupported.
		try {
			boolean bSupportedTorch = false;
			boolean bSupportedOff = false;
			// get hardware flash mode
			List<String> lstFlasModel = parameters.getSupportedFlashModes();
			for (int i = 0; lstFlasModel != null && i < lstFlasModel.size(); i++) {
				Log.i(TAG, "lstFlasModel.get: " + lstFlasModel.get(i));
				if (lstFlasModel.get(i).equals(Camera.Parameters.FLASH_MODE_TORCH)) {
					bSupportedTorch = true;
				} else if (lstFlasModel.get(i).equals(
						Camera.Parameters.FLASH_MODE_OFF)) {
					bSupportedOff = true;
				}
			}
			// 必须包含torch和off的flash模式才支持flash
			if (bSupportedTorch && bSupportedOff) {
				m_bSupportedFlash = true;
			}
			// flash is disabled on this model
			if ("samsung".equals(Build.MANUFACTURER)
					&& "SM-C1116".equals(Build.MODEL)) {
				m_bSupportedFlash = false;
			}
		} catch (Exception e) {
			m_bSupportedFlash = false;
		}
	}

	/**
	 * Creates one external OES texture with nearest minification, linear magnification and edge
	 * clamping, wraps it in a SurfaceTexture and makes that the preview target. m_texID is set
	 * only after setPreviewTexture succeeds, so cleanUp deletes a GL texture only when it was
	 * actually attached. The GL calls act on whatever context is current on the calling thread.
	 */
	private boolean createTexture() {
		boolean retVal = false;
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		// An id of zero or less means no texture was generated.
		if (textures[0] <= 0) {
			Log.d(TAG, "createTexture() failed");
		} else {
			GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
					textures[0]);
			GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
					GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
			GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
					GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
					GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
					GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			m_surfaceTexture = new SurfaceTexture(textures[0]);
			// The frame listener is attached only in pure texture mode; in mode 2, frames are
			// signalled by the byte callback instead.
			if (m_dataType == YXCamere_Data_Type_Texture) {
				YXAndroidCameraSurfaceTextureListener listener = new YXAndroidCameraSurfaceTextureListener(
						textures[0]);
				m_surfaceTexture.setOnFrameAvailableListener(listener);
			}

			try {
				m_camera.setPreviewTexture(m_surfaceTexture);
			} catch (Exception e) {
				Log.e(TAG, "setPreviewTexture() failed!");
				e.printStackTrace();
				GLES20.glDeleteTextures(1, textures, 0);
				return retVal;
			}
			m_texID = textures[0];
			Log.d(TAG, "createTexture() " + m_texID);
			retVal = true;
		}
		return retVal;
	}

	/**
	 * 关闭并释放camera
	 */
	void cleanUp() {
		// Teardown runs from the frame sources inward: first the preview callback, then the
		// SurfaceTexture, then the preview texture binding and the GL texture. The Camera is
		// released last because the earlier steps still call it.
		if (m_previewCallback != null) {
			m_camera.setPreviewCallback(null);
		}
		m_surfaceListener = null;
		if (m_surfaceTexture != null) {
			m_surfaceTexture.setOnFrameAvailableListener(null);
			m_surfaceTexture.release();
			m_surfaceTexture = null;
		}
		if (m_texID > 0) {
			try {
				m_camera.setPreviewTexture(null);
			} catch (IOException e) {
				e.printStackTrace();
			}
			GLES20.glDeleteTextures(1, new int[] { m_texID }, 0);
			m_texID = 0;
		}
		if (m_camera != null) {
			m_camera.release();
			m_camera = null;
		}
	}

	/**
	 * Returns null if Camera.open returns null or throws, or if the constructor marks the wrapper
	 * invalid; in that last case the constructor has already released the camera through cleanUp.
	 * The catch releases the raw camera only when no wrapper was kept.
	 */
	public static YXAndroidCamera open(int nCameraID, int nMode) {
		YXAndroidCamera androidCamera = null;
		Camera camera = null;
		try {
			camera = Camera.open(nCameraID);
			if (camera == null) {
				Log.e(TAG, "lihua openCamera failed");
			} else {
				YXAndroidCamera tempCamera = new YXAndroidCamera(nCameraID,
						camera, nMode);
				if (tempCamera.isValid()) {
					Log.e(TAG, "open() successed");
					androidCamera = tempCamera;
				}
			}
		} catch (Exception e) {
			if (camera != null && androidCamera == null) {
				camera.release();
			}
			Log.e(TAG, "failed to open camere id:" + nCameraID);
			Log.e(TAG, e.getMessage());
		}
		return androidCamera;
	}

	/**
	 * Zeroes the size objects in place, so any alias of them reads 0x0 too. Clearing m_bValid
	 * makes the guarded methods return early afterwards.
	 */
	public void releaseDevice() {
		Log.i("acme", "releaseDevice start");

		cleanUp();
		if (tone != null) {
			tone.release();
			tone = null;
		}

		m_videoSize.height = m_videoSize.width = 0;
		m_previewSize.height = m_previewSize.width = 0;

		m_bValid = false;
	}

	/**
	 * Returns 0 in buffer mode or after cleanUp; otherwise returns the SurfaceTexture timestamp of
	 * the frame most recently latched by updateTextureImage.
	 */
	public long getTimestamp() {
		if (m_surfaceTexture == null) {
			return 0;
		} else {
			return m_surfaceTexture.getTimestamp();
		}
	}

	/**
	 * Requires a SurfaceTexture, which exists only in the texture modes; the platform fills a
	 * 16-element matrix.
	 */
	public void getTexMatrix(float[] matrix) {
		m_surfaceTexture.getTransformMatrix(matrix);
	}

	public int getTexID() {
		Log.d(TAG, "getTexID:" + m_texID);
		return m_texID;
	}

	private boolean isValid() {
		return m_bValid;
	}

	public Camera.Parameters getParameters() {
		return m_camera.getParameters();
	}

	public void lock() {
		try {
			m_camera.lock();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	public void unlock() {
		try {
			m_camera.unlock();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Releases the Camera directly but leaves m_camera and the texture in place; cleanUp is the
	 * full teardown.
	 */
	public void release() {
		m_camera.release();
	}

	public void reconnect() {
		try {
			m_camera.reconnect();
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}
	}

	public void setDisplayOrientation(int degrees) {
		m_camera.setDisplayOrientation(degrees);
	}

	/**
	 * Exceptions are logged and swallowed, so a rejected parameter set leaves the previous
	 * settings in force and callers cannot tell.
	 */
	public void setParameters(Camera.Parameters params) {
		try {
			m_camera.setParameters(params);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * 设置曝光
	 * */
	public static void setBestExposure(Camera.Parameters params,
			boolean lightOn) {
		// The target is in EV: 0 when lightOn and 3 otherwise. It is converted to steps and
		// clamped to the supported range, and only params is changed, so the caller must apply it.
		// For example, with step 0.5 and range -4..4, lightOn=false gives 3/0.5=6, clamped to 4.
		// The logged actual value comes from the unclamped steps.
		int minExposure = params.getMinExposureCompensation();
		int maxExposure = params.getMaxExposureCompensation();
		float step = params.getExposureCompensationStep();
		Log.i(TAG, "minExposure=" + minExposure + " maxExposure="
				+ maxExposure + " step=" + step);
		// A range of 0..0 or a non-positive step means exposure compensation is unsupported.
		if ((minExposure != 0 || maxExposure != 0) && step > 0.0f) {
			// Set low when light is on
			float targetCompensation = lightOn ? MIN_EXPOSURE_COMPENSATION
					: MAX_EXPOSURE_COMPENSATION;
			int compensationSteps = Math.round(targetCompensation / step);
			float actualCompensation = step * compensationSteps;
			// Clamp value:
			compensationSteps = Math.max(Math.min(compensationSteps,
					maxExposure), minExposure);
			if (params.getExposureCompensation() == compensationSteps) {
				Log.i(TAG, "Exposure compensation already set to "
						+ compensationSteps + " / " + actualCompensation);
			} else {
				Log.i(TAG, "Setting exposure compensation to "
						+ compensationSteps + " / " + actualCompensation);
				params.setExposureCompensation(compensationSteps);
			}
		} else {
			Log.i(TAG, "Camera does not support exposure compensation");
		}
	}

	private static final float MAX_EXPOSURE_COMPENSATION = 3.0f;
	private static final float MIN_EXPOSURE_COMPENSATION = 0.0f;

	/**
	 * 根据指定分辨率开启预览
	 */
	public void startCapture(int videoWidth, int videoHeight) {
		// Chooses the preview size and applies it first, then re-reads the parameters so focus and
		// exposure build on what the camera accepted. It then reports the preview and requested
		// sizes to native code, starts the preview and triggers one autofocus pass.
		if (!m_bValid) {
			return;
		}
		m_videoSize.width = videoWidth;
		m_videoSize.height = videoHeight;

		// search the matching preview size
		if (m_lstSupportedPreviewSizes.contains(m_videoSize)) {
			m_previewSize = m_videoSize;
		} else {
			Camera.Size coverSize = m_camera.new Size(1, 1);

			m_previewSize = findBestMatchVideoSize(
					m_lstSupportedPreviewSizes, coverSize,
					m_videoSize.width > m_videoSize.height ? m_videoSize.height
							: m_videoSize.width);
		}

		Camera.Parameters params = m_camera.getParameters();
		params.setPreviewSize(m_previewSize.width, m_previewSize.height);
		setParameters(params);

		params = m_camera.getParameters();
		// 设置自动连续对焦
		if ((Build.MODEL.startsWith("GT-I950")
				|| Build.MODEL.endsWith("SCH-I959") || Build.MODEL
					.endsWith("MEIZU MX3"))
				&& params.getSupportedFocusModes().contains(
						Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		} else if (params.getSupportedFocusModes().contains(
				Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		} else if (params.getSupportedFocusModes().contains(
				Camera.Parameters.FOCUS_MODE_AUTO)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}

		// raise exposure on these models
		if (Build.MODEL.startsWith("SM-N9109W") || Build.MODEL.startsWith("乐视1")
				|| Build.MODEL.startsWith("K50-t5")
				|| Build.MODEL.startsWith("Lenovo K50-t5")) {
			setBestExposure(params, false);
		}

		setParameters(params);

		notifyCapureSize(m_nCameraID, m_previewSize.width,
				m_previewSize.height, m_videoSize.width, m_videoSize.height);

		Log.i(TAG, "camera final size: w x h: " + m_previewSize.width + " : "
				+ m_previewSize.height + ", out final size: wxh: "
				+ m_videoSize.width + " : " + m_videoSize.height);

		Log.e(TAG, "camera supported focus mode : ");
		List<String> m_psFocalModes = params.getSupportedFocusModes();
		for (int i = 0; i < m_psFocalModes.size(); i++) {
			Log.e(TAG, "index " + i + ": " + m_psFocalModes.get(i));
		}

		// Only buffer mode uses the holder; the texture modes already set a preview texture in the
		// constructor.
		if (m_dataType == YXCamere_Data_Type_Buffer && m_surfaceHolder != null) {
			try {
				m_camera.setPreviewDisplay(m_surfaceHolder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		m_camera.startPreview();
		// m_bSupportedAutoFocus is set only here, so openAutoFocus refuses to run until
		// startCapture has run on a camera with auto focus.
		if (m_camera.getParameters().getSupportedFocusModes()
				.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			m_bSupportedAutoFocus = true;
			m_camera.autoFocus(this);
		}
		// Marks the camera as capturing, which takePicture and stopCapture require.
		m_bCapturing = true;
		m_firstFrameGenerated = false;
		m_firstFrameTime = 0;
	}

	// 设置拍摄图片尺寸
	private static final int GOOD_SUPPORTED_MAX_PICTURE_SIZE_HEIGHT = 2160;
	private static final int GOOD_SUPPORTED_MAX_PICTURE_SIZE_WIDTH = 3840;
	private static final float GOOD_SUPPORTED_PICTURE_RATIO = 0.5625f; // 16:9
	private static final float GOOD_SUPPORTED_PICTURE_RATIO_EPSILON = 0.01f;

	/**
	 * The score is the product of the width and height differences, and sizes with either side of
	 * 4000 or more are skipped. A first pass accepts only 16:9 sizes; the second pass, run only if
	 * nothing matched, accepts any ratio. For a 3840x2160 target, 3264x1836 scores 576*324=186624
	 * and beats 1920x1080 at 2073600. A size matching one dimension exactly scores 0. Returns null
	 * when no size qualifies.
	 */
	public Camera.Size findBestPictureSize(int desiredWidth, int desiredHeight) {
		Camera.Parameters params = m_camera.getParameters();
		List<Camera.Size> lstSizes = params.getSupportedPictureSizes();
		int iAreaDiff = Integer.MAX_VALUE;
		Camera.Size coverSize = null;
		if (desiredWidth == -1) {
			desiredWidth = GOOD_SUPPORTED_MAX_PICTURE_SIZE_WIDTH;
		}
		if (desiredHeight == -1) {
			desiredHeight = GOOD_SUPPORTED_MAX_PICTURE_SIZE_HEIGHT;
		}
		if (!lstSizes.isEmpty()) {

			// search the same 16:9
			for (int i = 0; i < lstSizes.size(); ++i) {
				int w = lstSizes.get(i).width;
				int h = lstSizes.get(i).height;
				if (w < 4000 && h < 4000) {
					int currAreaDiff = Math.abs(w - desiredWidth)
							* Math.abs(h - desiredHeight);
					if (currAreaDiff < iAreaDiff) {
						float ratio = h;
						ratio /= w;
						if (Math.abs(ratio - GOOD_SUPPORTED_PICTURE_RATIO) < GOOD_SUPPORTED_PICTURE_RATIO_EPSILON) {
							iAreaDiff = currAreaDiff;
							coverSize = lstSizes.get(i);
						}
					}
				}
			}

			// search closest
			if (coverSize == null) {
				for (int i = 0; i < lstSizes.size(); ++i) {
					int w = lstSizes.get(i).width;
					int h = lstSizes.get(i).height;
					if (w < 4000 && h < 4000) {
						int currAreaDiff = Math.abs(w - desiredWidth)
								* Math.abs(h - desiredHeight);
						if (currAreaDiff < iAreaDiff) {
							iAreaDiff = currAreaDiff;
							coverSize = lstSizes.get(i);
						}
					}
				}
			}
		}

		return coverSize;
	}

	/**
	 * Note the argument order: height1 and width1 are passed on as width1, height1. Returns true
	 * once the capture request is issued, before the image is saved. The path and the continuous
	 * flag are stored for the jpeg callback.
	 */
	public boolean takePicture(String imagePath, int height1, int width1,
			int rotate, boolean continuous) {
		boolean nRet = false;
		Log.i(TAG, "xiaoming, takePicture");
		if (m_bCapturing && m_camera != null) {
			if (imagePath != null) {
				m_takePictureFilePath = imagePath;
				m_bContinuous = continuous;

				// 设置拍摄图片尺寸
				Camera.Parameters params = m_camera.getParameters();
				Camera.Size ppsize = findBestPictureSize(width1, height1);
				if (ppsize != null) {
					params.setPictureSize(ppsize.width, ppsize.height);
					params.setRotation(rotate);
					m_camera.setParameters(params);
					m_camera.takePicture(shutterCallback, null, jpegCallback);
					nRet = true;
				}
			}
		}
		return nRet;
	}

	public boolean isSupportedFlash() {
		return m_bSupportedFlash;
	}

	public boolean isSupportedAutoFocus() {
		return m_bSupportedAutoFocus;
	}

	/**
	 * Switches only between torch and off, and does nothing unless both modes were found at
	 * construction.
	 */
	public void toggleFlash(boolean bTorch) {
		if (!m_bValid) {
			return;
		}
		if (!m_bSupportedFlash) {
			return;
		}
		Camera.Parameters params = m_camera.getParameters();
		params.setFlashMode(bTorch ? Camera.Parameters.FLASH_MODE_TORCH
				: Camera.Parameters.FLASH_MODE_OFF);
		m_camera.setParameters(params);
	}

	private int clamp(int x, int min, int max) {
		if (x > max) {
			return max;
		}
		if (x < min) {
			return min;
		}
		return x;
	}

	/**
	 * Convert touch position x:y to {@link Camera.Area} position -1000:-1000 to
	 * 1000:1000.
	 */
	private Rect calculateTapArea(float x, float y, float coefficient) {
		// Maps x and y, taken as 0..1 fractions, onto the camera area range -1000..1000 and
		// centres a square of side 200*coefficient on that point, clamped to stay inside. For
		// example, x=0.95, y=0.5 and coefficient 1 give centre (900,0), left clamped to 800 and
		// top -100, so the rect is 800,-100,1000,100.
		int CameraSizeSideLength = 200;
		int areaSize = Float.valueOf(CameraSizeSideLength * coefficient)
				.intValue();
		int centerX = (int) (x * 2000 - 1000);
		int centerY = (int) (y * 2000 - 1000);
		int left = clamp(centerX - areaSize / 2, -1000, 1000 - areaSize);// 是给定的矩形包含在一个指定的区域里面
		int top = clamp(centerY - areaSize / 2, -1000, 1000 - areaSize);
		RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
		Log.i("calculateTapArea", "left--->" + left + ",,," + "top--->" + top
				+ ",,," + "right--->" + (left + areaSize) + ",,,"
				+ "bottom--->" + (top + areaSize));
		return new Rect(Math.round(rectF.left), Math.round(rectF.top),
				Math.round(rectF.right), Math.round(rectF.bottom));
	}

	/**
	 * Forces auto focus mode and sets one area with weight 500. Pending focus is cancelled before
	 * the parameters change and a new pass is started. Returns false without applying anything
	 * when the camera supports no focus areas.
	 */
	protected boolean focusOnRect(Rect rect) {
		boolean bIsOpenFocus = false;
		if (m_camera == null) {
			return bIsOpenFocus;
		}
		Camera.Parameters params = m_camera.getParameters();
		params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		Log.e(TAG,
				"openAutoFocus parameters.getMaxNumFocusAreas() : "
						+ params.getMaxNumFocusAreas());
		if (params.getMaxNumFocusAreas() > 0) {
			List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
			focusAreas.add(new Camera.Area(rect, 500));
			params.setFocusAreas(focusAreas);
			m_camera.cancelAutoFocus();
			m_camera.setParameters(params);
			m_camera.autoFocus(this);
			bIsOpenFocus = true;
		} else {
			Log.e(TAG, "openAutoFocus parameters.getMaxNumFocusAreas() is 0");
		}
		return bIsOpenFocus;
	}

	/**
	 * 设置auto场景模式
	 * 
	 */
	public boolean openSenceModeAuto(boolean bOpen) {
		// Returns true whenever the wrapper is valid, even if auto scene mode is unsupported or
		// the camera is null; false only when invalid.
		boolean isSuccess = false;
		if (!m_bValid) {
			Log.e(TAG, "openSenceModeAuto failed, m_bValid: " + m_bValid);
			return isSuccess;
		}
		if (m_camera != null) {
			Camera.Parameters params = m_camera.getParameters();
			List<String> supportedSceneModes = params.getSupportedSceneModes();
			if (supportedSceneModes != null
					&& supportedSceneModes
							.contains(Camera.Parameters.SCENE_MODE_AUTO)) {
				params.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
				setParameters(params);
			}
		}
		return true;
	}

	/**
	 * Returns 0 when the wrapper is invalid, which callers cannot tell apart from a camera that
	 * has no compensation range.
	 */
	public int getMinCameraExposure() {
		int nMinExpo = 0;
		if (!m_bValid) {
			Log.e(TAG, "getMinCameraExposure failed, m_bValid: " + m_bValid);
			return nMinExpo;
		}
		if (m_camera != null) {
			Camera.Parameters params = m_camera.getParameters();
			int minExposure = params.getMinExposureCompensation();
			nMinExpo = minExposure;
		}
		return nMinExpo;
	}

	public int getMaxCameraExposure() {
		int nMaxExpo = 0;
		if (!m_bValid) {
			Log.e(TAG, "getMaxCameraExposure failed, m_bValid: " + m_bValid);
			return nMaxExpo;
		}
		if (m_camera != null) {
			Camera.Parameters params = m_camera.getParameters();
			int maxExposure = params.getMaxExposureCompensation();
			nMaxExpo = maxExposure;
		}
		return nMaxExpo;
	}

	/**
	 * index is a target in EV, not in steps: it is divided by the step and then clamped. For
	 * example, with step 0.5 and range -4..4, index 1 gives 2 steps. Returns true whenever the
	 * camera exists, even when compensation is unsupported.
	 */
	public boolean setCameraExposure(int index) {
		boolean isSuccess = false;
		if (!m_bValid) {
			Log.e(TAG, "setCameraExposure failed, m_bValid: " + m_bValid);
			return isSuccess;
		}
		if (m_camera != null) {
			Camera.Parameters params = m_camera.getParameters();
			int minExposure = params.getMinExposureCompensation();
			int maxExposure = params.getMaxExposureCompensation();
			float step = params.getExposureCompensationStep();
			Log.i(TAG, "minExposure=" + minExposure + " maxExposure="
					+ maxExposure + " step=" + step);
			if ((minExposure != 0 || maxExposure != 0) && step > 0.0f) {
				float targetCompensation = index;
				int compensationSteps = Math.round(targetCompensation / step);
				float actualCompensation = step * compensationSteps;
				// Clamp value:
				compensationSteps = Math.max(
						Math.min(compensationSteps, maxExposure), minExposure);
				if (params.getExposureCompensation() == compensationSteps) {
					Log.i(TAG, "Exposure compensation already set to "
							+ compensationSteps + " / " + actualCompensation);
				} else {
					Log.i(TAG, "Setting exposure compensation to "
							+ compensationSteps + " / " + actualCompensation);
					params.setExposureCompensation(compensationSteps);
					setParameters(params);
				}
			} else {
				Log.i(TAG, "Camera does not support exposure compensation");
			}
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * x and y go through calculateTapArea, so they are expected as fractions of the preview.
	 */
	public boolean openAutoFocus(float x, float y, float coefficient) {
		boolean bIsOpenFocus = false;
		if (!m_bValid || !m_bSupportedAutoFocus) {
			Log.e(TAG, "openAutoFocus failed, m_bValid: " + m_bValid
					+ ", m_bSupportedAutoFocus: " + m_bSupportedAutoFocus);
			return bIsOpenFocus;
		}
		Rect bounds = calculateTapArea(x, y, coefficient);
		bIsOpenFocus = focusOnRect(bounds);
		return bIsOpenFocus;
	}

	/**
	 * Stops only when valid and capturing; recording is stopped first when flagged.
	 */
	public void stopCapture() {
		if (!m_bValid) {
			return;
		}
		if (!m_bCapturing) {
			return;
		}
		if (m_bRecording) {
			stopRecording();
		}
		stopPreview();
		m_bCapturing = false;
	}

	/**
	 * 拍照保存图片
	 */
	private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
			if (tone == null)
				tone = new ToneGenerator(AudioManager.STREAM_MUSIC,
						ToneGenerator.MAX_VOLUME);
			tone.startTone(ToneGenerator.TONE_PROP_BEEP);
		}

	};

	/**
	 * The platform stops the preview after a picture, so the preview is restarted only in
	 * continuous mode. A failed save returns early, so neither the restart nor the native
	 * notification happens.
	 */
	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			if (!saveImage(data)) {
				return;
			}
			if (m_bContinuous) {
				m_camera.startPreview();
			}
			notifyTakePictureCompleted(m_nCameraID, m_bContinuous);
		}
	};

	/**
	 * Writes the raw JPEG bytes to the path takePicture stored; returns false on any IO error
	 * during open or write.
	 */
	private boolean saveImage(byte[] data) {
		Log.e(TAG, "xiaoming, saveImage");
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(m_takePictureFilePath);
			outputStream.write(data);
			outputStream.close();
		} catch (IOException e) {
			Log.e("TAG", "IO Exception", e);
			return false;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					Log.e("TAG", "IO Exception", e);
				}
			}
		}

		return true;
	}

	/**
	 * Picks the size with the smallest summed relative overshoot over 640x480, skipping smaller
	 * sizes; 640x480 itself scores 0. Falls back to the last list entry when nothing is large
	 * enough.
	 */
	private Camera.Size findCommonCameraSize(List<Camera.Size> sizes) {
		if (sizes.size() < 1) {
			return m_camera.new Size(0, 0);
		} else {
			int targetWidth = 640;
			int targetHeight = 480;
			int chosenIndex = -1;
			float bestScore = Float.MAX_VALUE;
			for (int i = 0; i < sizes.size(); ++i) {
				int width = sizes.get(i).width, height = sizes.get(i).height;
				if (width < targetWidth || height < targetHeight) {
					continue;
				}
				float score = (float) (width - targetWidth) / targetWidth
						+ (float) (height - targetHeight) / targetHeight;
				if (score < bestScore) {
					bestScore = score;
					chosenIndex = i;
				}
			}
			if (chosenIndex == -1) {
				Log.e(TAG, "findBestMatchVideoSize() failed!");
				chosenIndex = sizes.size() - 1;
				return sizes.get(chosenIndex);
			}
			return sizes.get(chosenIndex);
		}
	}

	/**
	 * 根据提供的宽高，选择一个最合适的Size,不一定是所需分辨率
	 * 
	 * @param sizes
	 *            预览的所有分辨率
	 * @param coverSize
	 *            coverSize Camera.Size
	 * @param preferWidth
	 *            preferWidth int
	 * @return
	 */
	private Camera.Size findBestMatchVideoSize(List<Camera.Size> sizes,
			Camera.Size coverSize, int preferWidth) {
		// In pure texture mode, 1280x720 wins whenever it is supported, whatever size was
		// requested. Otherwise the requested size is turned landscape and each size at least that
		// large scores its summed relative overshoot. For a 960x540 target, 1280x720 scores
		// 0.333+0.333 and beats 1920x1080 at 2. Falls back to findCommonCameraSize when none is
		// large enough.
		if (sizes.size() < 1) {
			return m_camera.new Size(0, 0);
		} else {
			if (m_dataType == YXCamere_Data_Type_Texture) {
				for (int i = 0; i < sizes.size(); ++i) {
					if (sizes.get(i).width == 1280
							&& sizes.get(i).height == 720) {
						return m_camera.new Size(1280, 720);
					}
				}
			}
			int targetWidth, targetHeight;
			if (m_videoSize.width > m_videoSize.height) {
				targetWidth = m_videoSize.width;
				targetHeight = m_videoSize.height;
			} else {
				targetWidth = m_videoSize.height;
				targetHeight = m_videoSize.width;
			}

			float coverSizeAspectRatio = (float) coverSize.width
					/ coverSize.height;
			Log.i(TAG, "camera supported size: ");
			int chosenIndex = -1;
			float bestScore = Float.MAX_VALUE;
			for (int i = 0; i < sizes.size(); ++i) {
				int width = sizes.get(i).width;
				int height = sizes.get(i).height;
				Log.i(TAG, "index " + i + ": " + width + " x " + height);
				if (width < targetWidth || height < targetHeight) {
					continue;
				}
				float score = (float) (width - targetWidth) / targetWidth
						+ (float) (height - targetHeight) / targetHeight;
				if (score < bestScore) {
					bestScore = score;
					chosenIndex = i;
				}
			}
			if (chosenIndex == -1) {
				Log.e(TAG,
						"findBestMatchVideoSize() failed, find 640x480 size!");
				return findCommonCameraSize(sizes);
			}
			return sizes.get(chosenIndex);
		}
	}

	private void stopPreview() {
		try {
			m_camera.stopPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopRecording() {
	}

	/**
	 * Latches the newest camera frame into the texture; SurfaceTexture requires the owning GL
	 * context to be current on this thread. Exceptions are logged and swallowed.
	 */
	public void updateTextureImage() {
		try {
			m_surfaceTexture.updateTexImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must be called before startCapture to take effect, since the holder is only attached there.
	 */
	public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
		m_surfaceHolder = surfaceHolder;
		if (m_dataType == YXCamere_Data_Type_Buffer) {
			m_surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	/**
	 * Receives the preview width and height followed by the requested video width and height.
	 */
	private static native void notifyCapureSize(int camera, int width1,
			int height1, int width2, int height2);

	private static native void notifyPreviewFrameAvailable(int camera,
			byte[] data);

	private static native void notifyPreviewFrameWidthTextureAvailable(
			int camera, byte[] data, int texID);

	private static native void notifyFaceDetectFrameAvailable(int camera);

	private static native void notifyTakePictureCompleted(int camera,
			boolean nRestartPreview);

	private static native void notifyError(int camera);

	// 摄像头发生错误回调
	@Override
	public void onError(int error, Camera camera) {
		// Only the camera id reaches native code; the error code is dropped.
		notifyError(m_nCameraID);
	}

	// 自动对焦完成回调
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// Only logs; the focus result is not used.
		Log.e(TAG, "onAutoFocus");
	}

}
