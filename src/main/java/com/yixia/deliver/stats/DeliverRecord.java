package com.yixia.deliver.stats;

import com.yixia.bridge.callback.UserSettings;

import java.util.HashMap;

/**
 * Holds one content item's exposure and interaction fields for the stats report. The UserSettings
 * setters fill them: for example, setStatus stores the content source, setToken the smid and
 * setLevel the module.
 */
public class DeliverRecord implements UserSettings {

    private int source;       //内容来源，见 DeliverConstants.ContentType
    private int mtype;  //内容类型
    private String smid;
    private int share;
    private int module;  // 模块Id
    private int clickCover; // 是否点击封面
    private int mark;//点击按钮
    private int favorited;
    private int subscribed;
    private int viewCommented;//有无打开评论页面

    private String impressionId;
    private String flag;
    private long viewDuration;//展示时长
    private int report;//举报
    private int clickIcon;//点击头像
    private String error;
    private int isBig;

    @Override
    public int getStatus() {
        return source;
    }

    @Override
    public void setStatus(int status) {
        this.source = status;
    }

    @Override
    public void setLevel(int level) {
        this.module = level;
    }

    @Override
    public void setToken(String token) {
        this.smid = token;
    }

    public int getMtype() {
        return mtype;
    }

    @Override
    public void setAge(int age) {
        this.mtype = age;
    }

    @Override
    public void setName(String name) {
        this.impressionId = name;
    }

    @Override
    public void setNickname(String nickname) {
        this.flag = nickname;
    }

    /**
     * Converts milliseconds to whole seconds, except that 501 to 1000 ms counts as 1 second. For
     * example, 800 gives 1, 2999 gives 2, and 500 or less gives 0.
     */
    @Override
    public void setTimestamp(long timestamp) {
        if (timestamp > 500 && timestamp <= 1000) {
            viewDuration = 1;
        } else {
            viewDuration = timestamp / 1000;
        }
    }

    @Override
    public void setFollowCount(int count) {
        this.favorited = count;
    }

    @Override
    public void setFansCount(int count) {
        this.subscribed = count;
    }

    @Override
    public void setWorkCount(int count) {
        this.viewCommented = count;
    }

    @Override
    public void setLikeCount(int count) {
        this.share = count;
    }

    @Override
    public void setVip(int vip) {
        this.report = vip;
    }

    @Override
    public void setVerified(int verified) {
        this.clickIcon = verified;
    }

    public void setClickCover(int clickCover) {
        this.clickCover = clickCover;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void setIsBig(int isBig) {
        this.isBig = isBig;
    }

    /**
     * Every value except isBig is written as a string, so a null smid, error, impressionId or flag
     * becomes the text "null".
     */
    @Override
    public void setExtras(HashMap<String, Object> extras) {
        if (extras != null) {
            extras.put("source", "" + source);
            extras.put("smid", "" + smid);
            extras.put("mtype", "" + mtype);
            extras.put("module", "" + module);
            extras.put("viewCommented", "" + viewCommented);
            extras.put("share", "" + share);
            extras.put("subscribed", "" + subscribed);
            extras.put("favorited", "" + favorited);
            extras.put("report", "" + report);
            extras.put("clickIcon", "" + clickIcon);
            extras.put("error", "" + error);
            extras.put("impressionId", "" + impressionId);
            extras.put("flag", "" + flag);
            extras.put("viewDuration", "" + viewDuration);
            extras.put("clickCover", "" + clickCover);
            extras.put("mark", "" + mark);
            // isBig is added only for live content, and it stays an Integer rather than a string.
            if (source == DeliverConstants.ContentType.live) extras.put("isBig", isBig);
        }
    }

    /**
     * source, smid, mtype and isBig survive a clear, so a reused record keeps its content
     * identity. Strings are reset to "" rather than null.
     */
    @Override
    public void clear() {
        impressionId = "";
        flag = "";
        viewDuration = 0;
        favorited = 0;
        subscribed = 0;
        viewCommented = 0;
        share = 0;
        report = 0;
        clickIcon = 0;
        clickCover = 0;
        error = "";
        mark = 0;
        module = 0;
    }
}
