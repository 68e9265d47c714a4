/*
 * RecyclerView adapter over a list of BaseItemData that binds each item into a BaseHolder and
 * updates the view either through a DiffUtil diff, when a diff callback is set, or through a full
 * refresh. uiDatas is the list shown and counted; snapDatas is a second list kept alongside and
 * only read through getSnapItemData. The insert and remove helpers edit uiDatas in place and then
 * send range notifications, so that list must stay a mutable list.
 */
package com.yixia.video.videoeditor.uilibs.recyclerview.adapter;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.HolderAgent;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

import java.util.Iterator;
import java.util.List;

/**
 * Holds views of any kind: most subclasses create BaseHolders, some declare plain ViewHolders.
 */
public abstract class BaseAdapter extends DiffCallAdapter<RecyclerView.ViewHolder> {
    public List<? extends BaseItemData> uiDatas;
    public List<? extends BaseItemData> snapDatas;
    public HolderAgent holderAgent;

    public void setHolderAgent(HolderAgent holderAgent) {
        this.holderAgent = holderAgent;
    }

    public HolderAgent getHolderAgent() {
        return holderAgent;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders that are not BaseHolder need this method overridden in the subclass, since the
        // cast below fails for them.
        BaseItemData itemData = getItemData(position);
        if (itemData != null) {
            ((BaseHolder<BaseItemData>) holder).setData(itemData);
        }
    }

    @Override
    public int getItemCount() {
        return uiDatas != null ? uiDatas.size() : 0;
    }

    public BaseItemData getItemData(int position) {
        // A null or empty list gives null for any position; otherwise an out-of-range position
        // throws from get.
        return uiDatas != null && uiDatas.size() > 0 ? uiDatas.get(position) : null;
    }

    public BaseItemData getSnapItemData(int position) {
        return snapDatas != null && snapDatas.size() > 0 ? snapDatas.get(position) : null;
    }

    public void setUiDatas(List<? extends BaseItemData> datas) {
        uiDatas = datas;
    }

    public List<? extends BaseItemData> getUiDatas() {
        return uiDatas;
    }

    public List<? extends BaseItemData> getSnapDatas() {
        return snapDatas;
    }

    public void setSnapDatas(List<? extends BaseItemData> datas) {
        snapDatas = datas;
    }

    public void notify(List<? extends BaseItemData> newDatas) {
        if (getDiffCallBack() != null) {
            // The diff is taken against the old list before the new one is swapped in, and updates
            // are dispatched only after, so the adapter already reports the new count when
            // RecyclerView applies them.
            DiffUtil.DiffResult result = diff(getUiDatas(), newDatas);
            setUiDatas(newDatas);
            result.dispatchUpdatesTo(this);
        } else {
            setUiDatas(newDatas);
            notifyDataSetChanged();
        }

    }

    public void notifyChange(int start) {
        // Positions at or past the count are ignored.
        if (start < getItemCount()) {
            notifyItemChanged(start);
        }
    }

    public void notifyChangeInstert(int startOffset, List<? extends BaseItemData> datas) {
        if (startOffset <= getItemCount() && getUiDatas() != null) {
            // Inserts into the current list in place, so uiDatas must be a mutable List. Nothing
            // happens unless startOffset is at most the current count.
            List<BaseItemData> cDatas = (List<BaseItemData>) getUiDatas();
            cDatas.addAll(startOffset, datas);
            setUiDatas(cDatas);
            notifyItemRangeInserted(startOffset, datas.size());
        }
    }

    public void notifyChangeRemove(int startOffset, int count) {
        if (startOffset < getItemCount()) {
            List<? extends BaseItemData> cDatas = getUiDatas();
            Iterator<? extends BaseItemData> it = cDatas.iterator();
            int removeCount = count;
            // Walks the whole list and removes up to count items from startOffset on: with 5
            // items, offset 1 and count 2 removes indices 1 and 2.
            for (int i = 0; it.hasNext(); i++) {
                it.next();
                if (i >= startOffset && removeCount > 0){
                    it.remove();
                    removeCount--;
                }
            }
            setUiDatas(cDatas);
            notifyItemRangeRemoved(startOffset, count);
        }
    }


    public List<BaseItemData> getAdapterData(){
        return (List<BaseItemData>) uiDatas;
    }
}
