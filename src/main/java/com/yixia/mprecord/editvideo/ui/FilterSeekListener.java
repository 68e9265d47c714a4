package com.yixia.mprecord.editvideo.ui;

import com.yixia.mprecord.bean.MpRecordFilter;

/**
 * Callbacks of MpRecordEditFilterSeekView: the strength while dragging, the confirmed value, and
 * a cancel (which first restores the previous value through onValueChanged).
 */
public interface FilterSeekListener {
    void onValueChanged(MpRecordFilter filter, float value);

    void onValueConfirmed(MpRecordFilter filter, float value);

    void onCancel();
}
