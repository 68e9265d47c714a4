/*
 * Serves as an abstract base for the edit panels. The callback constructor inflates the subclass
 * layout into this view, then calls initViews and then bindData. Because these run inside the
 * superclass constructor, a subclass's own field initializers have not run yet when they are
 * called.
 */
package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.yixia.mprecord.record.manager.MpRecordMedia;

/**
 * 视频编辑子视图基类
 */
public abstract class MpRecordEditVideoBaseView extends RelativeLayout {

    /**
     * These are set only by the callback constructor; the AttributeSet constructors leave them
     * null, so findChildView requires the callback constructor.
     */
    public View rootView;
    public Context context;
    public EditCallback listener;

    public MpRecordEditVideoBaseView(Context context, EditCallback callback) {
        super(context);
        this.context = context;
        this.listener = callback;
        rootView = LayoutInflater.from(this.context).inflate(getLayoutId(), this, true);
        initViews();
        bindData();
    }

    /**
     * Unchecked cast: the caller's declared type must match the view with that id.
     */
    public <T extends View> T findChildView(int id) {
        return (T) rootView.findViewById(id);
    }

    public MpRecordEditVideoBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MpRecordEditVideoBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void initViews();

    public abstract void bindData();

    public abstract void setData(String firstVideoPath, MpRecordMedia media);

    public abstract int getLayoutId();
}
