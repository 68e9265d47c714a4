/*
 * Top bar of the recording screen that inflates its layout, wires the finish and next buttons, and
 * hosts the progress bar, acting as its listener. setRecorderStatus moves the bar through PRE,
 * STARTING, PAUSE and FINISH by toggling visibility and starting or stopping the progress bar
 * ticks. One handler runs two jobs: message 3 is a repeating poll that shows the next button once
 * the media reaches 3000 ms, and message 103 carries progress-bar times to updateTime. updateTime
 * shows the time and reports once when 60000 ms is reached.
 */
package com.yixia.mprecord.record;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ScreenUtil;
import com.yixia.mprecord.R;
import com.yixia.mprecord.base.MpRecordBaseView;
import com.yixia.mprecord.record.manager.MpRecordMedia;

/**
 * 录制页顶部的布局
 */
public class MpRecordTopView extends RelativeLayout implements View.OnClickListener,
        MpRecordProgressView.OnProgressChangedListener {

    public MpRecordProgressView progressView;
    private RelativeLayout funcLayout; //功能按钮区
    private LinearLayout timeLayout;//用时
    private ImageView redDot;//红灯
    public TextView timeText;
    public TextView nextText;
    private MpRecordActivity activity;
    private MpRecordMedia media;
    private Handler handler;

    /**
     * Only stored by setRecordSize; nothing in this class reads it.
     */
    public int recordSize = 2;
    /**
     * 60000 ms, compared exactly against the time reported by the progress bar.
     */
    private static final int maxTime = 1000 * 60;
    private TextView finishText;
    private OnRecorderTopClickListener recorderListener;
    private int topPx = 0;
    /**
     * Set once the max callback has fired, so onMaxReached runs only once; only initViews resets
     * it here.
     */
    public boolean maxReached;

    private boolean initialized = true;
    private int defaultTopDp = 44;
    private View topSquare;
    private View rootView;
    private TextView titleText;


    public interface OnRecorderTopClickListener {
        void onMaxReached();

        void onNext();
    }

    public MpRecordTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (MpRecordActivity) context;
        // Field initialisers run before the constructor body, so messageCallback already exists
        // here.
        handler = new Handler(messageCallback);
        rootView = LayoutInflater.from(activity).inflate(R.layout
                .mprecord_record_view_top, this, true);
        // Must run after inflation, since every view is looked up from rootView.
        initViews();
    }

    private void initViews() {
        progressView = (MpRecordProgressView) rootView.findViewById(R.id.view_progress);
        timeLayout = (LinearLayout) rootView.findViewById(R.id.ll_time_lay);
        redDot = (ImageView) rootView.findViewById(R.id.iv_red);
        funcLayout = (RelativeLayout) rootView.findViewById(R.id.ll_func);
        timeText = (TextView) rootView.findViewById(R.id.tv_time);
        finishText = (TextView) rootView.findViewById(R.id.tv_finish);
        titleText = (TextView) rootView.findViewById(R.id.tv_record_title);
        nextText = (TextView) rootView.findViewById(R.id.tv_next);
        topSquare = rootView.findViewById(R.id.view_top_square);

        finishText.setOnClickListener(this);
        nextText.setOnClickListener(this);
        progressView.setOnProgressChangedListener(this);
        topSquare.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //顶部块消费触摸事件，不做任何操作
                return true;
            }
        });
        // Pixel height of the 44 dp top area, used by getTopPos.
        topPx = DensityUtil.dip2px(defaultTopDp);
        maxReached = false;
        setRecordSize(recordSize);
        // Starts in PRE, which needs all views found above.
        setRecorderStatus(MpRecordFragment.RecorderStatus.PRE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_finish) {
            // Finish acts like the back button; next only notifies the registered listener.
            activity.onBackPressed();
        } else if (id == R.id.tv_next) {
            if (recorderListener != null) {
                recorderListener.onNext();
            }
        }
    }

    public void setRecorderTopClick(OnRecorderTopClickListener listener) {
        this.recorderListener = listener;
    }


    public void setMediaObj(MpRecordMedia mediaObj) {
        this.media = mediaObj;
    }


    @Override
    public void onUndo(float progress) {
    }

    @Override
    public void onProgress(int countPerGroup, int totalGroup, long currentTime) {
        // The progress bar calls this from onDraw, so the time is posted to the handler instead of
        // updating the text directly.
        Message message = Message.obtain();
        message.what = 103;
        message.obj = currentTime;
        handler.sendMessage(message);
    }

    //设置进度条最大时间
    public void setProgressTime(int time) {
        if (null != progressView) {
            progressView.setMax(time);
        }
    }

    private Handler.Callback messageCallback = new Handler.Callback() {


        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    //更新下一步按钮的状态
                    if (null != media) {
                        // The next button stays hidden below 3000 ms; the check repeats every 200
                        // ms then, and every 500 ms once shown.
                        if (media.getDuration() < 3000) {
                            nextText.setVisibility(INVISIBLE);
                            handler.sendEmptyMessageDelayed(3, 100 * 2);
                        } else {
                            nextText.setVisibility(VISIBLE);
                            handler.sendEmptyMessageDelayed(3, 100 * 5);
                        }
                    }
                    break;

                case 103:
                    // The message object is the boxed long posted by onProgress.
                    updateTime((Long) msg.obj);
                    break;
            }
            return true;
        }
    };


    public void setRecorderStatus(MpRecordFragment.RecorderStatus status) {
        switch (status) {

            case PRE:
                // Initial state: function buttons shown, time, progress and next hidden, and the
                // time reset to 00.0.
                timeLayout.setVisibility(INVISIBLE);
                funcLayout.setVisibility(VISIBLE);
                progressView.setVisibility(INVISIBLE);
                nextText.setVisibility(INVISIBLE);
                timeText.setText(formatTime(0));
                break;

            case STARTING:
                timeLayout.setVisibility(VISIBLE);
                funcLayout.setVisibility(INVISIBLE);
                progressView.setVisibility(VISIBLE);
                // Starts the 100 ms progress ticks; setData then gives the bar the media whose
                // duration sets the fill.
                progressView.setRecodingStatus(true);
                progressView.setData(media);
                nextText.setVisibility(INVISIBLE);
                nextText.setEnabled(false);
                if (handler != null) {
                    // Removing before sending keeps exactly one next-button poll running.
                    handler.removeMessages(3);
                    handler.sendEmptyMessage(3);
                }
                MpRecordBaseView.doAlpha(activity, redDot);
                break;
            case PAUSE:
                timeLayout.setVisibility(INVISIBLE);
                funcLayout.setVisibility(VISIBLE);
                redDot.clearAnimation();
                progressView.setVisibility(VISIBLE);
                // Stops ticking and asks for a stamp where the segment ends.
                progressView.setRecodingStatus(false);
                progressView.setData(media);
                // The pause check uses the same 3000 ms threshold as the poll, so both agree.
                if (media != null && media.getDuration() >= 3000) {
                    nextText.setEnabled(true);
                    nextText.setVisibility(VISIBLE);
                } else {
                    nextText.setEnabled(false);
                    nextText.setVisibility(INVISIBLE);
                }
                // Shows the final duration of the recorded media, or 00.0 with none.
                timeText.setText(formatTime(media != null ? media.getDuration() : 0));
                break;
            case FINISH:
                timeLayout.setVisibility(INVISIBLE);
                funcLayout.setVisibility(VISIBLE);
                nextText.setVisibility(INVISIBLE);
                redDot.clearAnimation();
                progressView.setVisibility(VISIBLE);
                if (handler != null) {
                    // Only FINISH stops the next-button poll; PAUSE leaves it running.
                    handler.removeMessages(3);
                }

                break;
        }
    }

    private void updateTime(long time) {
        // Ignores times while the time area is hidden, e.g. in PAUSE.
        if (media != null && timeLayout.getVisibility() == VISIBLE) {
            timeText.setText(formatTime(time));
            // Equality is needed, so the callback depends on the reported time landing on 60000,
            // which the progress bar's clamp to its max gives when that max is 60000.
            if (time == maxTime && !maxReached) {
                maxReached = true;
                if (this.recorderListener != null) {
                    this.recorderListener.onMaxReached();
                }
            }
        }
    }

    public String formatTime(long duration) {
        // Minutes, seconds and tenths; e.g. 75300 gives m 1, s 15, ms 3.
        long m = duration / 60000, s = (duration % 60000) / 1000, ms = ((duration % 60000) % 1000) /
                100;

        // Under a minute the minutes are left out: 9450 gives "09.4", while 75300 gives "1:15.3".
        if (m == 0) {
            return String.format("%02d.%d", s, ms);
        } else {
            return String.format("%d:%02d.%d", m, s, ms);
        }
    }

    public void setFunVis(boolean isVisible) {
        if (isVisible) {
            funcLayout.setVisibility(VISIBLE);
        } else {
            // Hiding uses GONE, so the area gives up its space, unlike the INVISIBLE set by
            // setRecorderStatus.
            funcLayout.setVisibility(GONE);
        }
    }

    public void setRecordSize(int recordSize) {
        this.recordSize = recordSize;
    }

    //当前顶部的位置
    public float getTopPos() {
        //顶部44dp占屏幕高度的比例
        return (float) topPx / ScreenUtil.getScreenHeight(activity);
    }


    /**
     * Sets the title text view found in initViews.
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

}
