package com.yixia.mprecord.editvideo.ui;

import android.graphics.Bitmap;

import com.yixia.mprecord.bean.MpRecordFilter;
import com.yixia.mprecord.bean.MpRecordPhotoEdit;

/**
 * What the edit panels ask of the editor screen: the panel shown, the filter, music and photo
 * adjustments chosen, and frames for the cover.
 */
public interface EditCallback {

    void onStatusChanged(MpRecordEditVideoView.EditStatus editStatus);

    void onFilterSelected(MpRecordFilter filter);

    /**
     * The strength of the selected filter, while its slider moves.
     */
    void onFilterProgress(MpRecordFilter filter, float value);

    void onMusicSelected(String musicPath);

    void onMusicRemoved();

    void onPhotoEditSelected(MpRecordPhotoEdit photoEdit);

    void onPhotoEditProgress(MpRecordPhotoEdit photoEdit, float value);

    /**
     * The frame at time (seconds) of the sequence.
     */
    Bitmap captureFrame(float time);
}
