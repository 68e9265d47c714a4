/*
 * Models a user both as read from the server's JSON and, through ORMLite annotations, as a row of
 * table pouser. Every stored column is a field marked @DatabaseField; the bound Weibo account is
 * kept as a foreign reference to a PoSinaWeibo row, while myfollow is not stored. Flags such as
 * bindSinaWeibo are ints compared against 1, not booleans.
 */
package com.yixia.bean.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.yixia.bean.DontObs;
import java.io.Serializable;
import java.util.List;

/**
 * 用户。字段名是接口返回的 JSON 名；登录用户另存表 pouser（主键列 _id）
 */
@DatabaseTable(tableName = "pouser")
public class POUser implements Serializable, DontObs {
    /**
     * The database assigns _id on insert, and this class has no accessor for it.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private long _id;
    @DatabaseField
    private String suid;
    @DatabaseField
    private String nick;
    @DatabaseField
    private String avatar;
    @DatabaseField
    private String desc;
    @DatabaseField
    private int v;
    @DatabaseField
    private String token;
    @DatabaseField
    private String phone;
    @DatabaseField
    private int gender;
    @DatabaseField
    private String birthday;
    @DatabaseField
    private String area;
    @DatabaseField
    private int relation;
    @DatabaseField
    private int blacked;
    /**
     * isad, isFirstLogin, medias_count, otherLoginMode and invitation_status have getters but no
     * setters, so they get values only from deserialization or a database read.
     */
    @DatabaseField
    private int isad;
    @DatabaseField
    private int isFirstLogin;
    @DatabaseField
    private long medias_count;
    @DatabaseField
    private long followers_count;
    @DatabaseField
    private long friends_count;
    @DatabaseField
    private int bindSinaWeibo;
    @DatabaseField
    private int otherLoginMode;
    @DatabaseField
    private int uploaded_contacts;
    @DatabaseField(columnName = "invitation_status")
    private boolean invitation_status;
    /**
     * foreign = true stores only the PoSinaWeibo id in this row, and foreignAutoRefresh loads the
     * full PoSinaWeibo whenever this user is queried. The PoSinaWeibo row has to be saved on its
     * own, because nothing here creates it.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private PoSinaWeibo sinaWeibo;
    private MyfollowBean myfollow;

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getBlacked() {
        return blacked;
    }

    public void setBlacked(int blacked) {
        this.blacked = blacked;
    }

    public int getIsad() {
        return isad;
    }

    public int getIsFirstLogin() {
        return isFirstLogin;
    }

    public long getMedias_count() {
        return medias_count;
    }

    public long getFollowers_count() {
        return followers_count;
    }

    public void setFollowers_count(long followers_count) {
        this.followers_count = followers_count;
    }

    public long getFriends_count() {
        return friends_count;
    }

    public void setFriends_count(long friends_count) {
        this.friends_count = friends_count;
    }

    public int getBindSinaWeibo() {
        return bindSinaWeibo;
    }

    public void setBindSinaWeibo(int bindSinaWeibo) {
        this.bindSinaWeibo = bindSinaWeibo;
    }

    public int getOtherLoginMode() {
        return otherLoginMode;
    }

    public int getUploaded_contacts() {
        return uploaded_contacts;
    }

    public void setUploaded_contacts(int uploaded_contacts) {
        this.uploaded_contacts = uploaded_contacts;
    }

    public boolean isInvitation_status() {
        return invitation_status;
    }

    public PoSinaWeibo getSinaWeibo() {
        return sinaWeibo;
    }

    public void setSinaWeibo(PoSinaWeibo sinaWeibo) {
        this.sinaWeibo = sinaWeibo;
    }

    public MyfollowBean getMyfollow() {
        return myfollow;
    }

    /**
     * 绑定了微博
     */
    public boolean isWeibo() {
        // Only the value 1 counts as bound; the default 0 and every other value give false.
        return bindSinaWeibo == 1;
    }

    /**
     * 关注了此人的我的好友：前几位和总数
     */
    public static class MyfollowBean implements Serializable {
        /**
         * total counts all such friends, so it can be larger than list.size(). list is null when
         * the JSON has no list.
         */
        private List<POUser> list;
        private int total;

        public List<POUser> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }
    }
}
