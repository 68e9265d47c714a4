/*
 * Overrides the enter and leave callbacks to blend the text colour with ArgbEvaluator, while
 * selection and deselection still snap to the two set colours.
 */
package com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;

/**
 * A SimplePagerTitleView whose colour blends between normal and selected while the pager moves.
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        // An entering title moves from normal toward selected and a leaving one does the reverse,
        // so at fraction 0.5 both show the same midpoint colour.
        setTextColor((Integer) EVALUATOR.evaluate(enterPercent, normalColor, selectedColor));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        setTextColor((Integer) EVALUATOR.evaluate(leavePercent, selectedColor, normalColor));
    }
}
