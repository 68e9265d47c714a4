/*
 * Bottom control bar of the capture screen: it inflates the record, delete, effects, flash and
 * camera-switch buttons into itself and routes their input. Taps and holds on the record button
 * become onRecordStateChanged calls on the BottomClickListener, and delete and effects clicks go
 * to onButtonClick. Flash and camera switching act on the MpCameraManager set by setMpCamera.
 * setRecorderStatus sets button visibility for each recorder phase, and the record button's
 * selected state, set there, tells a tap whether to start or stop. setRecordSize animates between
 * the full layout (2) and the square layout (0).
 */
package com.yixia.mprecord.record;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ScreenUtil;
import com.yixia.extra.ISenseArMaterialService;
import com.yixia.mprecord.R;
import com.yixia.mprecord.record.manager.MpCameraManager;
import com.yixia.mprecord.record.manager.MpRecordMedia;
import com.yixia.plugin.RService;

public class MpRecordBottomView extends RelativeLayout implements View.OnClickListener {
    private View rootView;
    private Context context;
    /**删除按钮*/
    private ImageView deleteButton;
    /**录制按钮*/
    private ImageView recordButton;
    /**特效按钮*/
    public ImageView effectsButton;
    /**底部布局*/
    private RelativeLayout bottomLayout;
    /**底部视图层*/
    private View bottomSquareView;
    /**闪光灯按钮*/
    private ImageButton flashButton;
    /**前后摄像头切换按钮*/
    private ImageButton switchCameraButton;
    /**
     * Set in initViews from whether RService provides ISenseArMaterialService. When false, the
     * effects button stays invisible in every state.
     */
    private boolean senseArAvailable = true;
    private BottomClickListener clickListener;
    /**
     * True from a long press until the next release or cancel, so the touch listener knows to stop
     * rather than toggle.
     */
    private boolean longPressing;
    /**
     * Only its duration is read, in the PAUSE and FINISH states, to decide whether delete is
     * enabled. Null leaves delete as it was.
     */
    private MpRecordMedia media;
    /**
     * Needed for toggling the flash and switching cameras; while it is null, both do nothing.
     */
    private MpCameraManager camera;

    //动画,缩小按钮的比例
    private ScaleAnimation shrinkAnimation;
    private ScaleAnimation expandAnimation;
    private float smallScale = 0.7f;//小按钮的缩放比例
    private float normalScale = 1.f;
    /**
     * Scale the record button was last animated to. It starts at 1 and changes only in
     * setRecordSize.
     */
    private float currentScale = normalScale;
    /**
     * Heights given to bottomSquareView in the full and square layouts, computed in initViews from
     * the screen height.
     */
    public int normalBottomPos;
    public int squareBottomPos;

    /**
     * 2 means the full layout and 0 the square one, as isSquareMode and getBottomPos read it. It
     * starts at 2 to match the initial animation to normalBottomPos.
     */
    private int recordSize = 2;

