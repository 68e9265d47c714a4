/*
 * Holds one mutable DotState that stays null until setState first assigns a value.
 */
package com.yixia.widget.dotview;

public class DotStateHolder {

    private DotState state;

    public DotState getState() {
        return state;
    }

    public void setState(DotState state) {
        this.state = state;
    }

    enum DotState {
        SMALL, MEDIUM, INACTIVE, ACTIVE
    }
}
