package com.yixia.videoeditor.user.setting.ui.po;

/**
 * The reminder switches returned by the push configuration call; MessageSettingFragment shows
 * each one as a check box.
 */
public class PushSwitchBean {
    public boolean fans;
    public boolean like;
    public boolean comment;
    public boolean sounds;
    public boolean vibrate;
    public boolean like_comment;
    public boolean video_count_limit;
    public boolean location_feed_limit;
    public boolean do_not_disturb;
    public boolean im;
    public boolean at;
    public boolean mark;
}
