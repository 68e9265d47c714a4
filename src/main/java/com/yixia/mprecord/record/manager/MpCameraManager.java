/*
 * Drives one android.hardware.Camera on a GLSurfaceView's surface. The preview starts only once
 * the camera is open (resume) and the surface exists (surfaceCreated), whichever comes second.
 * startRecord unlocks the camera for a new MediaRecorder that writes a fresh part of the shared
 * MpRecordMedia; stopRecord stamps the part's duration, releases the recorder and locks the camera
 * back. Photos become parts too and are announced through the ICallBack. pause and
 * surfaceDestroyed stop any recording before the camera is released.
 */
package com.yixia.mprecord.record.manager;

import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import com.sensetime.sensear.SenseArMaterial;
import com.yixia.base.ui.BaseActivity;
import com.yixia.videoedit.capture.ICallBack;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The record screen's camera: preview on the given surface, recording in parts with the platform
 * MediaRecorder (one file per part in the media's output directory) and photos as parts too.
 */
public class MpCameraManager implements SurfaceHolder.Callback {
    private static final String TAG = "MpCameraManager";

    private final BaseActivity activity;
    private final GLSurfaceView surfaceView;
    private int cameraId;
    private Camera camera;
    private MediaRecorder recorder;
    private ICallBack callBack;
    private RecordManager.RecordParams recordParams;
    private int maxDuration;
    private final MpRecordMedia media = new MpRecordMedia();
    private MpRecordMedia.MediaPart recordingPart;
    private long recordStart;
    private boolean surfaceReady;
    private SenseArMaterial material;

    /**
     * Set when a recording has been asked for; startRecord clears it.
     */
    public boolean recordPending;

    public MpCameraManager(BaseActivity activity, GLSurfaceView surfaceView, int cameraId) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        // An id past the device's cameras falls back to 0, e.g. id 1 on a one-camera device.
        this.cameraId = cameraId < Camera.getNumberOfCameras() ? cameraId : 0;
        // From here until release removes this callback, surface events drive surfaceReady and the
        // preview.
        surfaceView.getHolder().addCallback(this);
    }

    /**
     * True when any back-facing camera exists; the flash modes themselves are not checked here.
     */
    public static boolean isSupportFlash() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSwitchCameraAvailable() {
        return Camera.getNumberOfCameras() > 1;
    }

    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    public void setRecordParams(RecordManager.RecordParams recordParams) {
        this.recordParams = recordParams;
        media.videoWidth = recordParams.videoWidth;
        media.videoHeight = recordParams.videoHeight;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setOutputPath(String outputPath) {
        media.outputDirectory = outputPath;
    }

    public MpRecordMedia getMedia() {
        return media;
    }

    /**
     * The face material is kept for the renderer; the platform preview draws none.
     */
    public void setMaterial(SenseArMaterial material) {
        this.material = material;
    }

    public boolean isFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public long getDuration() {
        return media.getDuration();
    }

    public MpRecordMedia.MediaPart getLastPart() {
        if (media.mediaList.isEmpty()) {
            return null;
        }
        return media.mediaList.get(media.mediaList.size() - 1);
    }

    public void deleteLastPart() {
        MpRecordMedia.MediaPart part = getLastPart();
        if (part != null) {
            media.removePart(part, true);
        }
    }

    public void resume() {
        if (camera == null) {
            try {
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                Log.e(TAG, "open camera " + cameraId, e);
                return;
            }
        }
        startPreview();
    }

    public void pause() {
        // Recording stops first, so the part is finished and the camera locked again before it is
        // released.
        stopRecord();
        releaseCamera();
    }

    public void release() {
        pause();
        surfaceView.getHolder().removeCallback(this);
    }

    public void switchCamera() {
        releaseCamera();
        // Cycles through the ids, e.g. with two cameras 1 becomes 0; resume then opens the new
        // camera and starts its preview.
        cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
        resume();
    }

    public void setFlash(boolean on) {
        setFlashEnabled(on);
    }

    public void setFlashEnabled(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        List<String> modes = params.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // A mode the camera does not list is skipped silently, leaving the flash as it was.
        if (modes != null && modes.contains(mode)) {
            params.setFlashMode(mode);
            camera.setParameters(params);
        }
    }

    /**
     * Focuses on a point given as fractions (0..1) of the preview's width and height, over an
     * area of the given fraction of a tenth of the frame.
     */
    public void focus(float x, float y, float coefficient) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        if (params.getMaxNumFocusAreas() > 0) {
            // Camera areas use -1000..1000 on both axes, so half is the area's half-side:
            // coefficient 1 gives a 200-unit square, a tenth of the 2000-unit span.
            int half = (int) (100 * coefficient);
            // The centre is clamped so the square stays inside the span: x 0.5 maps to 0, and x
            // 1.0 maps to 1000, which is clamped to 900 when half is 100, giving 800..1000.
            int cx = clamp((int) (x * 2000 - 1000), -1000 + half, 1000 - half);
            int cy = clamp((int) (y * 2000 - 1000), -1000 + half, 1000 - half);
            Rect rect = new Rect(cx - half, cy - half, cx + half, cy + half);
            // 1000 is the largest weight an area may have.
            params.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
            camera.setParameters(params);
        }
        try {
            camera.autoFocus(null);
        } catch (RuntimeException e) {
            Log.e(TAG, "autoFocus", e);
        }
    }

    /**
     * Starts a new part. topPos and bottomPos (the visible band of the preview) only matter for
     * the cropping done when the parts are joined.
     */
    public void startRecord(float topPos, float bottomPos) {
        // Cleared before the checks, so a refused start also ends the pending request.
        recordPending = false;
        // No start without a camera, while a recording runs, or once the media has reached
        // maxDuration; a maxDuration of 0 or less means no limit.
        if (camera == null || recorder != null || (maxDuration > 0 && getDuration() >= maxDuration)) {
            return;
        }
        recordingPart = media.buildMediaPart(cameraId, ".mp4");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder can only use the camera after the app unlocks it; releaseRecorder
            // locks it again.
            camera.unlock();
            recorder.setCamera(camera);
            // The sources must be set before setProfile, which sets the output format and
            // encoders, and the output file after it; prepare must come before start.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH));
            // Fixed hints rather than the sensor's reported orientation: 270 for a front camera,
            // 90 otherwise.
            recorder.setOrientationHint(isFrontCamera() ? 270 : 90);
            recorder.setOutputFile(recordingPart.mediaPath);
            if (maxDuration > 0) {
                // Only the time left is allowed, e.g. a maxDuration of 15000 with 9000 already
                // recorded gives 6000.
                recorder.setMaxDuration((int) (maxDuration - getDuration()));
            }
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            recordStart = SystemClock.elapsedRealtime();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startRecord", e);
            releaseRecorder();
            // The part built above is removed from the media again after a failed start.
            media.removePart(recordingPart, true);
            recordingPart = null;
        }
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
            // Wall-clock time between start and stop, in milliseconds.
            recordingPart.duration = SystemClock.elapsedRealtime() - recordStart;
        } catch (RuntimeException e) {
            // stop() fails when no data was written; the part is dropped.
            media.removePart(recordingPart, true);
        }
        // Runs after both outcomes, freeing the recorder and giving the camera back to this class.
        releaseRecorder();
        recordingPart = null;
    }

    /**
     * Takes a photo at the nearest supported size to width x height and saves it as a part of the
     * media.
     */
    public void takePicture(int width, int height, int rotation) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        Camera.Size best = null;
        for (Camera.Size size : params.getSupportedPictureSizes()) {
            // Nearest by pixel area, e.g. a request of 1080x1920 picks a 1920x1080 size, whose
            // area differs by 0.
            if (best == null || Math.abs(size.width * size.height - width * height)
                    < Math.abs(best.width * best.height - width * height)) {
                best = size;
            }
        }
        if (best != null) {
            params.setPictureSize(best.width, best.height);
            camera.setParameters(params);
        }
        takePreviewPicture(width, height, rotation);
    }

    /**
     * Takes a photo at the current picture size (the arguments are -1 for "as is"), saves it as a
     * new part of the media (the source the editor and publish read; the output image is what they
     * write) and reports it through onTakePreViewSuccess once saved.
     */
    public void takePreviewPicture(int width, int height, int rotation) {
        if (camera == null) {
            return;
        }
        // Only the JPEG callback is given, so data holds the encoded JPEG bytes.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                MpRecordMedia.MediaPart part = media.buildPathPhoto(cameraId, ".jpg");
                try (FileOutputStream out = new FileOutputStream(part.mediaPath)) {
                    out.write(data);
                } catch (IOException e) {
                    Log.e(TAG, "save picture", e);
                    media.removePart(part, true);
                    // The platform stops the preview when a picture is taken, so it is restarted
                    // on both paths.
                    startPreview();
                    return;
                }
                startPreview();
                if (callBack != null) {
                    // Reported only after the file has been written successfully.
                    callBack.onTakePreViewSuccess();
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Pairs with resume: the preview starts here if the camera is already open.
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // Releases the camera; a new surface alone does not reopen it, because startPreview needs
        // a camera that resume has opened.
        pause();
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startPreview", e);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            try {
                // Takes back the camera that startRecord unlocked for the recorder.
                camera.lock();
            } catch (RuntimeException e) {
                Log.e(TAG, "lock", e);
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview is stopped before release; camera is null afterwards, so resume opens it
            // again.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
