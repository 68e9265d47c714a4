/*
 * Draws a recording progress bar whose filled width follows the attached media's duration, plus
 * white stamp marks at segment boundaries and an orange delete highlight. A main-thread handler
 * ticks the internal progress value by 100 every 100 ms while recording, and each redraw reports
 * the current time to the listener. Stamps are only committed inside onDraw, gated by the
 * stampOnNextFrame, stampPending and mode flags that setTimeStamp, setProgress, startDelete and
 * undoLastStamp set. undoLastStamp pops the last stamp and its saved progress together, and the
 * next draw turns undo mode back into normal mode.
 */
package com.yixia.mprecord.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.yixia.mprecord.record.manager.MpRecordMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制用的进度条
 */
public class MpRecordProgressView extends View {

    /**
     * One Paint is shared by every draw step, so each step sets its colour before drawing.
     */
    private Paint paint;
    /**
     * Internal tick counter, capped at max; drawing uses the media duration, while this value
     * gates listener calls and is saved with each stamp.
     */
    private float progress = 0;

    // 底色
    private static final int trackColor = Color.parseColor("#40ffffff");
    // 进度条颜色
    private static final int progressColor = Color.parseColor("#5495FF");
    //进度条打点颜色
    private static final int stampColor = Color.parseColor("#ffffffff");

    /**
     * Colour of the band drawn from the last stamp to the current progress while in delete mode.
     */
    private static final int deleteColor = Color.parseColor("#ff7b4d");

    // 进度条总宽度
    private int viewWidth;

    // 进度条打点
    private List<Rect> stampRects = new ArrayList<>();
    // 打点时的进度
    private List<Float> stampProgresses = new ArrayList<>();
    // 避免重复打点用的标志位
    private boolean stampPending;
    // 是否在下次重绘时打点用的标志位
    private boolean stampOnNextFrame;

    // 显示模式
    private final int modeNormal = 1;
    /**
     * mode starts normal; delete and undo only change what the next onDraw does.
     */
    private final int modeDelete = 2;
    private final int modeUndo = 3;
    private int mode = modeNormal;

    // 进度条最大值 单位ms 可由调用者设置
    private int max = 100;

    // 进度变化时通知外部
    private OnProgressChangedListener listener = null;

    // 点删除按钮时，不消费实时增长的进度用的标志
    private boolean redrawEnabled = true;

