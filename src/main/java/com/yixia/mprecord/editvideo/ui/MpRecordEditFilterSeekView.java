/*
 * A full-height overlay with a 0..200 seek bar that adjusts one filter's strength and has OK and
 * cancel buttons. The bar is mapped to -1..1 for live callbacks and shown as 0..100 in the label.
 * setFilter stores the current progress as the value that cancel restores. Live callbacks fire
 * only while the user is dragging, so the code's own setProgress calls send no change events. OK
 * hides the view and reports the raw progress; cancel restores the stored progress, hides the
 * view, re-sends that value and then calls onCancel.
 */
package com.yixia.mprecord.editvideo.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ScreenUtil;
import com.yixia.mprecord.R;
import com.yixia.mprecord.bean.MpRecordFilter;

public class MpRecordEditFilterSeekView extends RelativeLayout
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private Context context;

    private MpRecordFilter filter;

    private SeekBar seekBar;

    private RelativeLayout rootLayout;

    private TextView okView;

    private TextView cancelView;

    private FilterSeekListener callBack;

    private boolean tracking;

    private TextView progressText;

    /**
     * Bar range is 0..maxProgress; progressToValue treats 100 as zero, so 200 maps to 1.0 and 0 to
     * -1.0.
     */
    private final int maxProgress = 200;

    /**
     * Current progress of the seek bar.
     */
    public int progress = 200;

    /**
     * Progress restored when cancel is pressed.
     */
    private int savedProgress = 200;


    public MpRecordEditFilterSeekView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public MpRecordEditFilterSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public MpRecordEditFilterSeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }


    /**
     * The progress field is shared by every filter set on this view, so a new filter starts from
     * whatever value the previous one was left at. That value also becomes the cancel target. The
     * label shows half the progress, e.g. 200 shows "100".
     */
    public void setFilter(MpRecordFilter filter) {
        this.filter = filter;
        this.savedProgress = progress;
        this.seekBar.setProgress(progress);
        progressText.setText(savedProgress / 2 + "");
    }

    public void setCallBack(FilterSeekListener callBack) {
        this.callBack = callBack;
    }

    /**
     * The context is cast to Activity to size the root, so this view must be built with an
     * Activity context. The root is made as tall as the screen minus the status bar and 44dp.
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
        // Returning true consumes every touch on the root, so taps on the overlay don't reach
        // views underneath it.
        rootLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // tracking is true only between start and stop of a user drag, which filters out
        // programmatic progress changes.
        if (tracking) {
            this.progress = progress;
            progressText.setText(this.progress / 2 + "");
            if (callBack != null) {
                callBack.onValueChanged(filter, progressToValue(progress));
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
                // Confirm passes the raw 0..200 progress, not the mapped -1..1 value sent during
                // dragging.
                callBack.onValueConfirmed(filter, progress);
            }
        } else if (v.getId() == R.id.tv_seek_cancel) {
            // This setProgress happens outside a drag, so onProgressChanged ignores it; the
            // restored value is sent explicitly below instead.
            seekBar.setProgress(savedProgress);
            progress = savedProgress;
            setVisibility(GONE);
            if (callBack != null) {
                // The saved progress shown on the bar is applied again. The filter must be set
                // before cancel whenever a callback is present.
                callBack.onValueChanged(filter, progressToValue(savedProgress));
                callBack.onCancel();
            }
        }
    }

    /**
     * Maps bar progress to -1..1: 150 gives 0.5, 100 gives 0.0.
     */
    private float progressToValue(int progress) {
        return (progress - 100) / 100.0f;
    }
}
