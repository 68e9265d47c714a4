/*
 * Each of the three constructors passes its arguments unchanged to the matching
 * BaseGridLayoutManager constructor, and nothing is overridden, so all layout behaviour comes from
 * that base class.
 */
package com.yixia.miaopai.faxian.ui.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;

import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseGridLayoutManager;

public class DisGridLayoutManager extends BaseGridLayoutManager {
    public DisGridLayoutManager(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public DisGridLayoutManager(final Context context, final int spanCount) {
        super(context, spanCount);
    }

    public DisGridLayoutManager(final Context context, final int spanCount, final int orientation, final boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
