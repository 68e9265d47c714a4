/*
 * Exposes a native video-editing engine to Java. The static initializer loads four JNI libraries,
 * and most public methods are native declarations covering scene creation, clip and timeline
 * editing, captions, filters, audio tracks, camera control, recording, compiling and thumbnails. A
 * few Java wrappers supply arguments the native side takes: a device level from the performance
 * detector, a JSON description of the device, or keys registered with the map source manager for
 * gradients and shadows. Listeners sit in static fields and are reached through private bridge
 * methods that forward only when a listener is set. getInstance lazily shares one object, but
 * every instance shares the same static listeners.
 */
package com.yixia.videoedit.nativeAPI;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.yixia.videoedit.DeviceInfo.YXDevicePerformanceDetector;
import com.yixia.videoedit.DeviceInfo.YXGPUInfoReader;
import com.yixia.videoedit.DeviceInfo.YXHardwareInfo;
import com.yixia.videoedit.VMediacodec.EglStateSaver;
import com.yixia.videoedit.VMediacodec.YXAvcDecoder;
import com.yixia.videoedit.VMediacodec.YXAvcEncoder;
import com.yixia.videoedit.subtitle.YXFontText;
import com.yixia.videoedit.subtitle.YXMapSourceMgr;

import java.io.Serializable;
import java.util.List;

/**
 * Declared Serializable, yet all listeners are static fields, which Java serialization never
 * writes; mPlayCount is the only instance field that a serialized object carries.
 */
public class YXVideoEditInterface implements Serializable {

    private static final long serialVersionUID = -8796315566018674797L;
    /**
     * Category codes from -1 to 4. Nothing in this class compares against them, so their meaning
     * is fixed by whichever code sends or reads them; keep the values stable.
     */
    public static final int YXNativeMsgTypeUnknown = -1;
    public static final int YXNativeMsgTypeEngine = 0;
    public static final int YXNativeMsgTypeVideoSource = 1;
    public static final int YXNativeMsgTypeVideoProcessor = 2;
    public static final int YXNativeMsgTypeCamera = 3;
    public static final int YXNativeMsgTypeCameraBufferTime = 4;

    /**
     * Single-method listener for one event; the matching setter stores it in a static field, and
     * the private playCompleted bridge invokes it.
     */
    public interface IYXPlayCallback {
        void notifyPlayCompleted();
    }
    /**
     * The boolean passed on is whatever the private takePictureCompleted bridge receives,
     * forwarded unchanged.
     */
    public interface IYXTakePictureCallback {
        void notifyTakePictureCompleted(boolean result);
    }
    /**
     * Invoked through the private stitchingCompleted bridge, which takes no arguments.
     */
    public interface IYXStitchingCallback {
        void notifyStitchingCompleted();
    }

    /**
     * Two texture notifications. The plain form carries a texture id and an OES flag. The Ex form
     * adds a byte array and a flip flag, and the bridge in this class always passes true for bOES
     * there.
     */
    public interface IYXTexReadyCallback {
        void notifyTexReady(int tex, boolean bOES);
        void notifyTexReadyEx(int tex, byte[] bmpArray, boolean bOES, boolean flip);
    }

    /**
     * Receives a pair of ints from the private nativeMsgNotify bridge. The YXNativeMsgType
     * constants above are candidate values for what, though nothing here enforces that.
     */
    public interface IYXNativeMsgNotify {
        void nativeMsgNotify(int what, int arg);
    }

    /**
     * Same shape as the message listener, except that the argument is a float.
     */
    public interface IYXRecordingCallback {
        void nativeRecordingMsgNotify(int what, float arg);
    }

    /**
     * Every listener field is static, so a setter called on any instance replaces the one listener
     * used by all instances; passing null to a setter turns that notification off, because each
     * bridge checks for null first.
     */
    private static IYXVideoEditCallBack mCallBack = null;
    private static IYXPlayCallback m_playCallback = null;
    private static IYXTexReadyCallback m_texReadyCallback = null;
    private static IYXStitchingCallback m_stitchingCallback = null;
    private static IYXNativeMsgNotify m_nativeMsgNotify = null;
    private static IYXRecordingCallback m_RecordingMsgNotify = null;
    private static IYXTakePictureCallback m_takePictureCallback = null;

    static {
        // Each library load has its own try, so a missing library is logged and the remaining
        // loads still run. Catching Error covers UnsatisfiedLinkError; a native method whose
        // library failed to load then throws on its first call rather than here.
        try {
            System.loadLibrary("yixiajpeg");
        } catch (Error e) {
            Log.e("[miaopai]", "loadLibRary  [yixiajpeg] error>>>" + e.getMessage());
        }
        try {
            System.loadLibrary("ffmpeg");
        } catch (Error e) {
            Log.e("[miaopai]", "loadLibRary  [ffmpeg] error>>>" + e.getMessage());
        }
        try {
            System.loadLibrary("openh264");
        } catch (Error e) {
            Log.e("[miaopai]", "loadLibRary  [openh264] error>>>" + e.getMessage());
        }
        try {
            System.loadLibrary("VideoEdit");
        } catch (Error e) {
            Log.e("[miaopai]", "loadLibRary  [VideoEdit] error>>>" + e.getMessage());
        }
    }

