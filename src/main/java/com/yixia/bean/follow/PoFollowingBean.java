/*
 * Holds one entry of a follow feed: the acting user, the target users, extra data, an object_data
 * payload and times. The row type comes from object_data through getItemType, and the identity key
 * combines the acting user's suid with create_time.
 */
package com.yixia.bean.follow;

import com.yixia.bean.itemdata.TypeItemData;

import java.io.Serializable;
import java.util.List;

/**
 * 关注分类列表实体
 */
public class PoFollowingBean extends TypeItemData implements Serializable {

    private CommonUserBean from_user ;
    private List<CommonUserBean> to_users;
    private FollowOthersBean others;
    private FollowObjectData object_data;
    private String format_time;
    private long create_time;


    public CommonUserBean getFrom_user() {
        return from_user;
    }

    public void setFrom_user(CommonUserBean from_user) {
        this.from_user = from_user;
    }

    public List<CommonUserBean> getTo_users() {
        return to_users;
    }

    public void setTo_users(List<CommonUserBean> to_users) {
        this.to_users = to_users;
    }

    public FollowOthersBean getOthers() {
        return others;
    }

    public void setOthers(FollowOthersBean others) {
        this.others = others;
    }

    public FollowObjectData getObject_data() {
        return object_data;
    }

    public void setObject_data(FollowObjectData object_data) {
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
        return String.valueOf(getItemType()) ;
    }

    /**
     * Returns 0 when object_data is null, so type() gives "0" for such a row instead of throwing;
     * otherwise it returns the payload's own type.
     */
    public int getItemType(){
        FollowObjectData data = getObject_data() ;
        if (data != null) {
            return data.getType() ;
        }
        return 0 ;
    }

    @Override
    public Object[] itemSameCompare() {
        // The key is the from_user suid, or "" when from_user is null, joined with create_time.
        // For example, suid "42" with time 1700 gives "421700".
        return new Object[]{
                (from_user != null ? from_user.getSuid() : "")
                        + String.valueOf(create_time) };
    }

    @Override
    public Object[] contentSameCompare() {
        // Empty, so no content fields are compared.
        return new Object[0];
    }
}
