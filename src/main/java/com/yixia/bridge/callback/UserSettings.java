package com.yixia.bridge.callback;

import java.util.HashMap;

/**
 * 用户设置接口 - 用于操作用户相关信息
 */
public interface UserSettings {

    /**
     * 获取状态
     */
    int getStatus();

    /**
     * 设置状态
     */
    void setStatus(int status);

    /**
     * 设置时间戳
     */
    void setTimestamp(long timestamp);

    /**
     * 设置令牌
     */
    void setToken(String token);

    /**
     * 设置额外信息
     */
    void setExtras(HashMap<String, Object> extras);

    /**
     * 清除所有数据
     */
    void clear();

    /**
     * 设置等级
     */
    void setLevel(int level);

    /**
     * 设置姓名
     */
    void setName(String name);

    /**
     * 设置年龄
     */
    void setAge(int age);

    /**
     * 设置昵称
     */
    void setNickname(String nickname);

    /**
     * 设置关注数
     */
    void setFollowCount(int followCount);

    /**
     * 设置粉丝数
     */
    void setFansCount(int fansCount);

    /**
     * 设置作品数
     */
    void setWorkCount(int workCount);

    /**
     * 设置点赞数
     */
    void setLikeCount(int likeCount);

    /**
     * 设置VIP状态
     */
    void setVip(int isVip);

    /**
     * 设置认证状态
     */
    void setVerified(int isVerified);
}
