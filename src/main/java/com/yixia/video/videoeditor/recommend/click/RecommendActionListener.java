/*
 * Receives taps from recommendation rows; the first three callbacks carry the tapped user's suid.
 */
package com.yixia.video.videoeditor.recommend.click;

public interface RecommendActionListener {
    void onDislikeClick(String suid);
    void onFollowClick(String suid);
    void onAvatarClick(String suid);
    void onCloseClick();
    void onWeiboClick();
    void onPhoneClick();
}
