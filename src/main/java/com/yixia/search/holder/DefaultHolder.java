/*
 * Inflates the default hot-search row; showItem is empty, so binding draws nothing from the data
 * and the row shows only its layout.
 */
package com.yixia.search.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.mpsearch.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

/**
 * 热门搜索的默认布局样式
 * 
 *
 */
public class DefaultHolder extends BaseHolder {

	@Override
	protected void initView() {
		

	}

	@Override
	public void bindData(Object data) {
		// Data that is not a BaseItemData throws ClassCastException here.
		showItem((BaseItemData) data);
	}

	public void showItem(BaseItemData data) {
		
	}

	public DefaultHolder(View itemView) {
		super((ViewGroup) itemView, R.layout.mp_search_default_item_layout);
		
	}

}
