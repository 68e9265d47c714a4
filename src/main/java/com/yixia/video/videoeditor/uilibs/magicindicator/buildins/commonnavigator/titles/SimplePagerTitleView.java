/*
 * A centred, single-line TextView that swaps its text colour between two stored colours on
 * selection callbacks. The enter and leave callbacks are left empty for subclasses.
 */
package com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A one-line title drawn in the normal colour, or in the selected colour while its page is
 * selected.
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    /**
     * Protected so subclasses can blend between the two colours; both are 0 until set.
     */
    protected int normalColor;
    protected int selectedColor;

    public SimplePagerTitleView(Context context) {
        // Default side padding is 10 dp in pixels, for example 30 px at density 3.
        this(context, (int) (10 * context.getResources().getDisplayMetrics().density));
    }

    /**
     * @param padding left and right padding in pixels
     */
    public SimplePagerTitleView(Context context, int padding) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setPadding(padding, 0, padding, 0);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        // The normal colour is applied at once, so the title looks unselected before the
        // navigator's first selection; the selected colour waits for onSelected.
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
    }
}
