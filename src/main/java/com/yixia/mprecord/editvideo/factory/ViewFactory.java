/*
 * Maps an edit tab number to a newly built panel, passing each one the same context and callback;
 * every call builds a fresh view. The comparisons run in order, so if two EditStatus values shared
 * an editNum, the earlier branch would win.
 */
package com.yixia.mprecord.editvideo.factory;

import android.content.Context;

import com.yixia.mprecord.editvideo.ui.EditCallback;
import com.yixia.mprecord.editvideo.ui.MpRecordEditPhotoView;
import com.yixia.mprecord.editvideo.ui.MpRecordEditVideoBaseView;
import com.yixia.mprecord.editvideo.ui.MpRecordEditVideoCoverView;
import com.yixia.mprecord.editvideo.ui.MpRecordEditVideoFilterView;
import com.yixia.mprecord.editvideo.ui.MpRecordEditVideoMusicView;
import com.yixia.mprecord.editvideo.ui.MpRecordEditVideoView;

/**
 * Makes the editing panel for a tab, keyed by MpRecordEditVideoView.EditStatus.editNum.
 */
public class ViewFactory {

    public static MpRecordEditVideoBaseView create(Context context, int editNum, EditCallback callback) {
        if (editNum == MpRecordEditVideoView.EditStatus.MUSIC.editNum) {
            return new MpRecordEditVideoMusicView(context, callback);
        } else if (editNum == MpRecordEditVideoView.EditStatus.FILTER.editNum) {
            return new MpRecordEditVideoFilterView(context, callback);
        } else if (editNum == MpRecordEditVideoView.EditStatus.CHANGE_COVER.editNum) {
            return new MpRecordEditVideoCoverView(context, callback);
        } else if (editNum == MpRecordEditVideoView.EditStatus.PHOTO_EDIT.editNum) {
            return new MpRecordEditPhotoView(context, callback);
        }
        // An editNum matching none of the four statuses above throws, so callers must ask only for
        // tabs that have a panel.
        throw new IllegalArgumentException("no edit view for " + editNum);
    }
}
