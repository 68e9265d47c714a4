/*
 * Public mutable fields describe one person tag on a picture, including its position, margins and
 * the tagged UserBean; jointMark builds the tag's upload string from suid and the position.
 */
package com.yixia.bean.record;

import com.yixia.bean.feed.base.UserBean;
import java.io.Serializable;

/**
 * 图片上的人物标签
 */
public class TagInfo implements Serializable {
    public int bid;
    public String bname;
    public String suid;
    public int type;
    public int direct;
    public float pic_x;
    public float pic_y;
    public int leftMargin;
    public int topMargin;
    public int rightMargin;
    public int bottomMargin;
    public UserBean userBean;

    /**
     * 上传用的一个标签："suid,x,y"（x、y 为原图上的像素）
     */
    public String jointMark() {
        // The cast truncates toward zero, so suid "u1" with pic_x 12.9 and pic_y 40.2 gives
        // "u1,12,40"; a null suid prints as "null".
        return suid + "," + (int) pic_x + "," + (int) pic_y;
    }
}