    // 实时进度条增长的handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Created as a field, so it uses the looper of the thread that builds the view; each
            // message runs one tick.
            super.handleMessage(msg);
            advanceProgress();
        }
    };
    /**
     * True until startTicking runs; setTimeStamp and setmIsStopped set it again, which ends the
     * tick loop at its next message.
     */
    private boolean stopped = true;
    /**
     * Duration source for getCurrentTime.
     */
    private volatile MpRecordMedia media;

    public MpRecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Adds 66 px to the given height and forces that exact size; onDraw takes those 66 px back
        // off, so the bar fills only the top part.
        int newHHeightSpec = MeasureSpec.makeMeasureSpec(height + 56 + 10, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, newHHeightSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // 绘制底色
        paint.setColor(trackColor);
        viewWidth = getWidth();
        // Bottom edge of the bar; e.g. a measured height of 74 px gives an 8 px bar.
        float topHeight = getHeight() - 56 - 10;
        canvas.drawRect(0, 0, viewWidth, topHeight, paint);

        // 绘制进度条
        paint.setColor(progressColor);

        // Width comes from the clamped media time, not progress; e.g. width 1080, duration 15000,
        // max 60000 gives 270 px.
        float progressWidth = viewWidth * ((float) getCurrentTime() / max);
        canvas.drawRect(0, 0, progressWidth,
                topHeight, paint);

        // 绘制刻度线
        {

            // 根据标记请求在本次或下次重绘时加上刻度线
            if (stampOnNextFrame == true && mode == modeNormal && stampPending == false) {
                // Cleared first so that only one stamp is added per request.
                stampOnNextFrame = false;

                Rect r = new Rect();
                // A 4 px wide mark whose right edge sits at the current fill end.
                r.left = (int) (progressWidth - 4);
                r.top = 0;
                r.right = (int) progressWidth;
                r.bottom = (int) topHeight;
                stampRects.add(r);
                // Saved in step with the rect so that undoLastStamp can remove both together and
                // restore this value.
                stampProgresses.add(progress);
            }
        }


        // 在需要时绘制所有的已刻好的刻度线
        {
            for (Rect r : stampRects) {
                // Stamps are drawn over the fill, so they stay visible inside the blue part.
                paint.setColor(stampColor);
                canvas.drawRect(r, paint);
            }
        }

        paint.setStrokeWidth(0);

        // 进度不为0时通知观察者更新
        if (progress != 0 && listener != null) {
            // Runs on every redraw with nonzero progress, including redraws triggered by each 100
            // ms tick.
            listener.onProgress(0, 0, getCurrentTime());
        }

        // 当前为撤销操作
        // 把撤销操作标记为正常操作
        // 如果当前进度为0，也就是全部撤销后，不需要对当前操作打点
        // 也就是去掉上一次的打点
        if (mode == modeUndo) {
            // Undo lasts one frame; a stamp is asked for at the restored position unless
            // everything was undone.
            mode = modeNormal;
            if (progress != 0) {
                stampOnNextFrame = true;
            }

            // 当前为删除操作
            // 先绘制已绘制的刻度线
            // 接着在刻度线之后到当前进度之间，向右大面积的绘制删除色
        } else if (mode == modeDelete) {
            paint.setColor(deleteColor);
            // With no stamps the delete band starts at 0, so the whole fill is marked.
            int right2 = 0;
            if (stampRects != null && stampRects.size() > 0) {
                right2 = stampRects.get(stampRects.size() - 1).right;
            }
            canvas.drawRect(right2, 0, progressWidth, topHeight,
                    paint);
        }


    }

    public void setMax(int max) {
        this.max = max;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Negative values are ignored; other values are clamped to max. Every call also returns the
     * view to normal mode and clears stampPending, which lets a waiting stamp be drawn.
     */
    public void setProgress(float progress, boolean redraw) {
        if (progress < 0) {
            return;
        }

        if (progress >= max) {
            this.progress = max;
        } else {
            this.progress = progress;
        }

        // 修改状态，关闭填加刻度线
        mode = modeNormal;
        // Clearing this is what lets a stamp requested by setTimeStamp actually be committed in
        // onDraw.
        stampPending = false;

        if (redraw) {
            invalidate();
        }
    }

    /**
     * Stops ticking and marks a stamp as pending; onDraw adds it only after a later setProgress
     * clears stampPending while stampOnNextFrame is still true.
     */
    public void setTimeStamp(boolean stampNextFrame) {
        // 添加新的刻度线
        stopped = true;
        stampPending = true;
        // 下次重绘后自动添加
        stampOnNextFrame = stampNextFrame;
    }

    public void setmIsStopped() {
        stopped = true;
    }

    public void startDelete() {
        redrawEnabled = false;
        mode = modeDelete;
        invalidate();
    }

    public void undoLastStamp() {
        // 恢复到上一次打点的进度
        if (stampProgresses != null && stampProgresses.size() > 0) {
            // Restores progress to the value saved with the last stamp, e.g. stamps at 3000 and
            // 7000 leave 3000 after one undo.
            progress = stampProgresses.remove(stampProgresses.size() - 1);
        } else {
            progress = 0;
        }

        stampOnNextFrame = false;
        mode = modeUndo;

        // 删除最后一个刻度线
        if (stampRects != null && stampRects.size() > 0) {
            stampRects.remove(stampRects.size() - 1);
        }

        if (listener != null) {
            listener.onUndo(progress);
        }
        invalidate();
        // Set after invalidate; the flag is read later, when advanceProgress runs.
        redrawEnabled = true;
    }

    //重置清空
    public void reset() {
        // Clears the stamps and progress but leaves mode and the stopped flag unchanged.
        redrawEnabled = true;
        progress = 0;
        stampOnNextFrame = false;
        stampRects.clear();
        stampProgresses.clear();
        invalidate();
    }


    private void advanceProgress() {
        // Above max, e.g. after setMax lowered it, the value is clamped and the loop keeps running
        // even when stopped; redraw follows redrawEnabled, so delete mode is not repainted.
        if (progress > max) {
            setProgress(progress, redrawEnabled);
            handler.sendEmptyMessageDelayed(0, 100);
        } else {
            if (!stopped) {
                // Adds 100 per 100 ms tick, so progress advances at about real time in ms.
                progress += 100;
                setProgress(progress, true);
                handler.sendEmptyMessageDelayed(0, 100);
            }
        }
    }

    public interface OnProgressChangedListener {
        void onUndo(float progress);

        void onProgress(int countPerGroup, int totalGroup, long currentTime);
    }

    public void startTicking() {
        stopped = false;
        // Removes any queued tick first, so repeated starts do not run two loops.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the tick loop after reattach if recording had not stopped.
        if (!stopped) {
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops queued ticks but keeps stopped, so onAttachedToWindow can resume.
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    public void setData(MpRecordMedia media) {
        this.media = media;
    }

    private long getCurrentTime() {
        // Zero without media and never above max.
        long time = media != null ? media.getDuration() : 0;
        return Math.min(max, time);
    }

    public void setRecodingStatus(boolean b) {
        // True starts ticking; false stops it and requests a stamp at the segment end.
        if (b) {
            startTicking();
        } else {
            setTimeStamp(true);
        }
    }

    public void setNormal() {
        // Leaves delete mode and repaints without the delete band.
        mode = modeNormal;
        invalidate();
    }
}
