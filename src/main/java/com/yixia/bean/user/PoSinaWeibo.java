/*
 * Stores a bound Weibo account as one ORMLite row holding the Weibo id, a user id, an access token
 * and an expiry time. POUser refers to it through a foreign field.
 */
package com.yixia.bean.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.yixia.bean.DontObs;
import java.io.Serializable;

/**
 * 绑定的微博账号；表 posinaweibo 的主键列是 id
 */
@DatabaseTable(tableName = "posinaweibo")
public class PoSinaWeibo implements Serializable, DontObs {
    /**
     * Generated on insert; a POUser row stores this value as its foreign key.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private long id;
    @DatabaseField
    private String weiboId;
    @DatabaseField
    private String userId;
    @DatabaseField
    private String weiboToken;
    /**
     * It is 0 until loaded. Only weiboId has a setter here, so the other fields come from the
     * database or deserialization.
     */
    @DatabaseField
    private long expireTime;

    public String getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    public String getUserId() {
        return userId;
    }

    public String getWeiboToken() {
        return weiboToken;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
