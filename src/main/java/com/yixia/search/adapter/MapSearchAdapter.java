/*
 * Renders the map search screen's mixed list of place rows, a row that opens the nearby-locations
 * screen, and a history header. getItemViewType maps MapSearchBean to 1, MapSearchLocationBean to
 * 2 and SearchHistoryBean to 3, and createHolder builds the matching holder. The listeners are
 * handed to holders as they are created, so setClickListeners has to run first.
 */
package com.yixia.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.search.bean.MapSearchBean;
import com.yixia.search.bean.MapSearchLocationBean;
import com.yixia.search.bean.SearchHistoryBean;
import com.yixia.search.holder.MapHolder;
import com.yixia.search.holder.MapLocationHolder;
import com.yixia.search.holder.SearchHistoryHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class MapSearchAdapter extends BaseAdapter {
    public View.OnClickListener mapClickListener;
    public View.OnClickListener mapDeleteClickListener;
    public View.OnClickListener locationClickListener;

    public MapSearchAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    /**
     * c1 and c2 go to every MapHolder, and l goes to the MapLocationHolder. MapSearchFragment
     * passes its item, delete and search listeners in that order.
     */
    public void setClickListeners(View.OnClickListener c1, View.OnClickListener c2, View.OnClickListener l) {
        this.mapClickListener = c1;
        this.mapDeleteClickListener = c2;
        this.locationClickListener = l;
    }

    public BaseHolder<BaseItemData> createHolder(ViewGroup parent, int viewType) {
        BaseHolder mHolder = null;
        if(viewType == 1) {
            MapHolder mapHolder = new MapHolder(parent);
            mapHolder.setClickListeners(this.mapClickListener, this.mapDeleteClickListener);
            mHolder = mapHolder;
        }

        if(viewType == 2) {
            MapLocationHolder mapLocationHolder = new MapLocationHolder(parent);
            mapLocationHolder.setClickListener(this.locationClickListener);
            mHolder = mapLocationHolder;
        }

        // The history header gets no listener from this adapter.
        if(viewType == 3) {
            mHolder = new SearchHistoryHolder(parent);
        }

        return (BaseHolder)mHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item, or an item of any other class, yields 0.
        if(this.getItemData(position) != null) {
            if(this.getItemData(position) instanceof MapSearchBean) {
                return 1;
            }

            if(this.getItemData(position) instanceof MapSearchLocationBean) {
                return 2;
            }

            if(this.getItemData(position) instanceof SearchHistoryBean) {
                return 3;
            }
        }

        return 0;
    }
}
