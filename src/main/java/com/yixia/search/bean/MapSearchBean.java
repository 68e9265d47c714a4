package com.yixia.search.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A place from a place search, also kept as a row of the search history.
 */
@DatabaseTable(tableName = "search_map_table")
public class MapSearchBean extends SearchBeanBase implements Serializable {

	@DatabaseField(generatedId = true)
	public long _id;
	@DatabaseField
	public String map_name = "";// 地点名称
	@DatabaseField
	public String map_des = "";// 地点描述
	@DatabaseField
	public String lat = "";
	@DatabaseField
	public String lng = "";
	/**
	 * When true, MapHolder shows the row as a history entry.
	 */
	@DatabaseField
	public boolean isCache = false;

	public String getMap_name() {
		return map_name;
	}

	public void setMap_name(String map_name) {
		this.map_name = map_name;
	}

	public String getMap_des() {
		return map_des;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
