/*
 * Base for the editor's text strips: it builds a padded, centred TextView per row, labels it
 * through label, and keeps one selected position that binding and taps share. Subclasses supply
 * the holder type, the label and onPicked. A tap records the tapped position as selected and
 * passes the old and new positions, with the item, to onPicked.
 */
package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A strip of text rows, one per item, the selected one highlighted. A tap moves the selection and
 * reports the move and the item through {@link #onPicked}.
 */
abstract class TextStripAdapter<T, H extends TextStripAdapter.TextHolder> extends RecyclerView.Adapter<H> {
    private final Context context;
    private final List<T> items;
    /**
     * -1 means no row is selected, so no bound row is highlighted.
     */
    private int selectedPosition = -1;

    TextStripAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    abstract H createHolder(TextView text);

    abstract String label(T item);

    abstract void onPicked(int from, int to, T item);

    void setSelection(int position) {
        selectedPosition = position;
    }

    void choose(H holder) {
        // This holder is highlighted at once; other rows change only when rebound.
        selectedPosition = holder.getAdapterPosition();
        holder.setChosen(true);
    }

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        // 12 dp in pixels, e.g. 24 px at density 2.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        return createHolder(text);
    }

    @Override
    public void onBindViewHolder(final H holder, int position) {
        holder.text.setText(label(items.get(position)));
        holder.setChosen(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time because the row may have moved since binding; NO_POSITION
                // means it is being removed.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Kept before overwriting so onPicked gets the previous selection, or -1 if there
                // was none.
                int from = selectedPosition;
                selectedPosition = position;
                onPicked(from, position, items.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class TextHolder extends RecyclerView.ViewHolder {
        final TextView text;

        TextHolder(TextView text) {
            super(text);
            this.text = text;
        }

        void setChosen(boolean chosen) {
            text.setSelected(chosen);
            text.setTextColor(chosen ? Color.YELLOW : Color.WHITE);
        }
    }
}
