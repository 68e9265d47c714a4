package com.yixia.mprecord.editvideo.ui;

import com.yixia.mprecord.bean.MpRecordPhotoEdit;

/** Picks in the photo-adjustment strip: the chosen adjustment, and the selection moving. */
public interface PhotoEditListener {
    void onPhotoSelected(MpRecordPhotoEdit photoEdit);

    void onItemMoved(int fromPosition, int toPosition);
}
