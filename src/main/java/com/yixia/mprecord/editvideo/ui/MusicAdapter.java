package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.mprecord.bean.MpRecordMusic;

import java.util.List;

/**
 * The music strip: one title per music, the selected one highlighted. A tap reports the music
 * and the move of the selection to the listener.
 */
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {
    private final Context context;
    private final List<MpRecordMusic> music;
    private final MusicSelectListener listener;
    private int selectedPosition = -1;

    public MusicAdapter(Context context, List<MpRecordMusic> music, MusicSelectListener listener) {
        this.context = context;
        this.music = music;
        this.listener = listener;
    }

    public void selectItem(int position) {
        selectedPosition = position;
    }

    public void selectItem(MusicViewHolder holder) {
        selectedPosition = holder.getAdapterPosition();
        holder.setChosen(true);
    }

    public void deselectItem(MusicViewHolder holder) {
        holder.setChosen(false);
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView title = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        title.setGravity(Gravity.CENTER);
        return new MusicViewHolder(title);
    }

    @Override
    public void onBindViewHolder(final MusicViewHolder holder, int position) {
        holder.title.setText(music.get(position).title);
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
                listener.onMusicSelected(music.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return music == null ? 0 : music.size();
    }

    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        MusicViewHolder(TextView title) {
            super(title);
            this.title = title;
        }

        void setChosen(boolean chosen) {
            title.setSelected(chosen);
            title.setTextColor(chosen ? Color.YELLOW : Color.WHITE);
        }
    }
}