    /**
     * Holder for the lazily created shared instance; it is written only inside the synchronized
     * block in getInstance.
     */
    private static YXVideoEditInterface mYXVideoEditInterface;
    public int mPlayCount = 0;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test under the class lock stops two threads that both saw null from each creating one.
     */
    public static YXVideoEditInterface getInstance(){
        if(mYXVideoEditInterface == null){
            synchronized (YXVideoEditInterface.class){
                if(mYXVideoEditInterface == null)
                    mYXVideoEditInterface = new YXVideoEditInterface();
            }
        }

        return mYXVideoEditInterface;
    }

    /**
     * Each of these static factories builds a new object on every call; none is cached, so the
     * caller owns each returned object.
     */
    public static YXFontText getFontTextInstance() {
        return new YXFontText();
    }
    public static YXAvcEncoder getAvcEncInstance() {
        return new YXAvcEncoder();
    }
    public static YXAvcDecoder getAvcDecInstance() {
        return new YXAvcDecoder();
    }
    public static EglStateSaver getEglStateSaver() {
        return new EglStateSaver();
    }
    /**
     * Builds the input surface with both constructor arguments null, so any setup that needs them
     * must happen after construction.
     */
    public static YXAvcEncoder.CodecInputSurface getCodecInputSurface() {
        return new YXAvcEncoder.CodecInputSurface(null,null);
    }
    public static YXAvcEncoder.S2DTextureRender getTextureRender() {
        return new YXAvcEncoder.S2DTextureRender();
    }
    public static YXAvcEncoder.CodecData getCodecData() {
        return new YXAvcEncoder.CodecData();
    }

    /**
     * Public constructor, so objects can be created apart from getInstance; they still share the
     * static listeners and the loaded native libraries.
     */
    public YXVideoEditInterface() {
    }

    /**
     * Stores the edit listener used by the two file-write bridges below; like the other listeners
     * it is static and shared.
     */
    public void SetVideoEditCallBack(IYXVideoEditCallBack callback){
        mCallBack = callback;
    }

    /**
     * No Java code in this class calls it. If native code invokes it through JNI by name and
     * signature, renaming it or changing its parameter breaks that lookup. It logs every progress
     * value, even when no listener is set.
     */
    private void FileWriteProgress(int progress){
        Log.e("YXVideoEditInterface", "lmk FileWriteProgress :" + progress);
        if (mCallBack != null) {
            mCallBack.FileWriteProgress(progress);
        }
    }

    /**
     * Also has no Java caller here; it logs unconditionally and then forwards only when a listener
     * is set.
     */
    private void FileWriteComplete(){
        Log.e("YXVideoEditInterface", "lmk FileWriteComplete ");
        if (mCallBack != null) {
            mCallBack.FileWriteComplete();
        }
    }

    /**
     * Replaces the shared play listener for all instances.
     */
    public void setPlaybackCallback(IYXPlayCallback callback) {
        m_playCallback = callback;
    }
    /**
     * Private bridge with no Java caller in this class; the null check makes a missing listener a
     * silent no-op.
     */
    private void playCompleted() {
        if (m_playCallback != null) {
            m_playCallback.notifyPlayCompleted();
        }
    }
    public void setTakePictureCallback(IYXTakePictureCallback callback) {
        m_takePictureCallback = callback;
    }
    private void takePictureCompleted(boolean result) {
        if (m_takePictureCallback != null) {
            m_takePictureCallback.notifyTakePictureCompleted(result);
        }
    }
    public void setStitchingCallback(IYXStitchingCallback callback){
        m_stitchingCallback = callback;
    }
    private void stitchingCompleted() {
        if (m_stitchingCallback != null) {
            m_stitchingCallback.notifyStitchingCompleted();
        }
    }
    public void setTexReadyCallback(IYXTexReadyCallback callback) {
        m_texReadyCallback = callback;
    }
    /**
     * Forwards the texture id and OES flag unchanged; nothing happens when no texture listener is
     * set.
     */
    private void textureReady(int tex, boolean bOES) {
        if (m_texReadyCallback != null) {
            m_texReadyCallback.notifyTexReady(tex, bOES);
        }
    }
    /**
     * Takes no OES parameter and always reports bOES as true to the listener, passing the byte
     * array and the flip flag through unchanged.
     */
    private void textureReadyEx(int tex, byte[] bmpArray, boolean flip) {
        if (m_texReadyCallback != null) {
            m_texReadyCallback.notifyTexReadyEx(tex, bmpArray, true, flip);
        }
    }
    public void setNativeMsgNotify(IYXNativeMsgNotify callback) {
        m_nativeMsgNotify = callback;
    }
    /**
     * Passes what and arg straight through; any filtering by message type is left to the listener.
     */
    private void nativeMsgNotify (int what, int arg) {
        if (m_nativeMsgNotify != null) {
            m_nativeMsgNotify.nativeMsgNotify(what, arg);
        }
    }

