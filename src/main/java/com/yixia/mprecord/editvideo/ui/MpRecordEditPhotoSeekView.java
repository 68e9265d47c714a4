/*
 * An overlay seek bar for one photo adjustment, ranging 0..200 with 100 as neutral, with OK and
 * cancel buttons. Dragging reports progress mapped to -1..1 through SeekCallback.onValueChanged,
 * and the label shows progress minus 100 (-100..100). setPhotoEdit binds an edit and stores the
 * current progress as the value cancel restores. OK hides the overlay and reports the raw
 * progress. Cancel puts the stored progress back on the bar, hides the view, re-sends the mapped
 * value and then calls onCancel.
 */
package com.yixia.mprecord.editvideo.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ScreenUtil;
import com.yixia.mprecord.R;
import com.yixia.mprecord.bean.MpRecordPhotoEdit;

public class MpRecordEditPhotoSeekView extends RelativeLayout
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private Context context;

    private MpRecordPhotoEdit photoEdit;

    private SeekBar seekBar;

    private RelativeLayout rootLayout;

    private TextView okView;

    private TextView cancelView;

    private SeekCallback callBack;

    private boolean tracking;

    private TextView progressText;

    private final int maxProgress = 200;
    /**
     * Starts at 100, the neutral point, which maps to value 0.0 and shows "0" in the label.
     */
    private int progress = 100;
    private int savedProgress = 100;


    public MpRecordEditPhotoSeekView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public MpRecordEditPhotoSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public MpRecordEditPhotoSeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }


    /**
     * progress is not reset here, so whatever value this view was left at becomes the starting and
     * cancel value for the new edit. Example: progress 130 shows "30".
     */
    public void setPhotoEdit(MpRecordPhotoEdit photoEdit) {
        this.photoEdit = photoEdit;
        this.savedProgress = progress;
        this.seekBar.setProgress(progress);
        progressText.setText((savedProgress - 100) + "");
    }

    public void setCallBack(SeekCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Needs an Activity context for the cast used to size the root to the screen height minus the
     * status bar and 44dp.
     */
    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.mprecord_editvideo_photo_seek_view, this, true);
        seekBar = (SeekBar) view.findViewById(R.id.seek_edi_view);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_seek_root);
        progressText = (TextView) view.findViewById(R.id.tv_progress);
        ((RelativeLayout.LayoutParams) rootLayout.getLayoutParams()).height = ScreenUtil.getScreenHeight((Activity) context)
                - ScreenUtil.getStatusBarHeight(context) - DensityUtil.dp2px(44);
        okView = (TextView) view.findViewById(R.id.tv_seek_ok);
        cancelView = (TextView) view.findViewById(R.id.tv_seek_cancel);
        seekBar.setOnSeekBarChangeListener(this);
        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        seekBar.setMax(maxProgress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes made during a user drag are handled; setProgress calls from setPhotoEdit
        // and cancel are skipped here.
        if (tracking) {
            this.progress = progress;
            progressText.setText((this.progress - 100) + "");
            if (callBack != null) {
                callBack.onValueChanged(photoEdit, progressToValue(progress));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_seek_ok) {
            setVisibility(GONE);
            if (callBack != null) {
                // Passes the raw 0..200 progress, unlike onValueChanged, which receives the mapped
                // value.
                callBack.onValueConfirmed(photoEdit, progress);
            }
        } else if (v.getId() == R.id.tv_seek_cancel) {
            // Restoring the bar does not trigger a callback because tracking is false, which is
            // why the value is sent explicitly below.
            seekBar.setProgress(savedProgress);
            progress = savedProgress;
            setVisibility(GONE);
            if (callBack != null) {
                // The saved progress shown on the bar is applied again. A photo edit must be set
                // before cancel whenever a callback is present.
                callBack.onValueChanged(photoEdit, progressToValue(savedProgress));
                callBack.onCancel();
            }
        }
    }

    /**
     * Example: 0 gives -1.0, 100 gives 0.0, 200 gives 1.0.
     */
    private float progressToValue(int progress) {
        return (progress - 100) / 100.0f;
    }


    /**
     * Receives events from the seek view; during a cancel, onValueChanged with the restored value
     * always comes before onCancel.
     */
    public interface SeekCallback {
        /**
         * called when user press cancel button
         */
        void onCancel();

        /**
         * called while the seek bar is dragged and when cancel restores the edit's value
         *
         * @param value progress mapped to -1..1
         */
        void onValueChanged(MpRecordPhotoEdit photoEdit, float value);

        /**
         * called when user press ok button, cancel button will not callback this method
         *
         * @param value the raw seek bar progress
         */
        void onValueConfirmed(MpRecordPhotoEdit photoEdit, float value);
    }
}
