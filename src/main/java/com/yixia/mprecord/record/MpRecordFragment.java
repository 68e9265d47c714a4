/*
 * Runs the camera capture screen: it connects the top and bottom control views, a face-effect
 * panel and a GLSurfaceView to an MpCameraManager, and turns their callbacks into recorder state
 * changes. A press on the record control either takes a photo (tab 1) or starts or stops one video
 * part (other tabs); each part is kept in MpRecordMedia. onNext, onMaxReached and the picture
 * callbacks all end in saveMediaResult, which fills the MpRecord and hands it to the host
 * activity. The status field is the shared state these paths read, and setStatus copies it into
 * both control views. Native message and picture callbacks are registered in onResume and cleared
 * in onPause, and their handlers post view work with runOnUiThread.
 */
package com.yixia.mprecord.record;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensetime.sensear.SenseArMaterial;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.yixia.base.prefs.ConfigHelper;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.FileUtil;
import com.yixia.base.util.NetworkUtil;
import com.yixia.base.util.ScreenUtil;
import com.yixia.base.ui.BaseActivity;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.record.MpRecord;
import com.yixia.extra.IChangeFaceListener;
import com.yixia.extra.IMpRecordFaceView;
import com.yixia.extra.ISenseArMaterialService;
import com.yixia.mprecord.R;
import com.yixia.mprecord.record.manager.MpCameraManager;
import com.yixia.mprecord.record.manager.MpRecordMedia;
import com.yixia.mprecord.record.manager.RecordManager;
import com.yixia.plugin.RService;
import com.yixia.videoedit.audio.AudioRecorder;
import com.yixia.videoedit.capture.ICallBack;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.widget.dialog.ConfirmDialog;
import com.yixia.widget.toast.ToastUtils;

import java.io.File;

/**
 * Most callbacks use recorderActivity, so onAttach must run before any of them.
 */