    public void setRecordingMsgNotify(IYXRecordingCallback callback) {
        m_RecordingMsgNotify = callback;
    }
    /**
     * Float variant of the message bridge, forwarded to the recording listener when one is set.
     */
    private void nativeRecordingNotify (int what, float arg) {
        if (m_RecordingMsgNotify != null) {
            m_RecordingMsgNotify.nativeRecordingMsgNotify(what, arg);
        }
    }

    // 收集设备信息，以JSON形式传给native层
    public boolean postPerformanceParams(long readPixelTime) {
        // Gathers device facts, mostly from Java helpers. getPackageName and isSupportGLSL30 are
        // native, so this needs the engine library to be loaded.
        YXGPUInfoReader gpuInfoReader = new YXGPUInfoReader();
        String packageName = getPackageName();
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        String gpuRenderer = gpuInfoReader.getGPURenderer();
        int cpuCoreNum = YXHardwareInfo.getCPUCoreNum();
        int maxCpuFreqInKHz = YXHardwareInfo.getMaxCpuFreqInKHz();
        long totalMemorySizeInBytes = YXHardwareInfo.getTotalMemorySizeInBytes();
        // Calls the native GLSL query, whose boolean becomes an unquoted JSON value below.
        boolean supportGLSL30 = isSupportGLSL30();
        // Builds the JSON by concatenation: text fields are quoted, while numbers and the boolean
        // are written bare. For example, 8 cores and a read time of 12 produce "cpu_processor" : 8
        // and "read_pixel_time" : 12. The native overload's result is returned as is.
        return postPerformanceParams("{\"event_id\" : \"videoEditRecoder\",\"pkg_name\" : \"" + packageName
                + "\",\"model\" : \"" + model + "\",\"manufacturer\" : \"" + manufacturer + "\",\"gpu_model\" : \"" + gpuRenderer
                + "\",\"cpu_processor\" : " + String.valueOf(cpuCoreNum) + ",\"cpu_mhz\" : "
                + String.valueOf(maxCpuFreqInKHz) + ",\"memory_capacity\" : " + String.valueOf(totalMemorySizeInBytes)
                + ",\"support_GLSL30\" : " + String.valueOf(supportGLSL30) + ",\"read_pixel_time\" : "
                + String.valueOf(readPixelTime) + "}");
    }

    /**
     * Java overload that fills in the device level so callers need not supply it.
     */
    public boolean createScene(String[] videoFiles, String[] audioFiles, String[][] decFiles, int sceneType) {
        // getInstance runs first and its result is discarded, so any setup it performs happens
        // before the static level query on the next line.
        YXDevicePerformanceDetector.getInstance();
        // Delegates to the native overload, with the level placed before sceneType; the two
        // overloads differ only in that extra int.
        return createScene(videoFiles, audioFiles, decFiles, YXDevicePerformanceDetector.checkDevicePerformanceFromNativeExt(), sceneType);
    }

    // enable为0时不使用渐变
    public void setLinerGradient(int keyType, int enable, float x0, float y0, float x1, float y1, int color0, int color1,
            Shader.TileMode tileMode) {
        // With enable 0 no gradient source is registered and the string "null" is sent as the key.
        // With any other value, for example 1, the gradient is registered and the key returned by
        // the manager is sent for keyType.
        setGradientKey(keyType, enable != 0 ? YXMapSourceMgr.addGradientSource(x0, y0, x1, y1, color0, color1, tileMode) : "null");
    }

    /**
     * Always registers a shadow source, even when radius or color would make it invisible, and
     * hands the returned key to the native side under keyType.
     */
    public void setShadowLayer(int keyType, int shadowType, float radius, float dx, float dy, int shadowColor, float width, float height) {
        setShadowLayerKey(keyType, YXMapSourceMgr.addShadowLayerSource(shadowType, radius, dx, dy, shadowColor, width, height));
    }

    /**
     * Goes through the detector singleton's instance method, unlike the scene wrappers, which call
     * a static method.
     */
    public boolean isSupportHighResolutionRecord() {
        return YXDevicePerformanceDetector.getInstance().checkSupportHighResolutionRecord();
    }

    /**
     * Same pattern as createScene: trigger the detector, then append the device level as the last
     * native argument.
     */
    public boolean createDuetPlayScene(String[] duetVideoFiles, String duetFile, String videoFile, int overlayMode) {
        YXDevicePerformanceDetector.getInstance();
        return createDuetPlayScene(duetVideoFiles, duetFile, videoFile, overlayMode, YXDevicePerformanceDetector.checkDevicePerformanceFromNativeExt());
    }

    /**
     * Camera result codes 6000 to 6002; nothing in this class sends or checks them.
     */
    public static final int YX_MSG_CAMERA_SUCESS = 6000;
    public static final int YX_MSG_CAMERA_UNKNOWN_ERROR = 6001;
    public static final int YX_MSG_CAMERA_OPEN_FAILED = 6002;
    /**
     * Native engine lifecycle. The flag says whether the native side creates its own EGL context,
     * and the boolean result reports whether setup succeeded.
     */
    public native boolean initEngine(boolean createEoglContext);
    public native void init();                                                   //初始化引擎
    public native void destroy();                                                //释放引擎资源
    /**
     * Binds rendering to an Android Surface at the given size; renderDestroy releases that
     * binding.
     */
    public native void renderInit(Surface surface, int width, int height);
    public native void renderDestroy();

