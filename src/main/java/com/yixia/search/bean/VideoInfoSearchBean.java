/*
 * Maps a cached video search result to the ORMLite table search_video_table, inheriting the
 * persisted timestamp and newest-first ordering from SearchBeanBase. HotVideoInfoHolder shows its
 * title and uses isCache to decide whether the delete icon appears.
 */
package com.yixia.search.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "search_video_table")
public class VideoInfoSearchBean extends SearchBeanBase implements Serializable {
	/**
	 * Assigned by the database on insert, so a new instance keeps 0 until it is stored.
	 */
	@DatabaseField(generatedId = true)
	public long _id;


	/**
	 * Declared unique, so storing a second row with the same smid is rejected by the database.
	 */
	@DatabaseField(unique = true)
	public String smid ;// 搜索内容ID，唯一标记,需唯一标示

	@DatabaseField
	public String video_pic = "";// 视频图片
	@DatabaseField
	public String video_time = "";// 视频发布时间
	@DatabaseField
	public String video_title = "";// 视频标题
	@DatabaseField
	public String video_name = "";// 发布者名称
	@DatabaseField
	public String video_play_time = "";// 视频播放时间
	@DatabaseField
	public String videoType = "";// video,活动,广告

	@DatabaseField
	public boolean isCache = false;


	/** 开始get,set属性 **/


	public String getSmid() {
		return smid;
	}

	public void setSmid(String smid) {
		this.smid = smid;
	}

	public String getVideo_pic() {
		return video_pic;
	}

	public void setVideo_pic(String video_pic) {
		this.video_pic = video_pic;
	}

	public String getVideo_time() {
		return video_time;
	}

	public void setVideo_time(String video_time) {
		this.video_time = video_time;
	}

	public String getVideo_title() {
		return video_title;
	}

	public void setVideo_title(String video_title) {
		this.video_title = video_title;
	}

	public String getVideo_name() {
		return video_name;
	}

	public void setVideo_name(String video_name) {
		this.video_name = video_name;
	}

	public String getVideo_play_time() {
		return video_play_time;
	}

	public void setVideo_play_time(String video_play_time) {
		this.video_play_time = video_play_time;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}
	/**
	 * Exact, case-sensitive match: "video" gives true, while "Video" or the empty default gives
	 * false. A null videoType also gives false without throwing.
	 */
	public boolean isVideo(){
		return "video".equals(videoType);
	}


	
	
}
