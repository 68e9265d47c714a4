/*
 * Serializable tag of one user on a picture, with its position, flattened into text by joint.
 */
package com.yixia.upload.model;

import java.io.Serializable;

public class Mark implements Serializable
{
    // 标签图片id
    public String simgid;

    // 标签用户id
    public String suid;

    // 图片x坐标
    public double pic_x = 0;

    // 图片y坐标
    public double pic_y = 0;
    
    /**
     * Joins the four fields with a pipe: for example, ids a and b at 0.5 and 1 give a|b|0.5|1.0,
     * and a null id is written as null.
     */
    public String joint(){
    	StringBuffer str =new StringBuffer();
    	str.append(simgid).append("|");
    	str.append(suid).append("|");
    	str.append(pic_x).append("|");
    	str.append(pic_y);
    	return str.toString();
    }
}
