/*
 * Fills a TextStripAdapter with MpRecordMusic rows labelled by title and forwards each tap to a
 * MusicSelectListener. The public select methods let code outside the package set the base class's
 * selection, which is otherwise package-private.
 */
package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.widget.TextView;

import com.yixia.mprecord.bean.MpRecordMusic;

import java.util.List;

/**
 * The music strip: one title per music, the selected one highlighted. A tap reports the music
 * and the move of the selection to the listener.
 */
public class MusicAdapter extends TextStripAdapter<MpRecordMusic, MusicAdapter.MusicViewHolder> {
    private final MusicSelectListener listener;

    public MusicAdapter(Context context, List<MpRecordMusic> music, MusicSelectListener listener) {
        super(context, music);
        this.listener = listener;
    }

    /**
     * Only stores the position; the highlight shows when that row is next bound.
     */
    public void selectItem(int position) {
        setSelection(position);
    }

    public void selectItem(MusicViewHolder holder) {
        choose(holder);
    }

    public void deselectItem(MusicViewHolder holder) {
        holder.setChosen(false);
    }

    @Override
    MusicViewHolder createHolder(TextView text) {
        return new MusicViewHolder(text);
    }

    @Override
    String label(MpRecordMusic item) {
        return item.title;
    }

    @Override
    void onPicked(int from, int to, MpRecordMusic item) {
        // The listener hears the move before the picked music.
        listener.onItemMoved(from, to);
        listener.onMusicSelected(item);
    }

    public static class MusicViewHolder extends TextStripAdapter.TextHolder {
        MusicViewHolder(TextView title) {
            super(title);
        }
    }
}
