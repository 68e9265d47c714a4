/*
 * Data for one friend row in the share list, with a user id that serves as identity and a check
 * flag that holds the row's selection.
 */
package com.yixia.videoeditor.home.ui.share.itemdata;

import com.yixia.bean.itemdata.BaseItemData;

public class FriendsItemData extends BaseItemData {
    public boolean isCheck;
    public int sinaV;
    public String suid;
    public String userDesc;
    public String userIconUrl;
    public String userNick;

    public int getSinaV() {
        return sinaV;
    }

    public void setSinaV(int sinaV) {
        this.sinaV = sinaV;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    /**
     * Identity is the suid alone, so two entries with the same suid give equal keys here.
     */
    @Override
    public Object[] itemSameCompare() {
        return new Object[]{suid};
    }

    /**
     * Only the check flag is offered for content comparison, as a string such as "true"; nick,
     * description, icon and badge are left out.
     */
    @Override
    public Object[] contentSameCompare() {
        return new Object[]{String.valueOf(isCheck)};
    }
}
