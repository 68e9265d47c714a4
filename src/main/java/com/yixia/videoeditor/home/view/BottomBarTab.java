/*
 * One tab of the bottom bar, made of a centred 24 dp icon that swaps between a normal and a
 * selected drawable, plus a small dot. In normal mode the icon follows the selected state. In
 * button mode, selection leaves the icon alone, and the icon instead shows the selected drawable
 * only while pressed. The dot is hidden whenever the tab becomes selected or, in button mode, when
 * it is released.
 */
package com.yixia.videoeditor.home.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yixia.base.utils.ConvertToUtils;
import com.yixia.mp_home.R;

public class BottomBarTab extends FrameLayout {

    private final int normalResId;

    private final int selectedResId;

    private Context context;

    private ImageView icon;

    private boolean btnMode;

    /**
     * Stays -1 until the bar assigns a position through setTabPosition.
     */
    private int tabPosition = -1;

    private View spotView;

    private FrameLayout.LayoutParams spotParams;

    public BottomBarTab(Context context, @DrawableRes int normalResId, @DrawableRes int selectedResId) {
        super(context);
        this.normalResId = normalResId;
        this.selectedResId = selectedResId;
        init(context, normalResId);
    }

    private void init(Context context, @DrawableRes int normalResId) {
        this.context = context;
        icon = new ImageView(context);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(size, size);
        fl.gravity = Gravity.CENTER;
        icon.setImageResource(normalResId);
        icon.setLayoutParams(fl);
        addView(icon);

        spotView = new View(getContext());
        spotView.setVisibility(GONE);
        spotView.setBackgroundResource(R.drawable.mphome_home_redspot);
        // The dot is 4 dp square, centred at the bottom and raised 6 dp from the edge.
        spotParams = new FrameLayout.LayoutParams(ConvertToUtils.dp2Px(4),
                ConvertToUtils.dp2Px(4));
        spotParams.setMargins(0, 0, 0, ConvertToUtils.dp2Px(6));
        spotParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(spotView, spotParams);
    }

    public void setSpotState(boolean openFlag) {
        if (openFlag) {
            spotView.setVisibility(VISIBLE);
        } else {
            spotView.setVisibility(GONE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // In button mode only the view's selected flag changes; the icon and the dot stay as they
        // are.
        if (!btnMode) {
            if (selected) {
                setSpotState(false);
                icon.setImageResource(selectedResId);
            } else {
                icon.setImageResource(normalResId);
            }
        }
    }

    public void setBtnMode(boolean btnMode) {
        this.btnMode = btnMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any action other than down and up, such as a move or cancel, resets the icon to normal.
        // The event is still passed to the superclass, so clicks keep working.
        if (btnMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    icon.setImageResource(selectedResId);
                    break;

                case MotionEvent.ACTION_UP:
                    setSpotState(false);
                    icon.setImageResource(normalResId);
                    break;

                default:
                    icon.setImageResource(normalResId);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setTabPosition(int position) {
        this.tabPosition = position;
        // Position 0 marks the first tab added, which starts selected.
        if (position == 0) {
            setSelected(true);
        }
    }

    public int getTabPosition() {
        return tabPosition;
    }
}
