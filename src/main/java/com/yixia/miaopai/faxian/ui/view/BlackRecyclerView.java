/*
 * A RecyclerView that reports a fixed minimum fling velocity of 5 and can hold a Marker for player
 * scrolling. Its other overrides pass straight through to RecyclerView.
 */
package com.yixia.miaopai.faxian.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

import com.yixia.videoeditor.player.utils.Marker;

/**
 * 主要处理播放回滚给RecyclerView预留相应API
 */
public class BlackRecyclerView extends RecyclerView {
    public BlackRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlackRecyclerView(Context context) {
        super(context);
    }


    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(velocityX, velocityY);
    }

    private Marker playerScrollManager;

    public void setPlayerScrollManager(Marker playerScrollManager) {
        this.playerScrollManager = playerScrollManager;
    }

    @Override
    public void smoothScrollToPosition(int l) {
        super.smoothScrollToPosition(l);
    }


    /**
     * Callers of this getter always receive 5, whatever the platform's value. The platform value
     * is only logged.
     */
    @Override
    public int getMinFlingVelocity() {
        Log.e("BlackRecyclerView",  " getMinFlingVelocity:" + super.getMinFlingVelocity());
        return 5;
    }

}
