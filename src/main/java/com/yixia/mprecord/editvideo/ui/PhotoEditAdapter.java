/*
 * Fills a TextStripAdapter with MpRecordPhotoEdit rows labelled by name and forwards each tap to a
 * PhotoEditListener. The public select methods let code outside the package set the base class's
 * selection, which is otherwise package-private.
 */
package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.widget.TextView;

import com.yixia.mprecord.bean.MpRecordPhotoEdit;

import java.util.List;

/**
 * The photo-adjustment strip: one name per adjustment, the selected one highlighted. A tap reports
 * the adjustment and the move of the selection to the listener.
 */
public class PhotoEditAdapter extends TextStripAdapter<MpRecordPhotoEdit, PhotoEditAdapter.PhotoEditHolder> {
    private final PhotoEditListener listener;

    public PhotoEditAdapter(Context context, List<MpRecordPhotoEdit> photoEdits, PhotoEditListener listener) {
        super(context, photoEdits);
        this.listener = listener;
    }

    /**
     * Only stores the position; the highlight shows when that row is next bound.
     */
    public void setSelectedPosition(int position) {
        setSelection(position);
    }

    public void select(PhotoEditHolder holder) {
        choose(holder);
    }

    public void unselect(PhotoEditHolder holder) {
        holder.setChosen(false);
    }

    @Override
    PhotoEditHolder createHolder(TextView text) {
        return new PhotoEditHolder(text);
    }

    @Override
    String label(MpRecordPhotoEdit item) {
        return item.name;
    }

    @Override
    void onPicked(int from, int to, MpRecordPhotoEdit item) {
        // The listener hears the move before the picked adjustment.
        listener.onItemMoved(from, to);
        listener.onPhotoSelected(item);
    }

    public static class PhotoEditHolder extends TextStripAdapter.TextHolder {
        PhotoEditHolder(TextView name) {
            super(name);
        }
    }
}
