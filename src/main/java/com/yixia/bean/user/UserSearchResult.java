/*
 * User entry from a search: display fields such as nick, icon, avatar and desc plus several int
 * markers and counters. It can travel between Android components as a Parcelable. writeToParcel
 * writes all eighteen fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in exactly that order. Both diff methods return empty arrays, so this
 * class supplies no identity key of its own; UserRelationResult builds one from suid instead.
 */
package com.yixia.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.yixia.bean.DontObs;
import com.yixia.bean.itemdata.BaseItemData;

/**
 * 发现页面搜索结果实体
 */
public class UserSearchResult extends BaseItemData implements Parcelable,DontObs {
    //达人
    private int    talent_v;
    private String icon;
    private int    talent_signed;
    private String oldIcon;
    private int    org_v;
    private int    status;
    private String talent_name;
    //社区
    private String info;
    //认证
    private int    v;
    private String signed_info;
    private int    top_num;
    private String nick;
    /**
     * suid is the only field UserRelationResult uses as an item key.
     */
    private String suid;
    private int    gold;
    private String loginName;
    private int    relation;
    private String avatar;
    private String desc;
 
    public int getV() {
        return v;
    }
    
    public String getAvatar() {
        return avatar;
    }

    
    public String getDesc() {
        return desc;
    }

    
    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getTalent_v() {
        return talent_v;
    }

    public void setTalent_v(int talent_v) {
        this.talent_v = talent_v;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getTalent_signed() {
        return talent_signed;
    }

    public void setTalent_signed(int talent_signed) {
        this.talent_signed = talent_signed;
    }

    public String getOldIcon() {
        return oldIcon;
    }

    public void setOldIcon(String oldIcon) {
        this.oldIcon = oldIcon;
    }

    public int getOrg_v() {
        return org_v;
    }

    public void setOrg_v(int org_v) {
        this.org_v = org_v;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTalent_name() {
        return talent_name;
    }

    public void setTalent_name(String talent_name) {
        this.talent_name = talent_name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Returns the same int as getV despite the boolean-style name, so callers get a number, not a
     * flag.
     */
    public int isV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public String getSigned_info() {
        return signed_info;
    }

    public void setSigned_info(String signed_info) {
        this.signed_info = signed_info;
    }

    public int getTop_num() {
        return top_num;
    }

    public void setTop_num(int top_num) {
        this.top_num = top_num;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }

    /**
     * Zero means the parceled data contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A field's position in this sequence is its only identity in the Parcel; ints go through
     * writeInt and strings through writeString, which also carries null. Adding, removing or
     * reordering a write without the same change in the Parcel constructor shifts every later read
     * and rebuilds a corrupted object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.talent_v);
        dest.writeString(this.icon);
        dest.writeInt(this.talent_signed);
        dest.writeString(this.oldIcon);
        dest.writeInt(this.org_v);
        dest.writeInt(this.status);
        dest.writeString(this.talent_name);
        dest.writeString(this.info);
        dest.writeInt(this.v);
        dest.writeString(this.signed_info);
        dest.writeInt(this.top_num);
        dest.writeString(this.nick);
        dest.writeString(this.suid);
        dest.writeInt(this.gold);
        dest.writeString(this.loginName);
        dest.writeInt(this.relation);
        dest.writeString(this.avatar);
        dest.writeString(this.desc);
    }
    
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Leaves every field null or 0, to be filled through setters.
     */
    public UserSearchResult() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them, ints with readInt and strings
     * with readString. It is protected, so code outside the package and its subclasses rebuilds
     * instances through CREATOR.
     */
    protected UserSearchResult(Parcel in) {
        this.talent_v = in.readInt();
        this.icon = in.readString();
        this.talent_signed = in.readInt();
        this.oldIcon = in.readString();
        this.org_v = in.readInt();
        this.status = in.readInt();
        this.talent_name = in.readString();
        this.info = in.readString();
        this.v = in.readInt();
        this.signed_info = in.readString();
        this.top_num = in.readInt();
        this.nick = in.readString();
        this.suid = in.readString();
        this.gold = in.readInt();
        this.loginName = in.readString();
        this.relation = in.readInt();
        this.avatar = in.readString();
        this.desc = in.readString();
    }

    /**
     * Android looks up this static field by name to recreate instances, and createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<UserSearchResult> CREATOR = new Creator<UserSearchResult>() {
        @Override
        public UserSearchResult createFromParcel(Parcel source) {
            return new UserSearchResult(source);
        }

        @Override
        public UserSearchResult[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new UserSearchResult[size];
        }
    };
}
