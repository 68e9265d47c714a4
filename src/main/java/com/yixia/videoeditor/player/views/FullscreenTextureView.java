/*
 * A TextureView whose measured size always comes from the customWidth and customHeight fields, not
 * from the layout's measure specs. Callers set the size with setWidth and setHeight before the
 * next layout pass. Exceptions thrown while the view attaches to or detaches from a window are
 * caught and logged rather than passed on.
 */
package com.yixia.videoeditor.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.yixia.base.utils.Logger;

public class FullscreenTextureView extends TextureView {

    /**
     * Both fields start at 0, so a view that is measured before the setters are called gets a size
     * of 0 by 0.
     */
    private int customWidth;
    private int customHeight;

    /**
     * The setters only store the value and do not request a layout, so a new size takes effect on
     * the next measure pass.
     */
    public void setWidth(int w) {
        customWidth = w;
    }

    public void setHeight(int h) {
        customHeight = h;
    }

    public int getCustomWidth() {
        return customWidth;
    }

    public int getCustomHeight() {
        return customHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This replaces whatever super.onMeasure chose, so wrap_content and match_parent in the
        // layout have no effect on the final size.
        setMeasuredDimension(customWidth, customHeight);
    }

    public FullscreenTextureView(Context context) {
        super(context);
    }


    public FullscreenTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullscreenTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    protected void onDetachedFromWindow() {
        // The log line includes this view's toString, so the failing instance can be identified.
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("MPVideoPlayer", "onDetachedFromWindow error:" + e.getMessage() + " code:" + this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("MPVideoPlayer", "onAttachedToWindow error:" + e.getMessage() + " code:" + this);
        }
    }


}
