package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.mprecord.bean.MpRecordPhotoEdit;

import java.util.List;

/**
 * The photo-adjustment strip: one name per adjustment, the selected one highlighted. A tap reports
 * the adjustment and the move of the selection to the listener.
 */
public class PhotoEditAdapter extends RecyclerView.Adapter<PhotoEditAdapter.PhotoEditHolder> {
    private final Context context;
    private final List<MpRecordPhotoEdit> photoEdits;
    private final PhotoEditListener listener;
    private int selectedPosition = -1;

    public PhotoEditAdapter(Context context, List<MpRecordPhotoEdit> photoEdits, PhotoEditListener listener) {
        this.context = context;
        this.photoEdits = photoEdits;
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void select(PhotoEditHolder holder) {
        selectedPosition = holder.getAdapterPosition();
        holder.setChosen(true);
    }

    public void unselect(PhotoEditHolder holder) {
        holder.setChosen(false);
    }

    @Override
    public PhotoEditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView name = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        name.setPadding(pad, pad, pad, pad);
        name.setGravity(Gravity.CENTER);
        return new PhotoEditHolder(name);
    }

    @Override
    public void onBindViewHolder(final PhotoEditHolder holder, int position) {
        holder.name.setText(photoEdits.get(position).name);
        holder.setChosen(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                int from = selectedPosition;
                selectedPosition = position;
                listener.onItemMoved(from, position);
                listener.onPhotoSelected(photoEdits.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return photoEdits == null ? 0 : photoEdits.size();
    }

    public static class PhotoEditHolder extends RecyclerView.ViewHolder {
        final TextView name;

        PhotoEditHolder(TextView name) {
            super(name);
            this.name = name;
        }

        void setChosen(boolean chosen) {
            name.setSelected(chosen);
            name.setTextColor(chosen ? Color.YELLOW : Color.WHITE);
        }
    }
}
