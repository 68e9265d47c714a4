/*
 * Shows the fixed current-location row in map search; the bean is cast but not read, so only the
 * row's click listener matters.
 */
package com.yixia.search.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yixia.mpsearch.R;
import com.yixia.search.bean.MapSearchLocationBean;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

/**
 * 映射地图当前位置布局
 * 
 *
 */
public class MapLocationHolder extends BaseHolder {
	private LinearLayout groupLayout;
	public View.OnClickListener clickListener;

	@Override
	protected void initView() {
		groupLayout = (LinearLayout) findViewById(R.id.search_item_group_layout);
		// Uses the listener held at this point; setClickListener attaches a later one and ignores
		// null, so an attached handler is kept.
		groupLayout.setOnClickListener(clickListener);
		
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		if (groupLayout != null && this.clickListener != null) {
			groupLayout.setOnClickListener(this.clickListener);
		}

	}

	@Override
	public void bindData(Object data) {
		// Data of any other type throws ClassCastException.
		showMapLocation((MapSearchLocationBean) data);
	}

	public void showMapLocation(MapSearchLocationBean bean) {
	}

	public MapLocationHolder(View itemView) {
		super((ViewGroup) itemView, R.layout.mp_search_map_item_location_layout);

	}

}
