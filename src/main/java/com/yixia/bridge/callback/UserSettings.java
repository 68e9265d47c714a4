package com.yixia.bridge.callback;

import java.util.HashMap;

/**
 * 一条内容的曝光与互动统计字段（上报用）
 */
public interface UserSettings {

    /**
     * 获取内容来源
     */
    int getSource();

    /**
     * 设置内容来源
     */
    void setSource(int source);

    /**
     * 设置展示时长（毫秒）
     */
    void setViewDuration(long durationMillis);

    /**
     * 设置 smid
     */
    void setSmid(String smid);

    /**
     * 把各字段填入上报的 map
     */
    void fillMap(HashMap<String, Object> extras);

    /**
     * 清除所有数据
     */
    void clear();

    /**
     * 设置模块Id
     */
    void setModule(int module);

    /**
     * 设置 impression id
     */
    void setImpressionId(String impressionId);

    /**
     * 设置内容类型
     */
    void setMtype(int mtype);

    /**
     * 设置 flag
     */
    void setFlag(String flag);

    /**
     * 设置是否收藏
     */
    void setFavorited(int favorited);

    /**
     * 设置是否订阅
     */
    void setSubscribed(int subscribed);

    /**
     * 设置有无打开评论页面
     */
    void setViewCommented(int viewCommented);

    /**
     * 设置是否分享
     */
    void setShare(int share);

    /**
     * 设置是否举报
     */
    void setReport(int report);

    /**
     * 设置是否点击头像
     */
    void setClickIcon(int clickIcon);
}
