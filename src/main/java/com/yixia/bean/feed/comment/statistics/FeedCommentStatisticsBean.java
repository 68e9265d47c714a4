/*
 * Carries four string values, source, module, smid and impressionId, for one comment screen, each
 * with a getter and setter. Unlike the shared UpMediaShareBean, each instance here is separate,
 * and every value is a string that stays null until set.
 */
package com.yixia.bean.feed.comment.statistics;

import java.io.Serializable;

/**
 * 评论页的统计参数
 */
public class FeedCommentStatisticsBean implements Serializable {
    private String source;
    private String module;
    private String smid;
    private String impressionId;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getSmid() {
        return smid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }
}
