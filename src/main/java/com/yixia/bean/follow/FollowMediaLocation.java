/*
 * Holds one read-only text field for a location, which is null when absent.
 */
package com.yixia.bean.follow;

import java.io.Serializable;

public class FollowMediaLocation implements Serializable {
    private String text;

    public String getText() {
        return text;
    }
}
