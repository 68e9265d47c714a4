/*
 * Notified with the feed's smid after a follow request succeeds.
 */
package com.yixia.feedclick.callback;

public interface FollowCallback {
    void onFollow(String smid);
}
