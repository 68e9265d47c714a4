/*
 * Builds a left-pointing photo tag in code as a horizontal row of dot, label and remove control.
 * It keeps two flags: expanded, changed by collapse and expand, and removable, set through
 * showRemove when TagView gains or loses a remove listener. The remove control shows only while
 * both flags are true, so every method that changes either flag sets its visibility again.
 */
package com.yixia.widget.tag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.yixia.bean.record.TagInfo;

/**
 * Tag with its point on the left: a white dot, then the name on a dark rounded label. Collapsed,
 * only the dot shows; it starts expanded.
 */
public class TagViewLeft extends TagView {
    private final TextView labelView;
    private final TextView removeView;
    private boolean expanded = true;
    /**
     * Records whether a remove listener is set, so expand can bring the control back.
     */
    private boolean removable;

    public TagViewLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        View dot = new View(context);
        GradientDrawable dotShape = new GradientDrawable();
        dotShape.setShape(GradientDrawable.OVAL);
        dotShape.setColor(Color.WHITE);
        dot.setBackground(dotShape);
        // An 8dp white circle that stays visible when the tag is collapsed.
        addView(dot, new LayoutParams(dp(8), dp(8)));

        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setTextSize(12);
        labelView.setSingleLine();
        labelView.setPadding(dp(8), dp(3), dp(8), dp(3));
        GradientDrawable labelShape = new GradientDrawable();
        // Translucent black background with 4dp corners behind the white label text.
        labelShape.setColor(Color.argb(0x99, 0, 0, 0));
        labelShape.setCornerRadius(dp(4));
        labelView.setBackground(labelShape);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.leftMargin = dp(4);
        addView(labelView, labelParams);

        removeView = new TextView(context);
        removeView.setText("×");
        removeView.setTextColor(Color.WHITE);
        removeView.setTextSize(14);
        removeView.setPadding(dp(4), 0, dp(4), 0);
        // Starts hidden until showRemove turns it on.
        removeView.setVisibility(GONE);
        removeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through TagView.remove(), which takes the tag off its parent and calls the
                // remove listener.
                remove();
            }
        });
        addView(removeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void showData(TagInfo tagInfo) {
        // A null TagInfo clears the label text.
        labelView.setText(tagInfo != null ? tagInfo.bname : null);
    }

    @Override
    protected void showRemove(boolean show) {
        removable = show;
        // If a listener is set while the tag is collapsed, only removable is recorded; the control
        // appears on the next expand.
        removeView.setVisibility(show && expanded ? VISIBLE : GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Only the dot stays visible; removable is kept for the next expand.
     */
    public void collapse() {
        expanded = false;
        labelView.setVisibility(GONE);
        removeView.setVisibility(GONE);
    }

    public void expand() {
        expanded = true;
        labelView.setVisibility(VISIBLE);
        removeView.setVisibility(removable ? VISIBLE : GONE);
    }
}