    /**
     * Lets callers check engine state before issuing further native calls.
     */
    public native boolean nativeEngineIsValid();
    public native void notifySurfaceSize(int width, int height);
    /**
     * Supplies one frame buffer with its size, a timestamp and two base values; the caller keeps
     * ownership of the array.
     */
    public native boolean writeScreenData(byte[] buffer, int width, int height, long timestamp, int ybase, int vbase);

    public native String getMediaInfo(String para);
    public native boolean isSupportMediaFile(String fileName);
    public native boolean isSupportGLSL30();

    /**
     * Native form taking the device level explicitly; the Java overload above computes it.
     */
    public native boolean createScene(String[] videoFiles, String[] audioFiles, String[][] decFiles, int deviceLevel, int sceneType);
    public native boolean createDuetPlayScene(String[] duetVideoFiles, String duetFile, String videoFile, int overlayMode, int deviceLevel);
    public native boolean createDuetScene(String resPath, String videoPath);
    public native boolean createRecordScene(String soundPath);
    /**
     * Receives the JSON text built by the long overload above; the two overloads differ only in
     * parameter type.
     */
    public native boolean postPerformanceParams(String performanceParams);
    public native String getBlackList();
    public native void setUserName(String userName);

    /**
     * PNG序列帧显示
     */
    public native int applyPngSequence(String imageFolderPath, float duration);

    /**
     * PNG sequences are identified by the int that the apply calls return, and the delete, change
     * and enable calls take an int index.
     */
    public native int applyPngSequenceEx(String pngFilePath, float duration);

    public native void deletePngSequence(int index);

    public native void changePngSequencePosition(int index, float x, float y);

    public native void changePngSequenceWidth(int index, float width);

    public native void changePngSequenceRotation(int index, float rotation);

    public native void changePngSequenceSequenceInOut(int index, float sequenceIn, float sequenceOut);

    public native void changePngSequenceFlip(int index, boolean isHFlip);

    public native void setEnablePngSequence(int index, boolean isEnable);

    //首页模版
    public native void applyTheme(String themesPath);
    //首页模版
    public native void applyImageTheme(String picture);
    /**
     * Takes an array of image paths for the currently applied theme.
     */
    public native void importImagesForTheme(String[] imagePaths);
    //显示一个静态图片
    public native void addOneJpgFrame(String jpegFile, int timeInMs);

    /**
     * Camera controls keyed by camera id; the exposure range reported by the min and max getters
     * is the range to use for setCameraExposure.
     */
    public native boolean openAutoFocus(int cameraId, float x, float y, float radius);
    public native boolean setCameraExposure(int cameraId, int exposureScale);
    public native int getMinCameraExposure(int cameraId);                                        //获取最小曝光值
    public native int getMaxCameraExposure(int cameraId);                                        //获取最大曝光值
    public native boolean isFlashSupported(int cameraId);
    public native void toggleFlash(int cameraId, boolean on);
    public native boolean isAutoFocusSupported(int cameraId);

    //-------logo设置-----
    public native boolean setLogoParams(boolean bAbsolutePos, float x, float y, int width, String path);
    /**
     * Extended logo setup adding an explicit height and a scale to the basic form above; closeLogo
     * turns the logo off.
     */
    public native boolean setLogoParamsEx(boolean bAbsolutePos, float x, float y, int width, float height, float scale, String path);
    public native boolean closeLogo();
 	//-------logo设置end-----

    /**画质美颜处理
     * */
    public native boolean setSkinEffect();
    /**
     * These two take the string keys produced by setShadowLayer and setLinerGradient above,
     * including the "null" key sent when a gradient is disabled.
     */
    public native void setShadowLayerKey(int keyType, String key);
    public native void setGradientKey(int keyType, String key);
    public native boolean closeSkinEffect();

    //-------录屏-------
    public native boolean startRecordScreen(String path, int width, int height, boolean bWaterMask);
    /**
     * Ends the screen recording begun by startRecordScreen; its boolean reports success.
     */
    public native boolean stopRecordScreen();

