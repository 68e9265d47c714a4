/*
 * Thin wrapper over a RecyclerView and its LinearLayoutManager. It exposes child views, their view
 * holders, adapter positions and the visible position range through one object.
 */
package com.yixia.videoeditor.player.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListPositionHelper {
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    public ListPositionHelper(RecyclerView recyclerView,LinearLayoutManager layoutManager){
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    public View getChildAt(int index){
        return recyclerView != null ? recyclerView.getChildAt(index) : null;
    }

    public Object getChildViewHolder(View childView){
        return childView != null ? recyclerView.getChildViewHolder(childView) : null;
    }

    public int getPosition(View targetView){
        return layoutManager.getPosition(targetView);
    }

    public int getFirstVisiblePosition(){
        // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when no item is laid
        // out, and the last-visible query behaves the same way.
        return layoutManager.findFirstVisibleItemPosition();
    }


    public int getLastVisiblePosition(){
        return layoutManager.findLastVisibleItemPosition();
    }
}
