/*
 * Builds a load-state page in code as a centred vertical column on white. The constructor adds
 * each child in turn, and text() adds its view while creating it, so the order of calls there sets
 * the order from top to bottom. The LoadStateView setters act directly on these child views. The
 * title colour depends on both the colour from setTitleColor and on empty mode, so both are kept
 * as fields.
 */
package com.yixia.widget.load;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * LoadStateView as a centred column: icon, title, subtitle, spinner, description. The icon shows
 * once one is set; the other parts show unless switched off.
 */
public class SimpleLoadFailView extends LinearLayout implements LoadStateView {
    private static final int TITLE_COLOR = Color.parseColor("#24242C");
    private static final int MUTED_COLOR = Color.parseColor("#97979C");
    private static final int DESC_COLOR = Color.parseColor("#507DAF");

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView subTitleView;
    private final ProgressBar progressBar;
    private final TextView descView;
    /**
     * Colour restored when empty mode is switched off; it starts as the default title colour.
     */
    private int titleColor = TITLE_COLOR;
    private boolean emptyMode;

    public SimpleLoadFailView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        iconView = new ImageView(context);
        // Starts GONE, so a page without an icon leaves no gap at the top.
        iconView.setVisibility(GONE);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = text(context, 16, TITLE_COLOR);
        subTitleView = text(context, 13, MUTED_COLOR);
        progressBar = new ProgressBar(context);
        // Spinner fixed at 24dp square, placed between the subtitle and the description.
        addView(progressBar, new LayoutParams(dp(24), dp(24)));
        descView = text(context, 14, DESC_COLOR);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Adds the new view to this column with an 8dp top margin as it creates it, then returns it
     * for the caller to keep.
     */
    private TextView text(Context context, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(8);
        addView(view, lp);
        return view;
    }

    /**
     * Takes a colour rather than a Drawable, so it sits beside View.setBackground(Drawable) as an
     * overload and fills the page with that colour.
     */
    public void setBackground(int color) {
        setBackgroundColor(color);
    }

    public void setTitleColor(int color) {
        titleColor = color;
        // In empty mode the new colour is only stored; the title keeps the muted colour until
        // empty mode ends.
        titleView.setTextColor(emptyMode ? MUTED_COLOR : color);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    @Override
    public void setDesc(String desc) {
        descView.setText(desc);
    }

    @Override
    public void setIcon(int resId) {
        // Once set, the icon stays visible, since no setter in this class hides it again.
        iconView.setImageResource(resId);
        iconView.setVisibility(VISIBLE);
    }

    @Override
    public void setDescOnClickListener(View.OnClickListener listener) {
        descView.setOnClickListener(listener);
    }

    @Override
    public void setShowTitle(boolean show) {
        titleView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setShowSubTitle(boolean show) {
        subTitleView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setShowDesc(boolean show) {
        descView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setShowProgress(boolean show) {
        progressBar.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setEmptyMode(boolean emptyMode) {
        this.emptyMode = emptyMode;
        // Turning empty mode off brings back the stored titleColor, including any colour set
        // earlier through setTitleColor.
        titleView.setTextColor(emptyMode ? MUTED_COLOR : titleColor);
    }
}