    /**音乐字幕
     * @param text 字幕
     * @param currentTime 当前播放进度
     * */
    public native int addCaption(float currentTime, String text);
    /**
     * Dynamic caption built from text, font file, size, spacing, scale, color string and a delay.
     * The change methods that follow take an int caption id or index as their first argument.
     */
    public native boolean addDynCaption(String text, String fontFilePath, int fontSize, float lineSpacing, float textScale, String textColor, int delayTime);
    public native void changeCaptionEnableMultiLine(int captionID, int enable);
    public native void changeCaptionBold(int capID, int bold);
    public native void changeCaptionEnableBackground(int capID, int enable);
    public native void changeCaptionColor(int capID, String color);
    public native void applyCaptionStytle(int captionIndex, String cardStyleId);
    public native void changeCaptionFontPath(int captionIndex, String fontPath);
    public native void changeCaptionBKWidth(int captionID, int width);
    public native void changeCaptionBKHeight(int captionID, int height);
    public native void changeCaptionBKColor(int captionID, String color);
    public native void changeCaptionBKPngCenterPos(int captionID, float x, float y);
    public native void changeCaptionInPosition(int captionID, float x, float y);
    public native void changeCaptionOutPosition(int captionID, float x, float y);
    public native void changeCaptionPosition(int captionID, float x, float y);
    public native void changeCaptionBKPngImgPath(int captionID, String path);
    public native void changeCaptionInOpacity(int captionID, float value);
    public native void changeCaptionOutOpacity(int captionID, float value);
    public native void changeCaptionHoldOpacity(int captionID, float value);
    public native void changeCaptionRotation(int captionIndex, float value);
    public native void changeCaptionInScale(int captionID, float value);
    public native void changeCaptionOutScale(int captionID, float value);
    public native void changeCaptionSize(int captionIndex, int fontSize);
    public native void changeCaptionSizeScale(int captionIndex, float scale);
    public native void changeCaptionLineSpace(int captionIndex, float lineSpace);
    public native void changeCaptionText(int captionIndex, String text);
    public native void changeCaptionTextAlignment(int captionIndex, int alignment);
    public native void changeCaptionInAngle(int captionIndex, float value);
    public native void changeCaptionOutAngle(int captionIndex, float value);
    public native void changeCaptionLineLength(int captionIndex, int value);
    public native void changeCaptionLineLengthScale(int captionIndex, float value);
    public native void changeCaptionBKWidthScale(int captionIndex, float value);
    public native void changeCaptionBKHeightScale(int captionIndex, float value);
    public native void changeCaptionInDuration(int captionID, int value);
    public native void changeCaptionOutDuration(int captionID, int value);
    public native void changeCaptionHoldDuration(int captionID, int value);
    public native void changeCaptionAnimationParam(int captionIndex, String params);
    public native void changeCaptionSequenceInOut(int captionIndex, float sequenceIn, float sequenceOut);
    public native void deleteCaption(int index);

    //启动录制
    public native boolean startRecording(String outfilePath, float seconds, float currentTime);
    //结束录制，并保存
    public native float stopRecording(boolean bWaterMask);

    //-------视频处理-------
    public native boolean addLogoAfterFaceProcess(int faceIndex, int logoIndex);                              // 设置人脸特效
    public native void onFaceProcessComplete(int isEnd);                                         // 通知人脸处理完成
    public native void notifyFaceAction(int faceIndex, int action);


    //----------摇一摇功能----------
    public native boolean saveShakeFilter();
    public native boolean undoShakeFilter();
    public native boolean cancelShakeFilter();
    public native boolean previewShakeFilter(float time, String filterName, String params);
    public native String getShakeFilterParams();
    public native boolean setShakeFilterParams(String key, String value);
    public native boolean setShakeBGMTrimIn(float trimIn);

    //启动摇拍
    public native boolean startShakeRecording(String outfilePath, float seconds, float currentTime, float duration);
    //结束摇拍
    public native float stopShakeRecording(boolean bWaterMask);

    //----------拍照----------
    public native boolean takePreviewPicture(String path, int width, int height, int ue);
    public native boolean takePicture(String path, int width, int height, int isNoFilter, boolean bSync);

    /**
     * Clip editing by index; the start time here is an int, while trim points use floats.
     */
    public native boolean importClip(String path, int startTime);                    //插入资源
    public native boolean deleteClip(int idx);                                    //删除片段
    public native boolean setTrimIn(int index, float trimIn);
    public native boolean setTrimOut(int index, float trimOut);

    /**
     * Exports a time range to a file with quality and scale settings. It returns nothing, so
     * completion and progress can only reach Java through the callback bridges above.
     */
    public native void   compile(float start_time, float end_time, String out_filename, int qulity, int scale);  //视频编译
    public native void   compileImage(String out_filename, int width, int height);
    public native void   preciseReverseCompile(long start_time, long end_time, String file_name, int max_frame_width, int max_frame_height);  //视频倒放编译

    //-------预览-------
    public native void   play(float start_time, float end_time, int state, int speed);
    /**
     * Playback control. Plain play and seek use float times, while the precise variants further
     * down use long times, preciseSeek naming its parameter usec.
     */
    public native void   pause();    //暂停播放
    public native void   seek(float time, int filter, int action, int speed);                        //指定播放进度

    // 恢复工程
    public native boolean restoreProject(String prj);
    // 保存本次工程到prj文件路径
    public native boolean saveProject(String prj);

    /**
     * Returns a boolean success flag without taking any arguments, unlike the per-clip edits
     * above, which are keyed by index.
     */
    public native boolean rebuildTimeline();

    //设置原声音量
    public native boolean setVideoVolume(float volume);
    //获取原声音量
    public native float getVideoVolume();
    /**
     * Float-time reverse export; preciseReverseCompile above is the long-time form with the same
     * size limits.
     */
    public native void   reverseCompile(float start_time, float end_time, String file_name, int max_frame_width, int max_frame_height);

