/*
 * A LinearLayoutManager that lays out extra space beyond the visible area so nearby items are
 * prepared early, and that logs exceptions from a layout pass instead of letting them propagate.
 */
package com.yixia.smallvideo.video.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class PreCachingLayoutManager extends LinearLayoutManager {

    /**
     * -1 means unset; any value of 0 or less falls back to 600 pixels.
     */
    private int extraSpace = -1;
    private Context context;


    public PreCachingLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public PreCachingLayoutManager(Context context, int extraSpace) {
        super(context);
        this.context = context;
        this.extraSpace = extraSpace;
    }

    public PreCachingLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {

        // Example: new PreCachingLayoutManager(ctx, 1200) reserves 1200, while the other
        // constructors reserve 600.
        if(extraSpace > 0){
            return extraSpace;
        }

        return 600;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Exceptions thrown during layout are printed and dropped.
        try{
            super.onLayoutChildren(recycler, state);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
