package com.yixia.mprecord.editvideo.ui;

import com.yixia.mprecord.bean.MpRecordMusic;

/** Picks in the music strip: the chosen music, and the selection moving between positions. */
public interface MusicSelectListener {
    void onMusicSelected(MpRecordMusic music);

    void onItemMoved(int fromPosition, int toPosition);
}