    //纯语音录制[在视频界面简单的录语音]
    public native boolean startRecordVoice(String outfilePath, float seconds);
    //纯语音录制停止
    public native void stopRecordVoice();

    // 对音频设置滤镜
    public native boolean changeAudioFilter(int index, String filterName);
    public native boolean EncodetoMp3Files(String filePath);
    public native boolean muxAudioVideo(String filePath);


    /*-------多媒体初始化--------*/
    //获取当前版本
    public native float getCurrentSDKVersion();
    //获取包名
    public native String getPackageName();
    //初始化底层的字体库路径
    public native void setFontLibPath(String path);
    // 设置创建渲染字幕的字体术
    public native void setCreateByFreeType(int capID, boolean bEnable);
    // 设置动态字幕
    public native void enableDynamicCaption(int capID, int enable);
    /**
     * Codec choices: hardware decoding is set per file path, while the encoding and threading
     * switches apply globally.
     */
    public native void setUseHardDecoding(String filePath, boolean bEnable);
    public native void setUseHardwareEncoding(boolean bEnable);
    public native void setUseMultiThreadDecoding(boolean bEnable);
    public native void setAllIFrameEncoding(boolean bEnable);

    //获取总体时长
    public native float getSequenceDuration();
    // 精确跳转到指定位置
    public native void preciseSeek(long usec, int filter, int action, int speed);
    //获取当前播放时间
    public native long getCurrentPlayPreciseProgress();

    //预览转场
    public native void previewTransition(int nType, float duaration, int Count, int Speed);

    //精确播放指定区间
    public native void precisePlay(long sTime, long eTime, int isReverse, int speed);

    /**
     * WebP export begins by setting a quality; encodeAndReleaseWebPEncoder writes the file and
     * releases the encoder, so initialize again before encoding another.
     */
    public native void initWebpEncoder(float quality);
    public native void encodeAndReleaseWebPEncoder(String webpFile);
    public native boolean addSingleBackGroundMusic(String filePath, float trimIn, float volume);
    //设置背景音乐音量
    public native boolean setBackGroundMusicVolume(float backgroundVolume);
    //截屏
    public native boolean getCurrentFrameData(byte[] outPixels, int maxWidth, int maxHeight);
    /**
     * Frame grabs write into a byte array the caller allocates, sized for the given maximum width
     * and height; the partial form also takes a scale.
     */
    public native boolean getCurrentParticalFrameData(byte[] outPixels, int maxWidth, int maxHeight, float scale);
    public native boolean saveBitMapToImg(Bitmap tex, int width, int height, String pathName);
    //删除背景音乐
    public native boolean deleteBackGroundMusic();

    /**
     * Both demuxer-based operations return nothing; stitching completion is reported through the
     * stitching listener bridge.
     */
    public native void reverseCompileByDemuxer(String src_video, String file_name);
    /**连接转码By分离器*/
    public native void stitchingByDemuxer(String[] src_videos, String file_name);

    /**
     *   多视图场景
     * **/
    public native boolean CreateMultiViewScene(String[] pImageArray, String obaString, int numImage, int audioLen);
    /**
     * Sets the rectangle for the view at the given index as a float array.
     */
    public native boolean SetMultiViewRect(int index, float[] rect);

    /*-----------多bgm-----------*/
    public native boolean addMultiBackGroundMusic(String music_path, float trim_in, float trim_out, float volume);
    /**
     * Removes one music clip by index from the multi-music track that addMultiBackGroundMusic
     * builds.
     */
    public native boolean deleteMultiMusicClip(int index);

    //--------快慢放、滤镜-----
    public native boolean setTrackFitMode(int mode);
    /**
     * Adds a filter over a sequence range and returns an int, yet removal goes by filter name, not
     * by that int.
     */
    public native int addTrackFilter(float seqIn, float seqOut, String filterName);
    public native void deleteTrackFilter(String filterName);

    /**
     * Paths and volumes arrive as parallel arrays, so element i of volumes belongs to element i of
     * audioFilePaths.
     */
    public native int addExternalAudioTrack(String[] audioFilePaths, float[] volumes);
    public native float getExternalAudioTrackVolume(int index);
    public native boolean setExternalAudioTrackVolume(int index, float volume);

    /**
     * Per-clip getters and setters keyed by the clip's position in the timeline; moving, splitting
     * or deleting clips changes which clip an index refers to.
     */
    public native boolean setClipFitMode(int index, int mode);
    public native String getClipTransOutName(int index);
    public native String getClipTransInName(int index);
    public native float getClipTrimOut(int index);
    public native float getClipTrimIn(int index);
    public native float getClipSequenceIn(int index);
    public native float getClipSequenceOut(int index);
    public native float getClipRealDuration(int index);
    public native boolean setClipBgImgPath(int index, String path);
    public native boolean setClipBgColor(int index, String color);

