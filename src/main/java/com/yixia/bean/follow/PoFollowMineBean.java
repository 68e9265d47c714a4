/*
 * Holds one entry of the user's own follow list: the source users, extra data, an object_data
 * payload and times. type() takes the row type from object_data, and itemSameCompare builds an
 * identity key from the media smid and create_time. Both of these read object_data without a null
 * check, so it must be set before either is called.
 */
package com.yixia.bean.follow;

import com.yixia.bean.itemdata.TypeItemData;

import java.io.Serializable;
import java.util.List;

/**
 * 我的关注列表实体类
 * 此实体绑定多种类型的title和data
 */
public class PoFollowMineBean extends TypeItemData implements Serializable {

    private List<CommonUserBean> from_users;
    private FollowOthersBean others;
    private FollowMineObjectData object_data;
    private String format_time;
    private long create_time;

    public List<CommonUserBean> getFrom_users() {
        return from_users;
    }

    public void setFrom_users(List<CommonUserBean> from_users) {
        this.from_users = from_users;
    }

    public FollowOthersBean getOthers() {
        return others;
    }

    public void setOthers(FollowOthersBean others) {
        this.others = others;
    }

    public FollowMineObjectData getObject_data() {
        return object_data;
    }

    public void setObject_data(FollowMineObjectData object_data) {
        this.object_data = object_data;
    }

    public String getFormat_time() {
        return format_time;
    }

    public void setFormat_time(String format_time) {
        this.format_time = format_time;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    @Override
    public String type() {
        // Throws NullPointerException if object_data was never set; the type number is turned into
        // its decimal text.
        return String.valueOf(getObject_data().getType());
    }

    @Override
    public Object[] itemSameCompare() {
        // Builds one string key from the media smid, or "" when there is no media, followed by
        // create_time. For example, smid "abc" with time 1500 gives "abc1500", and no media gives
        // "1500". A null smid becomes the text "null".
        return new Object[]{(getObject_data().getMedia() != null ?
                getObject_data().getMedia().getSmid() : "") + String.valueOf(create_time)};
    }

    @Override
    public Object[] contentSameCompare() {
        // Empty, so no content fields are compared.
        return new Object[0];
    }
}
