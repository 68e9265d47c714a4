/*
 * Binds each filter's name to a TextView and colours the row at selectedPosition yellow and the
 * rest white. A tap asks FilterSelectListener first; on true, the adapter reports the old and new
 * positions through onItemMove and then records the new one. The listener is expected to redraw
 * rows through select and deselect, and callers may also set the public selectedPosition directly.
 */
package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.mprecord.bean.MpRecordFilter;

import java.util.List;

/**
 * The filter strip: one name per filter, the one at selectedPosition highlighted. A tap asks the
 * listener first; the highlight moves only when it accepts the filter.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    private final Context context;
    private final List<MpRecordFilter> filters;
    private final FilterSelectListener listener;
    /**
     * -1 matches no row, so nothing is highlighted at first, and the first accepted tap reports -1
     * as the from position.
     */
    public int selectedPosition = -1;

    public FilterAdapter(Context context, List<MpRecordFilter> filters, FilterSelectListener listener) {
        this.context = context;
        this.filters = filters;
        this.listener = listener;
    }

    public void select(int position) {
        selectedPosition = position;
        notifyItemChanged(position);
    }

    public void deselect(int position) {
        // selectedPosition is left unchanged and the rebind is only scheduled, so the row is drawn
        // unselected only once selectedPosition has moved on by the next layout, as select does
        // right after it in onItemMove.
        notifyItemChanged(position);
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView name = new TextView(context);
        // Converts 12dp to pixels: a density of 2.0 gives 24 px on each side, and the cast drops
        // any fraction.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        name.setPadding(pad, pad, pad, pad);
        name.setGravity(Gravity.CENTER);
        return new FilterViewHolder(name);
    }

    @Override
    public void onBindViewHolder(final FilterViewHolder holder, int position) {
        boolean chosen = position == selectedPosition;
        holder.name.setText(filters.get(position).name);
        holder.name.setSelected(chosen);
        holder.name.setTextColor(chosen ? Color.YELLOW : Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION means the row is being removed or not yet laid out, so the tap is
                // dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (listener.onFilterSelected(filters.get(position))) {
                    // Called before selectedPosition changes, so the listener receives the old
                    // position as from; the next line sets the field even for a listener that
                    // never calls select.
                    listener.onItemMove(selectedPosition, position);
                    selectedPosition = position;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder never reads it.
        return filters == null ? 0 : filters.size();
    }

    public interface FilterSelectListener {
        /**
         * False when the tap was taken otherwise and the selection must stay.
         */
        boolean onFilterSelected(MpRecordFilter filter);

        void onItemMove(int from, int to);
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        FilterViewHolder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
