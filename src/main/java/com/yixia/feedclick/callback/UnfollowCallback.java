/*
 * Notified with the feed's smid after an unfollow request succeeds.
 */
package com.yixia.feedclick.callback;

public interface UnfollowCallback {
    void onUnfollow(String smid);
}