public class MpRecordFragment extends BaseFragment implements View.OnClickListener,
        IChangeFaceListener, MpRecordBottomView.BottomClickListener,
        MpRecordTopView.OnRecorderTopClickListener, ICallBack,
        YXVideoEditInterface.IYXNativeMsgNotify, YXVideoEditInterface.IYXTakePictureCallback {

    /**
     * Set in onAttach by a cast, so any host other than MpRecordActivity fails there with
     * ClassCastException.
     */
    private MpRecordActivity recorderActivity;

    private GLSurfaceView surfaceView;
    private View pressView;
    private IMpRecordFaceView faceView;
    private MpRecordBottomView bottomView;
    private MpRecordTopView topView;
    private MpRecordRootLayout rootLayout;
    private TextView openCameraText;
    private LinearLayout noCameraLayout;
    private TextView tipText;
    private View faceContainer;
    private ConfirmDialog exitDialog;

    /**
     * Filled in by saveMediaResult but never created in this class, so it must be set from outside
     * before a photo or video is completed.
     */
    public MpRecord record;
    /**
     * Time of the last record press; onRecordStateChanged compares against it to drop presses that
     * come too close together.
     */
    private long lastClickTime;

    public MpCameraManager camera;
    public MpRecordMedia media;

    /**
     * PRE before anything is captured, STARTING while a part records, PAUSE between parts; change
     * it only through setStatus so the views stay in step.
     */
    private RecorderStatus status = RecorderStatus.PRE;

    private RecordManager recordManager;

    private AnimatorSet focusAnimator;
    /**
     * Half the focus ring's size in pixels (29 dp, set in initData), used to keep the ring inside
     * the window.
     */
    private int focusRadius;

    private OrientationEventListener orientationListener;
    /**
     * Last raw degrees from the orientation listener; copied into media.mVideoRotation only when
     * the first part starts.
     */
    private int orientation;

    public static enum RecorderStatus {
        PRE,
        STARTING,
        PAUSE,
        FINISH
    }

    private int screenWidth;
    private int screenHeight;
    private RxPermissions rxPermissions;

    /**
     * Touch tracking for the press view: moveX and moveY add up absolute movement since
     * ACTION_DOWN so that a tap can be told apart from a drag.
     */
    private float lastTouchX;
    private float lastTouchY;
    private float moveX;
    private float moveY;

    /**
     * Refreshed on every onResume and used to clamp the focus ring vertically.
     */
    private int windowHeight;

    /**
     * Written to the "face_count" preference each time the effect panel opens.
     */
    private int faceCount = 0;

    private AudioRecorder audioRecorder;
    /**
     * Becomes true once the AudioRecorder reports any error, after which startAudioRecorder no
     * longer creates a recorder.
     */
    private boolean audioErrored = false;

    /**
     * Becomes false only for a nonzero audio error code; onResume uses it to reset audioErrored
     * and retry on tab 2.
     */
    private boolean audioAvailable = true;

    /**
     * On failure nothing happens and the screen stays as it is; on success the result is saved on
     * the UI thread as a photo, using the size chosen in the top view.
     */
    @Override
    public void notifyTakePictureCompleted(boolean success) {
        if (!success) {
            return;
        }
        recorderActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                record.recordType = MpRecord.RECORD_TYPE_PHOTO;
                media.mSize = topView.recordSize;
                saveMediaResult();
            }
        });
    }

    /**
     * A null material means no effect, so isUseFace later decides whether a photo press takes a
     * full-size picture or a preview grab.
     */
    @Override
    public void changeFaceTheme(SenseArMaterial material) {

        if (record != null) {
            record.isUseFace = material != null;
        }

        if (camera != null) {
            camera.setMaterial(material);
        }

    }

    @Override
    public void onThumbReady() {

    }

    @Override
    public void onThumbError() {

    }

    /**
     * Set by onMaxReached; the next press on the record control only clears it instead of starting
     * capture again.
     */
    private boolean ignoreTouch = false;

    /**
     * Same save path as notifyTakePictureCompleted, stamping the record as a photo before saving.
     */
    @Override
    public void onTakePreViewSuccess() {
        recorderActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                record.recordType = MpRecord.RECORD_TYPE_PHOTO;
                media.mSize = topView.recordSize;
                saveMediaResult();
            }
        });
    }

    /**
     * Only the open-camera text reacts, and only when camera permission is missing; clicks on the
     * surface view do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_open_camera && !hasPermission(getActivity(), "android.permission.CAMERA")) {
            ToastUtils.show("请去设置页打开相机权限");
        }
    }

    /**
     * Crop bounds read from the top and bottom views at each start and passed to
     * camera.startRecord.
     */
    private float topPos = 0F;
    private float bottomPos = 0F;

    @Override
    public void onButtonClick(View view) {
        int id = view.getId();
        // Delete works in two presses: the first marks the last part and highlights it on the
        // progress bar, the second removes it. With parts of 2 s and 3 s, two presses leave 2 s
        // and status PAUSE; two more leave 0 s and send the screen back to PRE.
        if (id == R.id.iv_delete) {
            if (camera != null) {
                MpRecordMedia.MediaPart part = camera.getLastPart();
                if (part != null) {
                    if (part.remove) {
                        topView.progressView.undoLastStamp();
                        part.remove = false;
                        camera.deleteLastPart();
                        topView.timeText.setText(topView.formatTime(camera.getDuration()));
                        bottomView.setDeleteSelected(false);
                    } else {
                        topView.progressView.startDelete();
                        part.remove = true;
                        bottomView.setDeleteSelected(true);
                    }
                }
                // Remaining duration decides the state: above zero stays PAUSE; at zero the size
                // resets to the top view's and the tab bar and swiping come back, as before any
                // capture.
                if (camera.getDuration() > 0) {
                    topView.progressView.setmIsStopped();
                    setStatus(RecorderStatus.PAUSE);
                } else {
                    media.mSize = topView.recordSize;
                    setStatus(RecorderStatus.PRE);
                    recorderActivity.setTabLayoutVisible(true);
                    rootLayout.setIsmove(true);
                }
            }

        } else if (id == R.id.iv_effects) {

            // Toggles the effect panel. When opening, the panel height matches the square or
            // normal bottom position, and the bottom controls hide and swiping stops only if the
            // panel really became shown.
            if (faceView.isShown()) {
                rootLayout.setIsmove(true);
                faceView.hide();
                bottomView.setBottomLayoutVisible(true);
            } else {
                if (bottomView.isSquareMode()) {
                    setFaceHeight(bottomView.squareBottomPos);
                } else {
                    setFaceHeight(bottomView.normalBottomPos);
                }

                faceView.show();

                if (faceView.isShown()) {
                    rootLayout.setIsmove(false);
                    bottomView.setBottomLayoutVisible(false);
                }

                ConfigHelper.putInt("face_count", faceCount);

            }

            // Network warning is shown whenever the effect button is pressed without a connection,
            // whether the panel opened or closed.
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                ToastUtils.show(R.string.mprecord_record_net_error);
            }
        }
    }

    /**
     * Example: presses at 1000, 1200, 1450 and 1800 ms: 1200 and 1450 are dropped because each is
     * under 300 ms after the one before (dropped presses still update lastClickTime), and 1800 is
     * accepted.
     */
    @Override
    public void onRecordStateChanged(boolean starting) {
        // Presses closer than 300 ms to the previous one are ignored
        if (System.currentTimeMillis() - lastClickTime >= 300) {
            // Tab 1 is photo mode: with a face effect a full picture is taken at the record
            // manager's video size, otherwise a preview frame is grabbed with all arguments -1.
            if (recorderActivity.getCurrentTab() == 1) {
                record.isFontCamera = camera.isFrontCamera();
                if (record.isUseFace) {
                    camera.takePicture(recordManager.getVideoWidth(), recordManager.getVideoHeight(), 0);
                } else {
                    camera.takePreviewPicture(-1, -1, -1);

                }
            } else {

                // Without audio permission the press is refused before any state change, and the
                // early return also skips updating lastClickTime.
                if (!hasPermission(getActivity(), "android.permission.RECORD_AUDIO")) {
                    ToastUtils.show("没有检测到录音权限，请去设置中开启");
                    return;
                }

                if (!ignoreTouch) {
                    // Any status other than STARTING starts a new part, first clearing a pending
                    // delete mark so the marked part is kept; STARTING stops the part and pauses.
                    if (status != RecorderStatus.STARTING) {
                        if (bottomView.isDeleteSelected())
                            removeSelectedPart();
                        Log.i("wenbin", "---->recorderTouch--->true");
                        startRecording();
                    } else {
                        Log.i("wenbin", "---->recorderComplete---->false");
                        stopCapture();
                        setStatus(RecorderStatus.PAUSE);
                    }
                } else {
                    ignoreTouch = false;
                }

            }
        }
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Stops the part, pauses and saves as video at once; ignoreTouch swallows the next press on
     * the record control.
     */
    @Override
    public void onMaxReached() {

        ignoreTouch = true;

        stopCapture();
        setStatus(RecorderStatus.PAUSE);
        record.recordType = MpRecord.RECORD_TYPE_VIDEO;
        saveMediaResult();

    }

    /**
     * Keeps the three copies of the size (top view, bottom view, media) equal.
     */
    public void setRecordSize(int size) {
        topView.setRecordSize(size);
        bottomView.setRecordSize(size);
        media.mSize = size;
    }

    @Override
    public void onNext() {
        setStatus(RecorderStatus.PAUSE);
        record.recordType = MpRecord.RECORD_TYPE_VIDEO;
        saveMediaResult();
    }

    /**
     * The first argument is not used. Each case checks that the activity is not finishing before
     * posting to the UI thread.
     */
    @Override
    public void nativeMsgNotify(int i, int msgType) {

        switch (msgType) {
            case YXVideoEditInterface.YX_MSG_CAMERA_SUCESS:
                if (!getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Camera opened: the no-camera notice goes away and both control bars
                            // appear.
                            noCameraLayout.setVisibility(View.GONE);
                            bottomView.setBottomLayoutVisible(true);
                            bottomView.setVisibility(View.VISIBLE);
                            topView.setVisibility(View.VISIBLE);
                        }
                    });

                }
                break;
            case YXVideoEditInterface.YX_MSG_CAMERA_UNKNOWN_ERROR:
            case YXVideoEditInterface.YX_MSG_CAMERA_OPEN_FAILED:
                if (!getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Camera failed: the top bar is shown so the user can leave, with its
                            // next text hidden, over the no-camera notice.
                            topView.setVisibility(View.VISIBLE);
                            topView.nextText.setVisibility(View.INVISIBLE);
                            noCameraLayout.setVisibility(View.VISIBLE);
                        }
                    });

                }
                break;
            case 7000:
                if (!getActivity().isFinishing())
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                break;

            case 7002:
                if (!getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stops capture and returns to PRE with the tab bar and swiping
                            // re-enabled after showing a toast.
                            Log.i("wenbin", "------>7002");
                            ToastUtils.show("没有检测到录音权限，请去设置中开启");
                            stopCapture();
                            recorderActivity.setTabLayoutVisible(true);
                            rootLayout.setIsmove(true);
                            setStatus(RecorderStatus.PRE);
                        }
                    });
                }
                break;

            default:
                break;
        }


    }

    public void finishActivity() {
        getActivity().finish();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initListeners and initCamera both use views found by initViews. initData
        // runs later in onViewCreated, so recordManager, screen sizes and focusRadius are still
        // unset until then.
        View view = inflater.inflate(R.layout.mprecord_record_fragment, container, false);
        initViews(view);
        initListeners();
        initCamera();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * 初始化view
     */
    protected void initViews(View view) {

        /**
         * 特效选项界面
         */
        faceContainer = View.inflate(getActivity(), R.layout.mprecord_record_face, null);
        // The face panel is added to the activity's content view, not to the fragment's layout, so
        // it covers the whole window.
        getActivity().addContentView(faceContainer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        faceView = (IMpRecordFaceView) faceContainer.findViewById(R.id.view_face);
        surfaceView = (GLSurfaceView) view.findViewById(R.id.gl_surfaceview);
        pressView = view.findViewById(R.id.view_press);
        rootLayout = (MpRecordRootLayout) view.findViewById(R.id.rl_root);
        bottomView = (MpRecordBottomView) view.findViewById(R.id.view_bottom);
        openCameraText = (TextView) view.findViewById(R.id.tv_open_camera);
        noCameraLayout = (LinearLayout) view.findViewById(R.id.ll_no_camera);
        tipText = (TextView) view.findViewById(R.id.tv_tip);
        faceView.setActivity(_mActivity);
        topView = (MpRecordTopView) view.findViewById(R.id.view_top);
        faceView.hide();

        // setStatus writes into both topView and bottomView, so it must come after they are found.
        setStatus(RecorderStatus.PRE);
        topView.setFunVis(true);

        // The focus ring is built in code and added hidden; the touch handler casts its layout
        // params to RelativeLayout.LayoutParams, which holds only if rootLayout produces that
        // type.
        focusImage = new ImageView(getActivity());
        focusImage.setImageResource(R.drawable.mprecord_record_focus);
        rootLayout.addView(focusImage);

        focusImage.setVisibility(View.GONE);

    }

    /**
     * 设置监听器
     */
    protected void initListeners() {
        rxPermissions = new RxPermissions(getActivity());
        bottomView.setBottomClickListener(this);
        topView.setRecorderTopClick(this);
        surfaceView.setOnClickListener(this);
        openCameraText.setOnClickListener(this);

        faceView.setIChangeFaceListener(this);
        // Consumes every event. While the no-camera notice shows touches do nothing, and while the
        // face panel shows any touch just closes it.
        pressView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (noCameraLayout.isShown()) {
                    return true;
                }

                if (faceView.isShown()) {
                    rootLayout.setIsmove(true);
                    faceView.hide();
                    bottomView.setBottomLayoutVisible(true);
                    return true;
                }

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moveX = moveY = 0;
                        lastTouchX = motionEvent.getX();
                        lastTouchY = motionEvent.getY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float x = motionEvent.getX();
                        float y = motionEvent.getY();
                        moveX += Math.abs(x - lastTouchX);
                        moveY += Math.abs(y - lastTouchY);
                        lastTouchX = x;
                        lastTouchY = y;
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A tap without noticeable movement focuses the camera there
                        if (moveX < 10 && moveY < 10) {

                            float touchX;
                            // Clamping example: screenWidth 1080 and focusRadius 87, a tap at x
                            // 1050 becomes 993 and the ring's left margin 906; a tap at x 40 gives
                            // 40 − 87 < 0, so the margin is 0.
                            if (motionEvent.getX() >= screenWidth - focusRadius) {
                                touchX = screenWidth - focusRadius;
                            } else {
                                touchX = motionEvent.getX();
                            }

                            float touchY;
                            if (motionEvent.getY() >= windowHeight - focusRadius) {
                                touchY = windowHeight - focusRadius;
                            } else {
                                touchY = motionEvent.getY();
                            }

                            float targetLeft = touchX - focusRadius;
                            if (touchX - focusRadius <= 0) {
                                targetLeft = 0;
                            }
                            float targetTop = touchY - focusRadius;
                            if (touchY - focusRadius <= 0) {
                                targetTop = 0;
                            }

                            // Focus uses the raw tap, not the clamped one, normalised to 0..1 with
                            // x mirrored: a tap at x 1050 of 1080 gives 30/1080 ≈ 0.028.
                            camera.focus((screenWidth - motionEvent.getX()) / screenWidth, motionEvent.getY() / screenHeight, 1.0F);
                            focusImage.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) focusImage.getLayoutParams();
                            params.leftMargin = (int) targetLeft;
                            params.topMargin = (int) targetTop;
                            focusImage.setLayoutParams(params);
                            playFocusAnimation(focusImage);
                        }
                        return true;

                }
                return true;
            }
        });
    }

    /**
     * 初始化相机
     */
    private void initCamera() {
        String cameraType = "record";
        // Camera choice comes from the "switchCamera" preference in the "record" store, default 0;
        // the 60000 ms limit here matches the progress bar's time set below.
        camera = new MpCameraManager((BaseActivity) getActivity(),
                surfaceView, ConfigHelper.getInt(getActivity(), cameraType, "switchCamera", 0));
        camera.setCallBack(this);
        camera.setRecordParams(RecordManager.getInstance(getActivity()).getRecordParams());
        camera.setMaxDuration(60000);

        // Runs only after camera exists, since initOutputPath does nothing while camera is null.
        initOutputPath();

        media = camera.getMedia();

        bottomView.setMediaObj(media);
        bottomView.setMpCamera(camera);

        topView.setMediaObj(media);
        topView.setProgressTime(60000);
        // Flash status 0 only when flash is supported and the front camera is active, else 2.
        if (MpCameraManager.isSupportFlash() && camera.isFrontCamera()) {
            bottomView.setFlashStatus(0);
        } else {
            bottomView.setFlashStatus(2);
        }

    }

    public void initOutputPath() {
        // Each call makes a fresh directory name under the cache dir's RecorderPath, using the
        // current millisecond time.
        String outputPath = new File(FileUtil.getCacheDir(getActivity()), "RecorderPath").getAbsolutePath() +
                File.separator + System.currentTimeMillis();
        if (camera != null) {
            camera.setOutputPath(outputPath);
        }
    }

    @Override
    public void onDestroy() {
        // The camera is released before super.onDestroy; any exit dialog still showing is
        // dismissed so it does not outlive the fragment.
        camera.release();
        super.onDestroy();
        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            exitDialog = null;
        }
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        // A failed effect check is only printed, so the rest of initData still runs.
        try {
            RService.get().getService(ISenseArMaterialService.class).senseTimeCheck();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recordManager = RecordManager.getInstance(getActivity());
        screenWidth = ScreenUtil.getScreenWidth(getActivity());
        screenHeight = ScreenUtil.getScreenHeight(getActivity());

        focusRadius = DensityUtil.dp2px(29);

    }

    private void updateStatusView(RecorderStatus status) {
    }

    /**
     * Clears a pending delete mark without deleting anything; returns true only when a mark was
     * cleared, and its caller ignores the result.
     */
    private boolean removeSelectedPart() {
        boolean result = false;
        if (camera != null) {
            if (camera.getDuration() <= 0) {
                topView.progressView.reset();
            }
            MpRecordMedia.MediaPart part = camera.getLastPart();
            if (part != null) {
                if (part.remove) {
                    part.remove = false;
                    bottomView.setDeleteSelected(false);
                    topView.progressView.setNormal();
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Single place that changes status, pushing it to both control views.
     */
    private void setStatus(RecorderStatus status) {
        this.status = status;
        bottomView.setRecorderStatus(status);
        topView.setRecorderStatus(status);
        updateStatusView(status);
    }


    /**
     * Joins part paths with commas, e.g. a.mp4 and b.mp4 give "a.mp4,b.mp4"; with no parts, get(0)
     * throws IndexOutOfBoundsException.
     */
    private String buildSourcePath() {
        StringBuilder sb = new StringBuilder(media.mediaList.get(0).mediaPath);
        for (int i = 1; i < media.mediaList.size(); i++) {
            sb.append("," + media.mediaList.get(i).mediaPath);
        }
        return sb.toString();
    }

    private void stopCapture() {

        camera.stopRecord();
    }

    private void startRecording() {
        // The tab bar and swiping are turned off before the limit check, so at 60000 ms they stay
        // off while the next text's click handler takes over and status is left unchanged.
        recorderActivity.setTabLayoutVisible(false);
        rootLayout.setIsmove(false);

        if (camera != null) {
            if (camera.getDuration() >= 60000) {
                topView.nextText.performClick();
                return;
            }

            // Rotation and size are fixed only when the first part starts; a size of 3 is replaced
            // by the top view's choice.
            if (camera.getDuration() < 1) {
                media.mVideoRotation = orientation;
                if (media.mSize == 3) {
                    media.mSize = topView.recordSize;
                }
            }

            if (camera.getMedia() != null) {
                topPos = topView.getTopPos();
                bottomPos = bottomView.getBottomPos();

                camera.startRecord(topPos, bottomPos);
                Log.i("wenbin", "-----top--->" + topPos + "---bottom---->" + bottomPos);
            }

            setStatus(RecorderStatus.STARTING);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On tab 2 an audio recorder that failed with a nonzero code is started again.
        if (recorderActivity.getCurrentTab() == 2
                && !audioAvailable) {
            audioErrored = false;
            startAudioRecorder();
        }
        YXVideoEditInterface.getInstance().setNativeMsgNotify(this);
        YXVideoEditInterface.getInstance().setTakePictureCallback(this);
        camera.resume();
        surfaceView.setVisibility(View.VISIBLE);

        windowHeight = ScreenUtil.getScreenHeight(getActivity());
        // Outside tab 2 the first recorded part is dropped on every resume.
        if (recorderActivity.getCurrentTab() != 2) {
            removeFirstPart();
        }

        topView.maxReached = false;

        if (orientationListener == null) {
            // Created once and re-enabled on each resume; onPause disables it.
            orientationListener = new OrientationEventListener(getActivity()) {
                @Override
                public void onOrientationChanged(int rotation) {

                    if (getActivity().isFinishing()) {
                        return;
                    }

                    if (orientationListener == null) {
                        return;
                    }

                    orientation = rotation;

                }
            };
        }
        orientationListener.enable();
    }

    @Override
    public void onPause() {
        // Native callbacks are cleared first so none arrive while the camera stops; capture is
        // stopped before the camera pauses.
        YXVideoEditInterface.getInstance().setNativeMsgNotify(null);
        YXVideoEditInterface.getInstance().setTakePictureCallback(null);
        Log.i("wenbin", "------>onpause");
        surfaceView.setVisibility(View.INVISIBLE);
        bottomView.setBottomLayoutVisible(false);
        stopCapture();
        camera.pause();
        super.onPause();
        // A part still recording ends as PAUSE, so resuming never finds status STARTING without a
        // running capture.
        if (status == RecorderStatus.STARTING)
            setStatus(RecorderStatus.PAUSE);

        if (faceView.isShown()) {
            rootLayout.setIsmove(true);
            faceView.hide();
            bottomView.setBottomLayoutVisible(true);
        }

        // Any nonzero flash status is reset to 2 on pause.
        if (bottomView.getFlashStatus() != 0) {
            bottomView.setFlashStatus(2);
        }

        if (orientationListener != null) {
            orientationListener.disable();
        }

    }

    /**
     * Example with video width 720: size 0 gives 720x900 (×1.25), size 2 gives 720x720, any other
     * size uses the manager's full height.
     */
    private void saveMediaResult() {
        if (media.mSize == 0) {
            record.mediaWidth = recordManager.getVideoWidth();
            record.mediaHeight = (int) (recordManager.getVideoWidth() * 1.25f);
        } else if (media.mSize == 2) {
            record.mediaWidth = recordManager.getVideoWidth();
            record.mediaHeight = recordManager.getVideoWidth();
        } else {
            record.mediaWidth = recordManager.getVideoWidth();
            record.mediaHeight = recordManager.getVideoHeight();
        }
        record.sourcePath = buildSourcePath();

        record.coverPath = record.sourcePath.split(",")[0];
        // Media duration is in milliseconds, so 12500 becomes 12.5 seconds.
        record.duration = media.getDuration() / (float) 1000;
        if (record.recordType == MpRecord.RECORD_TYPE_PHOTO) {
            record.targetPath = media.getOutputImgPath();
        } else {
            record.targetPath = media.getOutputVideoPath();
        }


        // Devices with GLSL 3.0 support go to the editor; the rest skip it and go straight to
        // publishing.
        if (YXVideoEditInterface.getInstance().isSupportGLSL30()) {
            recorderActivity.openEditor(record, media);
        } else {
            recorderActivity.openPublish(record, media);
        }


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.recorderActivity = (MpRecordActivity) activity;
    }

    /**
     * Type 1 sets up photo mode, type 2 video mode and starts the audio recorder; any other type
     * changes nothing.
     */
    public void setRecordType(int type) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (type == 1) {
                topView.setTitle(getString(R.string.mprecord_record_record_photo));
                bottomView.setRecordStyle(false);
            } else if (type == 2) {
                topView.setTitle(getString(R.string.mprecord_record_video));
                bottomView.setRecordStyle(true);
                startAudioRecorder();
            }

        }
    }

    /**
     * Removes only the first part, and only if one exists; the false flag is passed through as
     * shown.
     */
    private void removeFirstPart() {
        if (media.mediaList.size() > 0)
            media.removePart(media.mediaList.get(0), false);
    }

    private ImageView focusImage;

    @Override
    public boolean onBackPressedSupport() {
        // Once more than 1 ms is recorded, back stops any running part and asks before leaving;
        // otherwise the screen resets and closes at once. Returning true means the back press is
        // always consumed here.
        if (camera != null && camera.getDuration() > 1) {
            if (status == RecorderStatus.STARTING) {
                stopCapture();
                setStatus(RecorderStatus.PAUSE);
            }
            exitDialog = new ConfirmDialog.ConfirmDialogBuilder(getActivity())
                    .setMessage(getString(R.string.mprecord_record_camera_exit_dialog_message))
                    .setNegativeButton(getString(R.string.mprecord_record_camera_cancel_dialog_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setPositiveButton(getString(R.string.mprecord_record_camera_cancel_dialog_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            resetRecordState();
                            finishActivity();
                        }
                    })
                    .create();

            if (!getActivity().isFinishing())
                if (!exitDialog.isShowing())
                    exitDialog.show();


        } else {
            resetRecordState();
            finishActivity();
        }


        return true;
    }

    /**
     * Clears the effect, undoes one progress stamp per recorded part, turns the flash off when its
     * status is 1, and returns to PRE with the top functions hidden.
     */
    private void resetRecordState() {
        changeFaceTheme(null);
        faceView.cancelFace();

        int length = media.mediaList.size();
        for (int i = 0; i < length; i++) {
            topView.progressView.undoLastStamp();
            topView.timeText.setText(topView.formatTime(camera.getDuration()));
            bottomView.setDeleteSelected(false);
        }

        if (bottomView.getFlashStatus() == 1) {
            bottomView.setFlashStatus(2);
            camera.setFlash(false);
        }

        setStatus(RecorderStatus.PRE);
        topView.setFunVis(false);

        if (exitDialog != null) {
            exitDialog.dismiss();
        }

    }

    /**
     * Creates a new recorder on each call unless an error was already seen; the error listener is
     * attached after start.
     */
    protected void startAudioRecorder() {
        audioAvailable = true;
        if (!audioErrored) {
            audioRecorder = new AudioRecorder();
            audioRecorder.start();
            audioRecorder.setOnAudioErrorListener(new AudioRecorder.AudioErrorListener() {

                @Override
                public void mOnAudioError(final int errorCode, String msg) {

                    // Error flags are set on the UI thread and skipped if the activity is
                    // finishing.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity().isFinishing()) {
                                return;
                            }
                            audioErrored = true;
                            if (errorCode != 0) {
                                audioAvailable = false;
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Scales from 2 to 1 on both axes, then fades out after the scaleX animation ends. The shared
     * AnimatorSet is cancelled before reuse, so a fast second tap restarts the ring.
     */
    private void playFocusAnimation(View target) {
        target.setAlpha(1F);

        ObjectAnimator animatorA = ObjectAnimator.ofFloat(target, "scaleX", 2, 1, 1);
        animatorA.setDuration(300);

        ObjectAnimator animatorB = ObjectAnimator.ofFloat(target, "scaleY", 2, 1, 1);
        animatorA.setDuration(300);

        ObjectAnimator animatorC = ObjectAnimator.ofFloat(target, "alpha", 1, 0);
        animatorC.setDuration(300);

        if (focusAnimator == null) {
            focusAnimator = new AnimatorSet();
        }

        focusAnimator.cancel();

        focusAnimator.play(animatorA).with(animatorB);
        focusAnimator.play(animatorC).after(animatorA);

        focusAnimator.start();
    }

    /**
     * The panel takes the full screen width and the given pixel height, pinned to the bottom of
     * its parent.
     */
    private void setFaceHeight(int height) {
        View layout = faceContainer.findViewById(R.id.rl_face);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.width = screenWidth;
        params.height = height;

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        faceContainer.findViewById(R.id.rl_face).setLayoutParams(params);

    }

    /**
     * The scroll tip is shown once: after 3 s it hides and the "isShowScrollTip" flag is saved. If
     * the activity is gone before then, the flag is not saved and the tip shows again next time.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {

            if (getActivity() != null && !getActivity().isFinishing()) {

                if (ConfigHelper.getBoolean(getActivity(), "record", "isShowScrollTip", false)) {
                    return;
                }

                tipText.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        tipText.setVisibility(View.GONE);
                        ConfigHelper.putBoolean(getActivity(), "record", "isShowScrollTip", true);
                    }
                }, 3000);
            }
        }
    }

    /**
     * Below API 23 this always returns true. Apps targeting 23 or higher use the context check;
     * older targets use PermissionChecker, which also reports app-op denials. If the package
     * lookup fails, the result stays true.
     */
    public boolean hasPermission(Context context, String permission) {
        boolean granted = true;
        try {
            int targetSdkVersion = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
            if (Build.VERSION.SDK_INT >= 23) {
                if (targetSdkVersion >= 23) {
                    if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                    }
                } else if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return granted;
    }
}
