/*
 * Two read-only picture strings, pic and gridPic, either of which may be null.
 */
package com.yixia.bean.follow;

import java.io.Serializable;

/**
 * 动态的封面图
 */
public class FollowPicBean implements Serializable {
    private String pic;
    private String gridPic;

    public String getPic() {
        return pic;
    }

    public String getGridPic() {
        return gridPic;
    }
}