    public MpRecordBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // With attachToRoot true, inflate returns this view itself, so rootView lookups search
        // this view's new children.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.mprecord_record_view_bottom_record, this, true);
        initViews();
    }

    private void initViews() {
        senseArAvailable = RService.get().getService(ISenseArMaterialService.class, null) != null;
        deleteButton = (ImageView) rootView.findViewById(R.id.iv_delete);
        recordButton = (ImageView) rootView.findViewById(R.id.iv_recorder);
        effectsButton = (ImageView) rootView.findViewById(R.id.iv_effects);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.ll_bottom);
        bottomSquareView = rootView.findViewById(R.id.view_bottom_square);
        flashButton = (ImageButton) rootView.findViewById(R.id.ibtn_flash);
        switchCameraButton = (ImageButton) rootView.findViewById(R.id.ibtn_switch_camera);


        deleteButton.setOnClickListener(this);
        effectsButton.setOnClickListener(this);
        recordButton.setOnLongClickListener(longClickListener);
        recordButton.setOnTouchListener(touchListener);
        flashButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        // Throws ClassCastException unless the view was created with an Activity context.
        Activity activity = (Activity) context;
        // Example: a screen height of 1920, a navigation bar of 120 and 44 dp equal to 132 px give
        // normalBottomPos 1920 − 120 − 132 = 1668. squareBottomPos counts the bar at 1.25 times,
        // giving 1920 − 150 − 132 = 1638.
        normalBottomPos = ScreenUtil.getScreenHeight(activity) - ScreenUtil.getNavigationBarHeight(context)
                - DensityUtil.dp2px(44);
        squareBottomPos = ScreenUtil.getScreenHeight(activity) - (int) (ScreenUtil.getNavigationBarHeight(context) * 1.25f)
                - DensityUtil.dp2px(44);

        // Both animations scale around the button centre over 500 ms and keep their final scale,
        // so after shrinking the button stays at 0.7 until the expand runs.
        shrinkAnimation = new ScaleAnimation(normalScale, smallScale, normalScale, smallScale,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        expandAnimation = new ScaleAnimation(smallScale, normalScale, smallScale, normalScale,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        shrinkAnimation.setDuration(500);
        expandAnimation.setDuration(500);
        shrinkAnimation.setFillAfter(true);
        expandAnimation.setFillAfter(true);
        setCameraSwitchStatus();
        // The bottom area grows from 0 to its full height on creation, matching recordSize's
        // starting value of 2.
        animateBottomHeight(0, normalBottomPos);
        setRecorderStatus(MpRecordFragment.RecorderStatus.PRE);
        // Consuming every touch keeps presses on this area from reaching views behind it.
        bottomSquareView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        setFaceVis(true);
    }

    /**
     * Returns false so the press is not consumed, and the touch listener handles the release.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Log.i("Click", "Long Down");
            longPressing = true;
            if (clickListener != null) {
                clickListener.onRecordStateChanged(true);
            }
            return false;
        }
    };

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // All decisions are made on release or cancel. After a long press, release or cancel
            // stops recording. A
            // short tap toggles, reading the selected state that showRecordingState sets while
            // recording.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (longPressing) {
                    longPressing = false;
                    Log.i("Click", "Long Up");
                    if (clickListener != null) {
                        clickListener.onRecordStateChanged(false);
                    }
                } else {
                    Log.i("Click", "Short Click");
                    // Selected means recording. showRecordingState sets it in STARTING and
                    // resetRecordButton clears it in PRE, PAUSE and FINISH, so a tap starts when
                    // idle and stops when recording.
                    if (recordButton.isSelected()) {
                        if (clickListener != null) {
                            clickListener.onRecordStateChanged(false);
                        }
                    } else {
                        if (clickListener != null) {
                            clickListener.onRecordStateChanged(true);
                        }
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL && longPressing) {
                longPressing = false;
                if (clickListener != null) {
                    clickListener.onRecordStateChanged(false);
                }
            }
            // Returning false leaves the event to the view, so long-press detection keeps working.
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_flash) {
            toggleFlash();
        } else if (id == R.id.ibtn_switch_camera) {
            // The switch listener is removed when switching is unavailable. This check covers a
            // listener that was attached while switching was still available.
            if (MpCameraManager.isSwitchCameraAvailable()) {
                switchCamera();
            }
        } else {
            // Delete and effects clicks are what is left, and they go to the listener.
            if (clickListener != null) {
                clickListener.onButtonClick(v);
            }
        }
    }

    public void setBottomClickListener(BottomClickListener listener) {
        clickListener = listener;
    }
    public void setMediaObj(MpRecordMedia media) {
        this.media = media;
    }
    public void setMpCamera(MpCameraManager camera) {
        this.camera = camera;
    }

    /**
     * 设置操作按钮状态<br/>
     * 主要显示隐藏按钮和录制按钮的状态变化
     */
    public void setRecorderStatus(MpRecordFragment.RecorderStatus status){
        // STARTING shows delete disabled and hides flash, switch and effects while the button is
        // selected. PAUSE shows delete again and enables it once media has recorded time, but
        // never disables it. FINISH hides delete yet may still enable it.
        switch (status){
            case PRE:
                deleteButton.setVisibility(INVISIBLE);
                setFaceVis(true);
                flashButton.setVisibility(VISIBLE);
                switchCameraButton.setVisibility(VISIBLE);
                resetRecordButton();
                break;
            case STARTING:
                deleteButton.setVisibility(VISIBLE);
                deleteButton.setImageResource(R.drawable.mprecord_record_delete_none_light);
                deleteButton.setEnabled(false);
                setDeleteSelected(false);
                flashButton.setVisibility(INVISIBLE);
                switchCameraButton.setVisibility(INVISIBLE);
                setFaceVis(false);
                showRecordingState();
                break;
            case PAUSE:
                deleteButton.setVisibility(VISIBLE);
                deleteButton.setImageResource(R.drawable.mprecord_record_delete_selector_light);
                if (media != null) {
                    if (media.getDuration()>0 && !deleteButton.isEnabled()) {
                        deleteButton.setEnabled(true);
                    }
                }
                flashButton.setVisibility(VISIBLE);
                switchCameraButton.setVisibility(VISIBLE);
                setFaceVis(false);
                resetRecordButton();
                break;
            case FINISH:
                deleteButton.setVisibility(INVISIBLE);
                deleteButton.setImageResource(R.drawable.mprecord_record_delete_selector_light);
                if (media != null) {
                    if (media.getDuration()>0) {
                        deleteButton.setEnabled(true);
                    }
                }
                flashButton.setVisibility(VISIBLE);
                switchCameraButton.setVisibility(VISIBLE);
                setFaceVis(true);
                resetRecordButton();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the button to the unselected idle look that a tap reads as start.
     */
    private void resetRecordButton() {
        recordButton.setSelected(false);
        recordButton.setPressed(false);
        recordButton.setVisibility(VISIBLE);
        recordButton.setSelected(false);
    }

    /**
     * 正在录制中显示录制按钮
     */
    private void showRecordingButton() {
        recordButton.setVisibility(VISIBLE);
        recordButton.setSelected(true);
    }

    /**
     * 正在录制状态显示录制按钮
     */
    private void showRecordingState() {
        recordButton.setSelected(true);
        recordButton.setPressed(false);
        showRecordingButton();
    }

    /**
     * 设置删除按钮的选中状态
     */
    public void setDeleteSelected(boolean selected) {
        if (deleteButton != null) {
            deleteButton.setSelected(selected);
        }
    }

    /**
     * 获取删除按钮的状态
     * 
     * @return boolean
     */
    public boolean isDeleteSelected() {
        return deleteButton.isSelected();
    }

    /**
     * 设置特效按钮的显示状态
     */
    private void setFaceVis(boolean isVisible) {
        // Effects appear only when the AR service exists and the caller asks for them.
        if (senseArAvailable) {
            if (isVisible) {
                effectsButton.setVisibility(VISIBLE);
            } else {
                effectsButton.setVisibility(INVISIBLE);
            }
        } else {
            effectsButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Only 2 to 0 and 0 to 2 animate; the same size again, or any other value, is just stored.
     * Example: going from 2 to 0, the bottom area shrinks from 1668 to 1638 over 200 ms while the
     * button shrinks to 0.7 over 500 ms.
     */
    public void setRecordSize(int size) {
        if (recordSize == 0) {
            if (size == 2) { //方型变成长型
                animateBottomHeight(squareBottomPos, normalBottomPos);
                expandAnimation.setDuration(500);
                recordButton.startAnimation(expandAnimation);
                currentScale = normalScale;
            }
        } else if (recordSize == 2) {//长型变成方形
            if (size == 0) {
                animateBottomHeight(normalBottomPos, squareBottomPos);
                shrinkAnimation.setDuration(500);
                recordButton.startAnimation(shrinkAnimation);
                currentScale = smallScale;
            }
        }
        recordSize = size;
    }

    /**
     * 执行底部高度变化动画
     */
    public void animateBottomHeight(int startVal, int endVal) {
        // Each frame writes the animated value as bottomSquareView's height and requests layout.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startVal, endVal);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                bottomSquareView.getLayoutParams().height = animatedValue;
                bottomSquareView.requestLayout();
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    public boolean isSquareMode() {
        return recordSize == 0;
    }

    public void setBottomLayoutVisible(boolean visible) {
        bottomLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Bottom position as a fraction of screen height. With the numbers above, the full layout
     * gives 1668 / 1920 ≈ 0.869, and any size other than 0 or 2 gives 0.
     */
    public float getBottomPos() {
        float pos = 0.f;
        if (recordSize == 0) {
            pos = (float) squareBottomPos/ScreenUtil.getScreenHeight((Activity) context);
        } else if (recordSize == 2) {
            pos = (float) normalBottomPos/ScreenUtil.getScreenHeight((Activity) context);
        }
        return pos;
    }

    public int getFlashStatus() {//0 不可用 1 开 2 关
        // A disabled button always reads as 0, whatever its selected state, and setFlashStatus
        // keeps enabled and selected in matching pairs.
        if(flashButton.isEnabled()){
            if(flashButton.isSelected()){
                return 1;
            }else{
                return 2;
            }
        }else{
            return 0;
        }
    }

    /**
     * 设置闪光灯按钮
     */
    public void setFlashStatus(int status){//0 不可用 1 开 2 关
        // Codes outside 0 to 2 leave the button unchanged.
        switch(status){
            case 0:
                flashButton.setSelected(false);
                flashButton.setEnabled(false);
                break;
            case 1:
                flashButton.setSelected(true);
                flashButton.setEnabled(true);
                break;
            case 2:
                flashButton.setSelected(false);
                flashButton.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * The button is updated first and then the camera. While the button is disabled, a tap just
     * reapplies status 0 and the camera is not touched.
     */
    private void toggleFlash() {
        if (camera != null) {
            if (getFlashStatus() == 0) {
                setFlashStatus(0);
            } else {
                if (getFlashStatus() == 1) {
                    setFlashStatus(2);
                    camera.setFlashEnabled(false);
                } else {
                    setFlashStatus(1);
                    camera.setFlashEnabled(true);
                }
            }
        }
    }

    /**
     * When switching is unavailable, the button shows the pressed image and gets no listener, so
     * taps do nothing.
     */
    public void setCameraSwitchStatus() {
        if (MpCameraManager.isSwitchCameraAvailable()) {
            switchCameraButton.setImageResource(R.drawable.mprecord_record_switch_camera_selector_light);
            switchCameraButton.setOnClickListener(this);
        } else {
            switchCameraButton.setImageResource(R.drawable.mprecord_record_switch_camera_press_light);
            switchCameraButton.setOnClickListener(null);
        }
    }

    private void switchCamera() {
        if (camera != null) {
            camera.switchCamera();
            // On the front camera the flash is turned off if it was on and the button is disabled.
            // The back camera leaves the button enabled and off.
            if (camera.isFrontCamera()) {
                if (getFlashStatus() == 1) {
                    camera.setFlashEnabled(false);
                }
                setFlashStatus(0);
            } else {
                setFlashStatus(2);
            }
        }
    }

    /**
     * 设置相机下图片和视频的录制按钮的样式 true为图片录制按钮 / false 为视频录制按钮
     */
    public void setRecordStyle(boolean isVideoStyle){
        // setRecordType passes true for video (type 2) and false for photo (type 1).
        if(isVideoStyle){
            recordButton.setImageResource(R.drawable.mprecord_record_selector);
        }else{
            recordButton.setImageResource(R.drawable.mprecord_photo_record_selector);
        }
    }
    /**
     * pressed is true from a long press or a tap while idle. It is false on release after a long
     * press, on a cancel during one, or on a tap while recording.
     */
    public interface BottomClickListener {
        void onButtonClick(View v);

        void onRecordStateChanged(boolean pressed);
    }
}
