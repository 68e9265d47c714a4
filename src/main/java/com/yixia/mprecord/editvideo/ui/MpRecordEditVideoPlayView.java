/*
 * Draws an edit preview on a surface and drives the shared native edit engine for it, wrapping
 * scene setup, trimming, filters, volume, background music, seeking and frame capture. init must
 * run first: it takes the engine instance, builds the scene from the clip paths, reads its
 * duration and registers this view for surface and playback callbacks. When the surface appears,
 * the renderer is started and the PlayCallback is told rendering is ready. While playing, a
 * handler polls the engine's progress every 40 ms and forwards it until the duration is reached.
 * Several methods apply one setting to every clip index, from 0 up to the number of paths passed
 * to init.
 */
package com.yixia.mprecord.editvideo.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ScreenUtil;
import com.yixia.mprecord.common.BitmapUtil;
import com.yixia.mprecord.util.MediaConstants;
import com.yixia.mprecord.bean.MediaInfo;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class MpRecordEditVideoPlayView extends MpRecordDragSurfaceView implements SurfaceHolder.Callback, YXVideoEditInterface.IYXPlayCallback {
    private SurfaceHolder holder;
    private PlayCallback callback;
    private YXVideoEditInterface editor;
    private PlayHandler handler;
    /**
     * Set once in init from the engine's sequence duration; progress polling stops when progress
     * reaches this value.
     */
    private float duration;
    private String[] videoPaths;
    private int videoWidth;
    private int videoHeight;
    /**
     * Tracks only calls made through this view: play sets it, and pause and seek clear it.
     * Engine-side completion does not clear it.
     */
    private boolean playing = false;
    private float outputRatio = 1.0F;
    private Context context;

    @Override
    public void surfaceCreated(SurfaceHolder paramSurfaceHolder) {
        Surface localSurface = this.holder.getSurface();
        // The renderer is sized to the video dimensions given to init, not to the surface, so init
        // must come before the surface is created.
        this.editor.renderInit(localSurface, this.videoWidth, this.videoHeight);
        if (this.callback != null) {
            this.callback.onRenderReady();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1, int paramInt2, int paramInt3) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder) {
        this.editor.pause();
        this.editor.renderDestroy();
        // Polling stops together with rendering, so no progress is read from the engine once
        // rendering is gone.
        this.handler.removeMessages(102);
    }

    /**
     * Holds the view weakly, so a queued message does not keep a discarded view alive; messages
     * that arrive after it is collected do nothing.
     */
    static class PlayHandler extends Handler {
        WeakReference<MpRecordEditVideoPlayView> viewRef;

        PlayHandler(MpRecordEditVideoPlayView paramMpRecordEditVideoPlayView) {
            this.viewRef = new WeakReference(paramMpRecordEditVideoPlayView);
        }

        @Override
        public void handleMessage(Message paramMessage) {
            MpRecordEditVideoPlayView localMpRecordEditVideoPlayView = this.viewRef.get();
            if ((paramMessage.what == 102) && (localMpRecordEditVideoPlayView != null)) {
                float f = localMpRecordEditVideoPlayView.editor.getCurrentPlayProgress();
                // Polling re-arms itself only while progress is below duration. With duration
                // 10.0, a reading of 9.98 schedules another poll 40 ms later and is reported,
                // while 10.0 ends the loop without a report.
                if (f < localMpRecordEditVideoPlayView.duration) {
                    sendEmptyMessageDelayed(102, 40L);
                    if (localMpRecordEditVideoPlayView.callback != null) {
                        localMpRecordEditVideoPlayView.callback.onProgress(f);
                    }
                }
            }
        }
    }

    public float getDuration() {
        return this.duration;
    }

    public MpRecordEditVideoPlayView(Context context) {
        super(context);
        this.context = context;
    }

    public MpRecordEditVideoPlayView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public MpRecordEditVideoPlayView(Context context, AttributeSet attributeSet, int paramInt) {
        super(context, attributeSet, paramInt);
        this.context = context;
    }

    /**
     * Registering the holder callback after editor is set ensures surfaceCreated never sees a null
     * editor. Every method that touches editor, handler or videoPaths needs this to have run,
     * except pause, which checks editor for null.
     */
    public void init(String[] paramArrayOfString, PlayCallback paramPlayCallback, int paramInt1, int paramInt2, float paramFloat) {
        this.outputRatio = paramFloat;
        this.videoPaths = paramArrayOfString;
        this.callback = paramPlayCallback;
        this.videoWidth = paramInt1;
        this.videoHeight = paramInt2;
        this.handler = new PlayHandler(this);
        this.editor = YXVideoEditInterface.getInstance();
        this.editor.setPlaybackCallback(this);

        this.holder = getHolder();
        this.holder.addCallback(this);

        // The scene is created with blank subtitle scripts and text, so no subtitles are drawn.
        String subtitleScripts[] = new String[2];
        subtitleScripts[0] = "";
        subtitleScripts[1] = "";

        String subtitles[][] = new String[3][1];
        subtitles[0][0] = "";
        subtitles[1][0] = "";
        subtitles[2][0] = "";

        this.editor.createScene(paramArrayOfString, subtitleScripts, subtitles, 4);
        this.editor.setVideoOutRadio(paramFloat);
        this.editor.mPlayCount += 1;
        // Duration is read only after createScene and setVideoOutRadio, so it reflects the built
        // sequence.
        this.duration = this.editor.getSequenceDuration();
    }

    public void setTrimIn(int paramInt, float paramFloat) {
        this.editor.setTrimIn(paramInt, paramFloat);
    }

    public void setTrimOut(int paramInt, float paramFloat) {
        this.editor.setTrimOut(paramInt, paramFloat);
    }

    public void play(float paramFloat1, float paramFloat2, int paramInt1, int paramInt2) {
        this.playing = true;
        this.editor.play(paramFloat1, paramFloat2, paramInt1, paramInt2);
        // Starts progress polling immediately; the first report comes from the handler, not from
        // this call.
        this.handler.sendEmptyMessage(102);
    }

    public void changeFilter(String paramString1, String paramString2) {
        // Filter calls are repeated for each clip index so the whole sequence stays consistent;
        // the MV filter below is applied once.
        for (int i = 0; i < this.videoPaths.length; i++) {
            this.editor.changeFilter(i, paramString1, paramString2);
        }
    }

    public void changeMvFilter(String paramString1, String paramString2) {
        this.editor.changeMVFilter(paramString1, paramString2);
    }

    public void insertFilter(String paramString1, String paramString2) {
        for (int i = 0; i < this.videoPaths.length; i++) {
            this.editor.insertFilter(i, paramString1, paramString2);
        }
    }

    public void changeFilterParam(String paramString1, String paramString2, float paramFloat) {
        for (int i = 0; i < this.videoPaths.length; i++) {
            this.editor.changeFilterParamF(i, paramString1, paramString2, paramFloat);
        }
    }

    public void pause() {
        if (this.editor != null) {
            this.playing = false;
            this.editor.pause();
            this.handler.removeMessages(102);
        }
    }

    public boolean isPlaying() {
        return this.playing;
    }

    @Override
    public void notifyPlayCompleted() {
        if (this.callback != null) {
            this.callback.onPlayCompleted();
        }
    }

    public void setVolume(float paramFloat, boolean paramBoolean) {
        // When the flag is false, the original audio is set to 0 whatever level is passed.
        if (paramBoolean) {
            this.editor.setVideoVolume(paramFloat);
        } else {
            this.editor.setVideoVolume(0.0F);
        }
    }

    public void setMusicVolume(float paramFloat) {
        this.editor.setBackGroundMusicVolume(paramFloat);
    }

    public void addBackgroundMusic(String paramString) {
        this.editor.addSingleBackGroundMusic(paramString, -1.0F, -1.0F);
    }

    public void removeBackgroundMusic() {
        this.editor.deleteBackGroundMusic();
    }

    public void release() {
        // The engine is destroyed before its callbacks are cleared.
        this.editor.destroy();
        this.editor.SetVideoEditCallBack(null);
        this.editor.setPlaybackCallback(null);
    }

    public void seek(float paramFloat, int paramInt1, int paramInt2) {
        this.playing = false;
        this.editor.seek(paramFloat, 0, paramInt1, paramInt2);
    }

    public void setVideoMode(int paramInt) {
        for (int i = 0; i < this.videoPaths.length; i++) {
            this.editor.setClipFitMode(i, paramInt);
            this.editor.setImageMotionMode(i, 4);
        }
    }

    public void setVideoBackGround(String paramString) {
        for (int i = 0; i < this.videoPaths.length; i++) {
            this.editor.setClipBgImgPath(i, paramString);
        }
    }

    public Bitmap getCurrentFrame(int paramInt1, int paramInt2) {
        // Four bytes per pixel match ARGB_8888, so a 720x1280 frame needs 3,686,400 bytes.
        byte[] arrayOfByte = new byte[paramInt1 * paramInt2 * 4];
        this.editor.getCurrentFrameData(arrayOfByte, paramInt1, paramInt2);
        Bitmap localBitmap = Bitmap.createBitmap(paramInt1, paramInt2, Bitmap.Config.ARGB_8888);
        localBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(arrayOfByte).position(0));
        return localBitmap;
    }

    public float getCurrentTime() {
        return this.editor.getCurrentPlayProgress();
    }

    public long getCurrentPreciseTime() {
        return this.editor.getCurrentPlayPreciseProgress();
    }

    /**
     * Tracing the math: f7 is max(paramFloat2 / paramFloat1, 1). When paramFloat2 is larger, axis
     * 1 gives f7 - 1 and axis 0 gives 0; otherwise axis 0 gives paramFloat1 / paramFloat2 - 1 and
     * axis 1 gives 0. So (0.5, 1.0) gives 1 on axis 1, and (1.0, 0.5) gives 1 on axis 0. Any axis
     * other than 0 or 1 returns 0.
     */
    public float computeOffset(float paramFloat1, float paramFloat2, int paramInt) {
        float f2 = 0.0F;
        float f3 = -paramFloat1 / 2.0F;
        float f4 = paramFloat1 / 2.0F;
        float f5 = -1.0F / 2.0F;
        float f6 = 1.0F / 2.0F;
        float f7 = Math.max(paramFloat2 / paramFloat1, 1.0F / 1.0F);
        if (paramFloat2 > paramFloat1) {
            f5 = f6 * f7 * (2.0F / 1.0F) - 1.0F;
            f3 = 0.0F;
        } else {
            f3 = f4 * f7 * (2.0F / paramFloat2) - 1.0F;
            f5 = 0.0F;
        }
        switch (paramInt) {
            case 0:
                f2 = f3;
                break;
            case 1:
                f2 = f5;
        }
        return f2;
    }

    /**
     * Returns (leftPanelWidth / oriRatio, plus half of (1/outRatio - 1/oriRatio) when 1/outRatio
     * is at least 1/oriRatio) divided by half of (1/outRatio - 1/topPanelHeight). For example (1,
     * 0.5, 1, 2) gives 1.5 / 0.75 = 2. Zero inputs give infinite or NaN results instead of an
     * exception, since this is float math.
     */
    public float computeScale(float oriRatio, float outRatio, float leftPanelWidth, float topPanelHeight) {
        float f1 = 1.0F / oriRatio;
        float f2 = 1.0F / outRatio;
        float f3 = f1 * leftPanelWidth;
        float f4 = f2 >= f1 ? f3 + (f2 - f1) / 2.0F : f3;
        float f5 = (f2 - 1.0F / topPanelHeight) / 2.0F;
        return f4 / f5;
    }

    public void importImage(boolean paramBoolean) {
        if (paramBoolean) {
            this.editor.setVideoExtraFilps(0, true, false);
            this.editor.importImageClip(this.videoPaths, MediaConstants.OUTPUT_SIZE, MediaConstants.OUTPUT_SIZE, 1);
        } else {
            this.editor.importImageClip(this.videoPaths, MediaConstants.OUTPUT_SIZE, MediaConstants.OUTPUT_SIZE, 0);
        }
    }

    private MediaInfo getMediaInfo() {
        // Any failure, whether from the engine, from parsing, or from an empty path array, results
        // in null, which callers treat as "no info".
        MediaInfo result = null;
        try {
            String str = this.editor.getMediaInfo(this.videoPaths[0]);
            result = new Gson().fromJson(str, new TypeToken<MediaInfo>() {
            }.getType());
        } catch (Exception e) {
        }
        return result;
    }

    public void updateClipPosition(boolean paramBoolean) {
        MediaInfo localMediaInfo = getMediaInfo();
        if (localMediaInfo == null) {
            return;
        }
        float f1 = (float) localMediaInfo.videoWidth / localMediaInfo.videoHeight;
        // The context must be an Activity, otherwise this cast throws. Both ratios are computed as
        // floats, so integer screen sizes do not truncate.
        float leftPanelWidth = (float) ScreenUtil.getScreenWidth(this.context) / ScreenUtil.getScreenHeight((Activity) this.context);
        float topPanelHeight = (float) DensityUtil.dipToPx(44) / ScreenUtil.getScreenHeight((Activity) this.context);
        float f2 = this.outputRatio;
        // Arguments bind by position: screen aspect to oriRatio, clip aspect to outRatio, bar
        // fraction to leftPanelWidth, and output ratio to topPanelHeight.
        float f3 = computeScale(leftPanelWidth, f1, topPanelHeight, f2);
        float f4 = computeOffset(f1, f2, 1);
        float f5 = 1.0F;
        if (!paramBoolean) {
            // With the flag false, the base scale is 1.10 instead of 1, which enlarges the
            // vertical offset applied below.
            f5 = 1.10F;
        }
        float f6 = f5 - f3;
        // Only clip 0 is moved, and only vertically: axis-1 offset times (base - scale).
        this.editor.setClipPosOffset(0, 0.0F, f4 * f6);
    }

    public String saveThumbnail() {
        String savePath = "";
        MediaInfo localMediaInfo = getMediaInfo();

        if (localMediaInfo != null) {
            // Saves the first frame, then re-imports the scene as an image clip from the saved
            // jpg. Returns "" when media info is unavailable.
            savePath = BitmapUtil.saveFirstFrame(this.videoPaths[0], localMediaInfo.videoWidth, localMediaInfo.videoHeight);
            this.editor.importImageClip(new String[]{savePath}, MediaConstants.OUTPUT_SIZE, MediaConstants.OUTPUT_SIZE, 0);
        }

        return savePath;
    }

    public static abstract interface PlayCallback {
        public abstract void onRenderReady();

        public abstract void onProgress(float paramFloat);

        public abstract void onPlayCompleted();
    }
}
