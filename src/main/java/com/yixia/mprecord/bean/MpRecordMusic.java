package com.yixia.mprecord.bean;

import com.yixia.bean.DontObs;

import java.io.Serializable;

/**
 * title : 音乐实体类
 *
 */
public class MpRecordMusic implements DontObs, Serializable {

    /**
     * Plain serializable holder; the strings stay null until assigned.
     */
    public int _id;//主键id
    public String title;//音乐名称
    public String musicPath;//音乐播放地址
    public String banner;//音乐歌曲图片
    public String mp3Name;//音乐本地名称
}
