package com.yixia.search.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A topic from a topic search, also kept as a row of the search history.
 */
@DatabaseTable(tableName = "search_topic_table")
public class TopicSearchBean extends SearchBeanBase implements Serializable {

	@DatabaseField(generatedId = true)
	public long _id;
	@DatabaseField
	public String stid = "";// 话题ID
	@DatabaseField
	public String topic_name = "";// 话题名称
	@DatabaseField
	public String topic_des = "";// 话题描述
	/**
	 * When true, TopicHolder shows the row as a history entry.
	 */
	@DatabaseField
	public boolean isCache = false;

	public String getStid() {
		return stid;
	}

	public void setStid(String stid) {
		this.stid = stid;
	}

	public String getTopic_name() {
		return topic_name;
	}

	public void setTopic_name(String topic_name) {
		this.topic_name = topic_name;
	}

	public String getTopic_des() {
		return topic_des;
	}

	public void setTopic_des(String topic_des) {
		this.topic_des = topic_des;
	}
}
