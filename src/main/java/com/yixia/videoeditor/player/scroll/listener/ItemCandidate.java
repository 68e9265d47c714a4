package com.yixia.videoeditor.player.scroll.listener;

import android.view.View;

/**
 * A list item the active-item calculator looks at: its position, its view and its listener, and
 * whether it is waiting to be activated. Empty (position -1) until set.
 */
public class ItemCandidate {

    private int position = -1;
    private View view;
    private ScrollListener listItem;
    private boolean activated;

    public ItemCandidate set(int position, View view, ScrollListener listItem) {
        this.position = position;
        this.view = view;
        this.listItem = listItem;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public View getView() {
        return view;
    }

    public ScrollListener getListItem() {
        return listItem;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public boolean hasPosition() {
        return position != -1;
    }

    public boolean isValid() {
        return hasPosition() && view != null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemCandidate)) {
            return false;
        }
        ItemCandidate other = (ItemCandidate) o;
        return position == other.position && view == other.view && listItem == other.listItem;
    }

    @Override
    public int hashCode() {
        return position;
    }
}
