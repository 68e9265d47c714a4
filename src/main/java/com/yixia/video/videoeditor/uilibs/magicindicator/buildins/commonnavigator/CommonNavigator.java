/*
 * Builds a row of title views from a CommonNavigatorAdapter and lays the adapter's indicator over
 * it. build runs on setAdapter and rebuilds everything. onLayout measures each title's text span
 * and passes those bounds to the indicator. onPageScrolled and onPageSelected drive the titles and
 * the indicator and, outside adjust mode, scroll the row to centre the current title. The titles
 * list and currentIndex are shared by all of these.
 */
package com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/** A row of titles with the adapter's indicator over them; in adjust mode the titles share the width. */
public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter adapter;
    /**
     * Read only in build, so setAdjustMode takes effect only if it is called before setAdapter.
     */
    private boolean adjustMode;
    private boolean smoothScroll = true;
    /**
     * When true, the row scrolls continuously with the pager's drag offset; when false, it scrolls
     * only on selection, smoothly if smoothScroll is set.
     */
    private boolean followTouch = true;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private int currentIndex;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        build();
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    private void build() {
        removeAllViews();
        titles.clear();
        scrollView = null;
        indicator = null;
        if (adapter == null) {
            return;
        }
        Context context = getContext();
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout content;
        // In adjust mode the titles go straight into this frame with zero width and a weight, so
        // they share the full width. Otherwise they keep their natural width inside a wrap-content
        // frame in a horizontal scroll view.
        if (adjustMode) {
            content = this;
        } else {
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            content = new FrameLayout(context);
            scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        content.addView(titleContainer, new LayoutParams(adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            LinearLayout.LayoutParams lp;
            if (adjustMode) {
                lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, adapter.getTitleWeight(context, i));
            } else {
                lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            titleContainer.addView((View) title, lp);
            titles.add(title);
        }
        indicator = adapter.getIndicator(context);
        if (indicator != null) {
            // Added after the title container, so it is drawn on top of the titles at the
            // container's full size.
            content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Re-applies the selection, clamped to the new count. With currentIndex 5 and 3 titles it
        // selects 2; with no titles it selects 0.
        onPageSelected(Math.min(currentIndex, Math.max(count - 1, 0)));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator == null) {
            return;
        }
        List<Rect> bounds = new ArrayList<>();
        for (IPagerTitleView title : titles) {
            View view = (View) title;
            int l = view.getLeft();
            int r = view.getRight();
            // For text titles the bounds shrink to the painted text, centred in the view. A 120 px
            // view at left 40 holding 60 px of text gives 70 to 130. Other views use their full
            // width.
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                Paint paint = textView.getPaint();
                int textWidth = (int) paint.measureText(textView.getText().toString());
                l = view.getLeft() + (view.getWidth() - textWidth) / 2;
                r = l + textWidth;
            }
            bounds.add(new Rect(l, view.getTop(), r, view.getBottom()));
        }
        indicator.onPositionDataProvide(bounds);
        if (scrollView != null) {
            scrollToTitle(currentIndex, 0, false);
        }
    }

    private void scrollToTitle(int index, float offset, boolean smooth) {
        if (scrollView == null || index < 0 || index >= titles.size()) {
            return;
        }
        View current = (View) titles.get(index);
        View next = (View) titles.get(Math.min(index + 1, titles.size() - 1));
        float currentCenter = current.getLeft() + current.getWidth() / 2f;
        float nextCenter = next.getLeft() + next.getWidth() / 2f;
        // Puts the point between the two title centres, interpolated by offset, at the middle of
        // the scroll view. Centres 100 and 200, offset 0.5 and a 300 px view give 150 - 150 = 0.
        // On the last title next equals current, so offset has no effect.
        int x = (int) (currentCenter + (nextCenter - currentCenter) * offset - scrollView.getWidth() / 2f);
        if (smooth) {
            scrollView.smoothScrollTo(x, 0);
        } else {
            scrollView.scrollTo(x, 0);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = titles.size();
        // Only a real drag fraction triggers callbacks: the title on the left gets onLeave and the
        // next one, if any, gets onEnter, both with the same fraction.
        if (position >= 0 && position < count && positionOffset > 0) {
            titles.get(position).onLeave(position, count, positionOffset);
            if (position + 1 < count) {
                titles.get(position + 1).onEnter(position + 1, count, positionOffset);
            }
        }
        if (followTouch) {
            scrollToTitle(position, positionOffset, false);
        }
    }

    public void onPageSelected(int position) {
        currentIndex = position;
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                titles.get(i).onSelected(i, count);
            } else {
                titles.get(i).onDeselected(i, count);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        if (!followTouch) {
            scrollToTitle(position, 0, smoothScroll);
        }
    }
}
