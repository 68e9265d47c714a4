/*
 * Feeds a RecyclerView grid of drafts. notify replaces the held list, and onCreateViewHolder sizes
 * each cell to a third of the screen width. onBindViewHolder casts the item at a position to Draft
 * and hands it, with the cell size and the current edit flag, to MpRecordDraftSmallItemView.
 * Clicks go to the registered listener with the holder's current adapter position.
 */
package com.yixia.mprecord.draft;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.util.ScreenUtil;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.record.Draft;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The drafts as square cells, three to a row; in edit mode each shows its check box.
 */
public class MpRecordDraftAdapter extends RecyclerView.Adapter<MpRecordDraftAdapter.DraftHolder> {
    /**
     * Every element must be a Draft, because onBindViewHolder casts it; any other BaseItemData
     * throws ClassCastException.
     */
    private final List<BaseItemData> items = new ArrayList<>();
    private BaseRecyclerAdapter.OnItemClickListener onItemClickListener;
    private boolean editMode;

    /**
     * Shows a copy of items, in their order.
     */
    public void notify(List<BaseItemData> items) {
        this.items.clear();
        // The list is copied, so later changes to the caller's list show only after notify is
        // called again.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setEditMode(boolean editMode) {
        // Only cells bound after this call pick up the new mode; visible cells keep their old
        // check-box state until rebound, for example by notify.
        this.editMode = editMode;
    }

    @Override
    public DraftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MpRecordDraftSmallItemView view = new MpRecordDraftSmallItemView(parent.getContext());
        // Integer division: a 1080-pixel-wide screen gives 360-pixel squares, and a 1081-pixel
        // screen leaves 1 pixel unused.
        int size = ScreenUtil.getScreenWidth(parent.getContext()) / 3;
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new DraftHolder(view);
    }

    @Override
    public void onBindViewHolder(final DraftHolder holder, int position) {
        MpRecordDraftSmallItemView view = (MpRecordDraftSmallItemView) holder.itemView;
        // The width set in onCreateViewHolder serves as both dimensions, so the bound image
        // matches the square cell.
        int size = view.getLayoutParams().width;
        view.setEdit(editMode);
        view.bindDraft((Draft) items.get(position), size, size);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time, not bind time, so it stays right after
                    // items move.
                    onItemClickListener.onClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class DraftHolder extends RecyclerView.ViewHolder {
        DraftHolder(View itemView) {
            super(itemView);
        }
    }
}
