/*
 * Serializable bag of settings for one captured photo, multi-photo set or video. It covers paths
 * and media size through location, title, tag and share choices.
 */
package com.yixia.bean.record;

import com.yixia.bean.map.MpPoiBean;

import java.io.Serializable;

public class MpRecord implements Serializable {

    /**
     * Pinned so that previously serialized records still deserialize after compatible field
     * changes.
     */
    private static final long serialVersionUID = 7844956755264347448L;
    
    /**
     * Value for the from field; it equals RECORD_TYPE_PHOTO numerically but belongs to a different
     * field.
     */
    public static final int RECORD_FROM_DRAFT = 1;
    
    public static final int RECORD_TYPE_PHOTO = 1;
    
    public static final int RECORD_TYPE_VIDEO = 2;

    // 多图模式
    public static final int RECORD_TYPE_MORE_PHOTO = 3;
    
    public int    recordType;
    
    public String coverPath;
    
    public String targetPath; // 视频或照片的最终显示
    
    public String sourcePath;// 未编辑前的原始数据路径
    
    /**
     * Starts as an empty string, not null, unlike the other path fields.
     */
    public String projectPath = "";
    
    public float  duration; // 播放时长

    public int    videoType;

    public MpPoiBean location;
    
    public String title;
    
    public int mediaWidth;
    public int mediaHeight;
    
    public boolean isUseFace = false;
    
    /**
     * 前/后 摄像头 true==前
     */
    public boolean isFontCamera = false;
    
    public boolean isWxSelected;
    public boolean isWeiboSelected;
    
    public String desc;
    
    public String tag;

    public int from;
    
    //true草稿在就绪状态，可以发表
    public volatile boolean isCanUpload = false;
    
    public String publishTime = "0";
}
