/*
 * Hosts a row of edit tabs over a container that shows one edit panel at a time. Tapping a tab
 * highlights it and switches status, which swaps in the panel for that status and notifies the
 * EditCallback. Panels come from ViewFactory keyed by the status's editNum and are cached in
 * viewCache, so each is created once and reused. setEditCallBack shows the starting panel and must
 * be called before setData, which forwards media to whichever panel is current.
 */
package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yixia.mprecord.R;
import com.yixia.mprecord.editvideo.factory.ViewFactory;
import com.yixia.mprecord.record.manager.MpRecordMedia;

public class MpRecordEditVideoView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private MpRecordMedia media;
    private String firstPath;
    private FrameLayout container;
    /**
     * Updated by getEditView, so it always holds the panel last fetched, which is not always the
     * one on screen.
     */
    private MpRecordEditVideoBaseView currentView;
    private View bottomView, selectedButton;
    private LinearLayout filterButton, coverButton, musicButton, photoButton;
    private EditCallback callback;
    private EditStatus status = EditStatus.FILTER;
    private SparseArray<MpRecordEditVideoBaseView> viewCache = new SparseArray();

    public MpRecordEditVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // Inflating with attachToRoot true returns this view itself, so bottomView and this are
        // the same object and the lookups below search this layout.
        this.bottomView = LayoutInflater.from(this.context).inflate(R.layout.mprecord_editvideo_bottom_view, this, true);
        bindViews();
    }

    private void bindViews() {
        this.filterButton = ((LinearLayout) this.bottomView.findViewById(R.id.ll_filter));
        this.coverButton = ((LinearLayout) this.bottomView.findViewById(R.id.ll_change_cover));
        this.musicButton = ((LinearLayout) this.bottomView.findViewById(R.id.ll_music));
        this.photoButton = ((LinearLayout) this.bottomView.findViewById(R.id.ll_photo_edit));
        this.container = ((FrameLayout) this.bottomView.findViewById(R.id.fl_current_view));

        this.filterButton.setOnClickListener(this);
        this.coverButton.setOnClickListener(this);
        this.musicButton.setOnClickListener(this);
        this.photoButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View paramView) {
        if (this.selectedButton != null) {
            this.selectedButton.setSelected(false);
        }
        paramView.setSelected(true);
        this.selectedButton = paramView;
        int id = paramView.getId();
        if (id == R.id.ll_filter) {
            switchStatus(EditStatus.FILTER);
        } else if (id == R.id.ll_change_cover) {
            switchStatus(EditStatus.CHANGE_COVER);
        } else if (id == R.id.ll_music) {
            switchStatus(EditStatus.MUSIC);
        } else if (id == R.id.ll_photo_edit) {
            switchStatus(EditStatus.PHOTO_EDIT);
        }
    }

    private void switchStatus(EditStatus paramEditStatus) {
        // The panel is shown before the status and listeners change, so callbacks already find
        // currentView pointing at the new panel.
        showEditView(paramEditStatus);
        this.status = paramEditStatus;
        if (this.callback != null) {
            this.callback.onStatusChanged(paramEditStatus);
        }
        onStatusChanged(paramEditStatus);
    }

    public void onStatusChanged(EditStatus paramEditStatus) {

    }

    public void setEditCallBack(EditCallback paramEditCallback) {
        this.callback = paramEditCallback;
        // The callback is stored before any panel is built, because panels capture it when the
        // factory creates them. The filter tab is highlighted because status defaults to FILTER.
        switchStatus(this.status);
        this.selectedButton = this.filterButton;
        this.selectedButton.setSelected(true);
    }

    public void setType(int edittype) {
        // Type 1 shows filter and photo tabs, type 2 shows filter, music and cover tabs, and any
        // other value leaves visibility unchanged.
        switch (edittype) {
            case 1:
                this.filterButton.setVisibility(View.VISIBLE);
                this.photoButton.setVisibility(View.VISIBLE);
                this.musicButton.setVisibility(View.GONE);
                this.coverButton.setVisibility(View.GONE);
                break;
            case 2:
                this.filterButton.setVisibility(View.VISIBLE);
                this.photoButton.setVisibility(View.GONE);
                this.musicButton.setVisibility(View.VISIBLE);
                this.coverButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setFirstPath(String paramString) {
        this.firstPath = paramString;
    }

    public void setData(MpRecordMedia paramMpRecordMedia) {
        this.media = paramMpRecordMedia;
        // currentView is null until setEditCallBack has shown a panel.
        this.currentView.setData(this.firstPath, this.media);
    }

    public void showEditView(EditStatus paramEditStatus) {
        this.container.removeAllViews();
        this.container.addView(getEditView(paramEditStatus));
    }

    public MpRecordEditVideoBaseView getEditView(EditStatus paramEditStatus) {
        // Cached panels are returned as they are and keep the data they were given when created.
        this.currentView = this.viewCache.get(paramEditStatus.editNum);
        if (this.currentView == null) {
            this.currentView = ViewFactory.create(this.context, paramEditStatus.editNum, this.callback);
            this.currentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.viewCache.put(paramEditStatus.editNum, this.currentView);
            // A new non-filter panel gets the current firstPath and media at creation, so those
            // must be set beforehand; the filter panel gets data only through setData.
            if (paramEditStatus != EditStatus.FILTER) {
                this.currentView.setData(this.firstPath, this.media);
            }
        }
        return this.currentView;
    }

    public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        // Results are routed to the panel for the current status, which is created first if it is
        // not cached yet.
        getEditView(this.status).handleActivityResult(paramInt1, paramInt2, paramIntent);
    }

    public enum EditStatus {
        MUSIC(3),
        FILTER(4),
        CHANGE_COVER(5),
        PHOTO_EDIT(6);

        /**
         * Serves as the viewCache key and as the panel type passed to ViewFactory, so the values
         * must stay distinct.
         */
        public int editNum;

        EditStatus(int paramInt) {
            this.editNum = paramInt;
        }
    }
}