    /**
     * Time effects take search paths for their resources, plus float arrays of per-effect values
     * for speed or filter settings.
     */
    public native boolean useTimeReverseFilter(String[] searchPaths);
    public native boolean useTimeFastFilter(float speed, String[] searchPaths, float[] speedDuration);
    public native boolean useTimeSlowFilter(float speed, String[] searchPaths, float[] speedDuration);
    public native boolean useTimeFlashFilter(float duration, String[] searchPaths, float[] filterValue);
    public native boolean useNoTimeFilter(String[] searchPaths, float[] filterValue);


    /**
     * Single-instance thumbnail getter: initialize with a video and size, query duration and
     * frames, then release before initializing another video.
     */
    public native long getThumbnailVideoDuration();                                  // 获取视频缩略图的时长
    public native boolean getThumbnail(byte[] outPixel, long trackTime);             // 获取指定时间戳的缩略图
    public native boolean initThumbnailGetter(String videoPath, int width, int height);// 初始化缩略图生成器
    public native boolean releaseThumbnailGetter();                                          // 释放缩略图生成器
    /**
     * Multi-instance variants take the long id returned by initMulInstanceThumbnailGetter, so
     * several videos can be open at once; release each id when done.
     */
    public native long getMulInstanceThumbnailVideoDuration(long instanceID);                                  // 获取视频缩略图的时长
    public native boolean getMulInstanceThumbnail(byte[] outPixel, long trackTime, long instanceID);             // 获取指定时间戳的缩略图
    public native long initMulInstanceThumbnailGetter(String videoPath, int width, int height);// 初始化缩略图生成器
    public native boolean releaseMulInstanceThumbnailGetter(long instanceID);                                          // 释放缩略图生成器


    /**
     * Ex variants read into a caller buffer whose size should match the width and height returned
     * by the getters below for the same getter or instance.
     */
    public native boolean getThumbnailEx(byte[] outPixel, long trackTime);               // 获取指定时间戳的缩略图
    public native int getThumbnailVideoWidth();                                              //获取缩略图的宽
    public native int getThumbnailVideoHeight();                                             //获取缩略图的高
    public native boolean getMulInstanceThumbnailEx(byte[] outPixel, long trackTime, long instanceID);               // 获取指定时间戳的缩略图
    public native int getMulInstanceThumbnailVideoWidth(long instanceID);                                              //获取缩略图的宽
    public native int getMulInstanceThumbnailVideoHeight(long instanceID);                                             //获取缩略图的高

    /**
     * Returns an int, unlike addSingleBackGroundMusic and addMultiBackGroundMusic, which return
     * booleans.
     */
    public native int addBGMusic(String musicFile, float bgVolume);                                    //添加背景音乐
    public native boolean filePathIsValid(String filePath, int requestMode);
    public native boolean isEncryptMediaFile(String para);
    //设置解密的key
    public native void setDecKey(String key, String iv);

    /**
     * Offset queries take a clip index and a direction int, and setClipPosOffset sets both axes at
     * once.
     */
    public native float getClipPosMaxOffset(int index, int dir);                                         //获得最大偏移值
    public native float getClipPosOffset(int index, int dir);                                                                                      //获取视频偏移
    public native long getPreciseClipTrimIn(int index);                                             //获取视频剪切开始时间
    public native long getPreciseClipTrimOut(int index);
    public native long getPreciseClipSequenceIn(int index);
    public native long getPreciseClipSequenceOut(int index);
    public native boolean setClipPosOffset(int index, float x, float y);
    public native float getClipVolume(int index);                                                                                            //获取片段音量
    public native boolean setClipVolume(int index, float volume);                                                                               //设置片段音量
    public native float getBackGroundMusicVolume();
    public native float getBackGroundMusicClipVolume(int index);
    public native boolean setBackGroundMusicClipVolume(int index, float volume);
    public native boolean setBackGroundMusicClipFadeInOut(int index, boolean bFadeIn, float duration, float trimIn);
    public native float getCurrentPlayProgress();
    /**
     * Fills outPixel and imgRowLength from the caller, limited by maxLength, for the part of the
     * frame chosen by partialY; the int result is whatever count the native side returns.
     */
    public native int getPartialThumbnail(byte[] outPixel, int[] imgRowLength, long trackTime, float partialY, int maxLength);      // 获取部分缩略图数据 按行数计算
    public native boolean removeFilterByName(int capID, String name);

