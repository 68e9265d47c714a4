/*
 * Records one exposure of a content item. Setters store what the user saw and did, fillMap copies
 * the fields into the report map, and clear zeroes the interaction fields so the same object can
 * record the item's next exposure. Most values go into the map as strings; only the live-stream
 * flag is added as a number.
 */
package com.yixia.deliver.stats;

import com.yixia.bridge.callback.UserSettings;

import java.util.HashMap;

/**
 * Holds one content item's exposure and interaction fields for the stats report. The UserSettings
 * setters fill them.
 */
public class DeliverRecord implements UserSettings {

    /**
     * Besides being reported, source decides whether fillMap adds isBig.
     */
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
    public int getSource() {
        return source;
    }

    @Override
    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public void setModule(int module) {
        this.module = module;
    }

    @Override
    public void setSmid(String smid) {
        this.smid = smid;
    }

    public int getMtype() {
        return mtype;
    }

    @Override
    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    @Override
    public void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }

    @Override
    public void setFlag(String flag) {
        this.flag = flag;
    }

    @Override
    public void setViewDuration(long durationMillis) {
        // Milliseconds become whole seconds by integer division, except that 501 to 1000 ms counts
        // as 1. For example, 800 gives 1, 1000 gives 1, 1999 gives 1 and 2500 gives 2, while 400
        // gives 0.
        if (durationMillis > 500 && durationMillis <= 1000) {
            viewDuration = 1;
        } else {
            viewDuration = durationMillis / 1000;
        }
    }

    @Override
    public void setFavorited(int favorited) {
        this.favorited = favorited;
    }

    @Override
    public void setSubscribed(int subscribed) {
        this.subscribed = subscribed;
    }

    @Override
    public void setViewCommented(int viewCommented) {
        this.viewCommented = viewCommented;
    }

    @Override
    public void setShare(int share) {
        this.share = share;
    }

    @Override
    public void setReport(int report) {
        this.report = report;
    }

    @Override
    public void setClickIcon(int clickIcon) {
        this.clickIcon = clickIcon;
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

    @Override
    public void fillMap(HashMap<String, Object> extras) {
        // A null map is ignored. Concatenating with the empty string turns each value into text,
        // so a null String field is written as "null".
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
            // isBig is sent only when source equals ContentType.live (3), and unlike the other
            // entries it goes in as a boxed Integer.
            if (source == DeliverConstants.ContentType.live) extras.put("isBig", isBig);
        }
    }

    @Override
    public void clear() {
        // source, smid, mtype and isBig are left as set, so the item's identity carries over while
        // the per-exposure fields start again from empty or zero.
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
