/*
 * Horizontal bar of equal-width tabs that tracks one selected position and reports tab taps to a
 * listener. Tabs are numbered 0, 1, 2 in the order they are added, and the first one added starts
 * selected. A tap on a tab drives every selection change: it calls the listener, flips the
 * selected state of the new and old tabs, and updates currentPosition. The selected position is
 * saved and restored with the view's instance state.
 */
package com.yixia.videoeditor.home.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {

    /**
     * Inner horizontal row that holds the tabs and fills this vertical layout.
     */
    private LinearLayout container;

    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    private boolean enabled = true;

    private int currentPosition = 0;

    /**
     * Shared by every tab: a width of zero with weight 1 splits the row evenly among the tabs.
     */
    public LinearLayout.LayoutParams tabParams;

    /**
     * Maps each tab position to its tab; the keys are 0..n-1 in add order.
     */
    SparseArray<View> tabs = new SparseArray<>();

    private OnTabSelectedListener tabListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);

        container = new LinearLayout(context);
        container.setBackgroundColor(Color.WHITE);
        container.setOrientation(HORIZONTAL);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tabParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        tabParams.weight = 1;

    }

    /**
     * Selection only changes while a listener is set; without one a tap does nothing and the
     * selection stays where it is.
     */
    public BottomBar addTab(final BottomBarTab tab) {
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabListener != null) {
                    int newPos = tab.getTabPosition();
                    if (currentPosition == newPos) {
                        tabListener.onTabReselected(newPos);
                    } else {
                        // onTabChanged gets (new, old). onTabSelected runs before currentPosition
                        // is updated, so it is given the new position directly.
                        tabListener.onTabChanged(newPos, currentPosition);
                        tab.setSelected(true);
                        tabListener.onTabSelected(newPos);
                        // The old tab is looked up before currentPosition moves, so this deselects
                        // the previously selected tab.
                        tabs.get(currentPosition).setSelected(false);
                        currentPosition = newPos;
                    }
                }
            }
        });
        // The position is read before put, so it equals the count of earlier tabs: the third tab
        // added gets 2, and the first gets 0, which selects it.
        tab.setTabPosition(tabs.size());
        tab.setLayoutParams(tabParams);
        tabs.put(tabs.size(), tab);
        container.addView(tab);
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabListener = listener;
    }

    /**
     * Selects a tab by simulating a click later on the UI thread, so the change goes through the
     * same listener path as a tap. The position must belong to a tab already added.
     */
    public void setCurrentItem(final int position) {
        Log.e("readpos", "setCurrentItem: " + position);
        container.post(new Runnable() {
            @Override
            public void run() {
                tabs.get(position).performClick();
            }
        });
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState, currentPosition);
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Restoring only updates the tabs' selected states, and no listener callback fires. The
        // null checks cover positions whose tabs have not been added yet.
        if (currentPosition != ss.position && tabs != null) {
            if (tabs.get(currentPosition) != null) {
                tabs.get(currentPosition).setSelected(false);
            }
            if (tabs.get(ss.position) != null) {
                tabs.get(ss.position).setSelected(true);
            }
        }
        currentPosition = ss.position;
    }

    public int getCurrentItemPosition() {
        return currentPosition;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabChanged(int newPosition, int oldPosition);

        void onTabReselected(int position);
    }

    static class SavedState extends BaseSavedState {
        private int position;

        /**
         * Reads fields in the order writeToParcel writes them: the super state first, then
         * position.
         */
        public SavedState(Parcel in) {
            super(in);
            position = in.readInt();
        }

        public SavedState(Parcelable superState, int position) {
            super(superState);
            this.position = position;
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
        }
    }
}
