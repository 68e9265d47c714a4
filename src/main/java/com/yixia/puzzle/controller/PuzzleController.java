/*
 * Connects a PuzzleLayout to an optional Callback. The constructor registers this object as the
 * layout's Listener, so each onPieceMoved from the layout reaches the callback as the value of
 * getPieceCount.
 */
package com.yixia.puzzle.controller;

import android.content.Context;
import android.support.annotation.NonNull;

import com.yixia.puzzle.ui.PuzzleLayout;

import java.io.File;

public class PuzzleController implements PuzzleLayout.Listener{
    
    private Callback callback;
    private PuzzleLayout layout;
    private Context context;
    
    public interface Callback {
        void onCountChanged(int i);
    }
    
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    
    public PuzzleController(@NonNull Context context, @NonNull PuzzleLayout layout) {
        this.context = context.getApplicationContext();
        this.layout = layout;
        this.layout.setListener(this);
    }
    
    private boolean isDetached() {
        return layout == null;
    }
    
    public void setImage(File file) {
        layout.setImage(file);
    }
    
    @Override
    public void onPieceMoved() {
        if (null != callback) {
            callback.onCountChanged(getPieceCount());
        }
    }
    
    public int getPieceCount() {
        if (isDetached()) {
            return 0;
        }
        // Comes from the layout's grid size. The default 3x3 grid gives 3 - 3 + 1 = 1, and a 4x4
        // grid gives 2.
        return layout.getCount() - 3 + 1;
    }
    
}
