/*
 * Serializable data for one photo edit entry: names, a drawable id string, a type, a progress
 * value and an insert flag that starts false.
 */
package com.yixia.mprecord.bean;

import com.yixia.bean.DontObs;

import java.io.Serializable;

public class MpRecordPhotoEdit implements DontObs, Serializable {

    public String name;//名字
    public String useName;//useName 用来匹配当前使用的滤镜
    public String drawableId;
    public int type;
    public int progress;
    public boolean isInsert = false;
}
