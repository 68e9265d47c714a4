/*
 * Inflates a search-history row; showHistory is empty, so the cast bean is never read and the row
 * shows only its layout.
 */
package com.yixia.search.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.mpsearch.R;
import com.yixia.search.bean.SearchHistoryBean;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

/**
 * 搜索历史的布局样式
 * 
 *
 */
public class SearchHistoryHolder extends BaseHolder {

	@Override
	protected void initView() {
		

	}

	@Override
	public void bindData(Object data) {
		// Any other data type throws ClassCastException.
		showHistory((SearchHistoryBean) data);
	}

	public void showHistory(SearchHistoryBean data) {
	}

	public SearchHistoryHolder(View itemView) {
		super((ViewGroup) itemView, R.layout.mp_search_history_item_layout);
	}

}
