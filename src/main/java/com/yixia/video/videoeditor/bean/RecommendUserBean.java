/*
 * Describes one recommended user; items are matched by suid, and their content by relation
 * converted to a string.
 */
package com.yixia.video.videoeditor.bean;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

public class RecommendUserBean extends BaseItemData implements Serializable {

    public String avatar;
    public String desc;
    public String flag;
    public String impressionId;
    public String nick;
    public String reason;
    public int relation;
    public String suid;
    public int v;

    public static int weiboType = 1;
    public static int phoneType = 2;
    /**
     * The default 0 equals neither weiboType nor phoneType, so such users get the adapter's
     * default row.
     */
    public int userBeanType = 0;

    @Override
    public Object[] itemSameCompare() {
        return new Object[]{suid};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{String.valueOf(relation)};
    }

}
