/*
 * Holds one row of the hot-search grid as two independent cells, left and right, each with a
 * title, an id and a layout type. HotSearchHolder tags both of its title views with the same
 * instance, so a click handler reads whichever side it serves from that one bean.
 */
package com.yixia.search.bean;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

/**
 * 搜索的时候点击的九宫格热搜信息
 * @描述typeleft0：表示左面的插件，1为默认布局，2为draweeview；typeRight：0为默认，1表示没有数据；2为draweeview
 * 
 */
public class HotDaySearchBean extends BaseItemData implements Serializable {

	
	/**
	 * Every string field starts as an empty string rather than null, so each getter returns ""
	 * until a setter stores something else.
	 */
	public String titleleft = "";//话题名称或者返回的数据信息
	public String idleft = "";//话题id
	public int typeleft=0;//1为默认布局,2为DraweeView
	public String titleRight = "";//话题名称或者返回的数据信息
	public String idRight = "";//话题id
	public int typeRight=0;//1为默认布局,2为DraweeView


	@Override
	public Object[] itemSameCompare() {
		return new Object[0];
	}

	@Override
	public Object[] contentSameCompare() {
		return new Object[0];
	}

	public void setTitleleft(String titleleft) {
		this.titleleft = titleleft;
	}

	public void setIdleft(String idleft) {
		this.idleft = idleft;
	}

	public void setTypeleft(int typeleft) {
		this.typeleft = typeleft;
	}

	public String getTitleleft() {
		return titleleft;
	}

	public String getIdleft() {
		return idleft;
	}

	public int getTypeleft() {
		return typeleft;
	}

	public void setTitleRight(String titleRight) {
		this.titleRight = titleRight;
	}

	public void setIdRight(String idRight) {
		this.idRight = idRight;
	}

	public void setTypeRight(int typeRight) {
		this.typeRight = typeRight;
	}

	public String getTitleRight() {
		return titleRight;
	}

	public String getIdRight() {
		return idRight;
	}

	public int getTypeRight() {
		return typeRight;
	}

	
}