    /**
     * Command runner controlled by three calls: start with a parameter string, then stop or
     * finish, each returning a boolean.
     */
    public native boolean ffmpegCmdStart(String para);
    public native boolean ffmpegCmdStop();
    public native boolean ffmpegCmdFinish();
    public native boolean slipTrimClip(int index, float deltaTime);
    //重复片段
    public native boolean duplicateClip(int index);
    //转置视频
    public native boolean rotateClip(int index, int rotMode);
    //导入多张图片
    public native boolean importImageClip(String pImageArray[], int timeInMs, int mode, int directionInDegree);
    //导入多张图片
    public native boolean importImageClipFromBmp(Bitmap[] pImageArray, int timeInMs, int mode, int directionInDegree);
    //设置导入图片的运动参数
    public native boolean setImageMotionParams(int index, float outWidth, float outHeight, float duration, int renderMode);
    //对导入的图片设置运动模式
    public native boolean setImageMotionMode(int index, int motionMode);
    //移动片段
    public native boolean moveClip(int indexFrom, int indexTo);
    //调整变速
    public native boolean speedClip(int index, float speed);
    //分割片段
    public native boolean splitClip(int index, float afterTrimIn);
    //设置镜像翻转
    public native boolean setVideoExtraFilps(int FilpLR, boolean LRFlip, boolean UDFlip);
    /**
     * Per-clip rotation by index, whereas setVideoExtraFilps above takes flip flags together with
     * an int selector.
     */
    public native boolean setVideoExtraRotation(int index, int rotation);
    public native boolean setVideoOutRadio(float ratio);
    public native boolean openSenceModeAuto(int cameraId, boolean bAuto);                  //开启场景自动识别

    /**
     * Per-index music volume and fade controls; the setters return int status codes rather than
     * booleans.
     */
    public native float getBGMusicVolume(int index);                                       //获取多bgm音量
    public native int setBGMusicVolume(int index, float volume);                         //多bgm音量控制
    public native int setBGMusicFadeInOut(int index, boolean fadeIn, float fadetime, float trimInSeconds);             // bgm淡入淡出控制

    public native boolean changeCameraParticle(String particleCfg);
    //改变SDK特效
    public native boolean changeCameraFilter(String filterName, String filterCfg);
    //改变特效参数
    public native boolean changeCameraFilterParamFlt(String paramKey, float paramValue);
    //改变PNGSeq特效
    public native boolean changeCameraFrontPngSequence(String particleCfg, boolean async);

    /**
     * Takes the int returned by addBGMusic, named catchId here.
     */
    public native int deleteBGMusic(int catchId);

    /**
     * Like changeCameraFilter, with an extra hash id string.
     */
    public native boolean changeCameraMulFilter(String filterName, String filterCfg, String hashID);
    public native boolean changeCameraFrontPngSequenceWithParams(String particleCfg, String params, int blend, boolean async, boolean doReset);
    public native boolean startCapturePreview(int width, int height, int fps);
    public native boolean startNoAudioRecording(String outfilePath);
    public native float stopNoAudioRecording(boolean save, boolean useHappyEnding);

    public native String getClipFilePath(int index);
    public native String getClipFilterName(int index);

    public native int getClipNumbers();

    public native void enableDoubleCapture(boolean bEnable);
    public native boolean changeFilter(int capID, String filterName, String params);
    public native boolean changeMulFilter(int capID, String filterName, String params, String hashID);

    public native boolean applyShakeFilter(float frameIn, float frameOut, String filterName, String frameLen);
    /**
     * The caller supplies the list and the method returns void, so names come back only by filling
     * that list; getSupportedTransitions works the same way.
     */
    public native void getSupportedFilters(List<String> filterNames);
    // 获取 filter 的参数值F
    public native float getFilterParamF(int capID, String filterName, String paramName);
    // 修改 filter的参数值 F
    public native boolean changeFilterParamF(int capID, String filterName, String paramName, float paramValue);

    public native boolean insertFilter(int capID, String filter, String para);
    //image video filer 读写参数
    public native boolean changeImageFilter(String strImageName, String strFilterName, int handleIndx, String strVchangId, boolean hasCodecData);
    /**
     * Writes the filtered image into the caller's byte array instead of to a path identified by a
     * string id.
     */
    public native boolean changeImageFilterToBuf(String strImageName, String strFilterName, int handleIndx, byte[] outPixels);
    //获取支持的视频转场
    public native void getSupportedTransitions(List<String> transitions);
    /**
     * Applies a transition to the clip at index, loaded from srcPath.
     */
    public native boolean changeTransition(int index, String srcPath);

    /**
     * Background-music edits keyed by an int index, named faceIndx here; each returns an int
     * status.
     */
    public native int changeBGMusicTrimIn(int faceIndx, float trimIn);
    public native int changeBGMusicSpeed(int faceIndx, float speed);               // 速度档位切换
    public native int changeBGMusicTrimOut(int faceIndx, float trimOut);
    public native int changeBGMusicFilter(int faceIndx, String fliterPath);            // 滤镜切换
    public native int changeBGMusicSequenceIn(int faceIndx, float dt);
    public native boolean setVideoEffectParams(int effectTypeID, int index, String param, int len);
    public native boolean setVideoEffectStringParams(int effectTypeID, int index, String values, String valueIndex);
    public native boolean changeMVFilter(String filterName, String filterJson);
    public native void enableItalicCaption(int capID, int open);
    public native void doNotRenderText(int capID, boolean bNotRender);
    public native boolean setCameraFilterStringParams(String key, String value);
    public native boolean setDuetClipVolume(int index, float volume);
    public native float getDuetClipVolume(int index);                                      //获取合拍片段音量

    /**
     * Expects a float array for a 4x4 orientation matrix, which by its name holds 16 values.
     */
    public native void changeParticleOrientationMatrix(float[] matrix4);
}
