/*
 * Shows a section heading such as hot search or search history, with a clean button whose
 * visibility follows the bean's type.
 */
package com.yixia.search.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.utils.StringUtils;
import com.yixia.mpsearch.R;
import com.yixia.search.bean.HotSearchTitleBean;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

/**
 * 热门搜索的部分标题信息，如热门搜索，和搜索历史
 * 
 */
public class HotTitleHolder extends BaseHolder {

	private TextView titleView;
	private TextView cleanView;
	

	private View.OnClickListener cleanClickListener;

	@Override
	protected void initView() {
		titleView = (TextView) findViewById(R.id.search_hot_title);
		cleanView = (TextView) findViewById(R.id.search_hot_clean);
	}


	@Override
	public void bindData(Object data) {
		showTitle((HotSearchTitleBean) data);
	}

	public void showTitle(HotSearchTitleBean bean) {
		// A null bean or empty title returns without touching the views, so a recycled row keeps
		// its previous heading.
		if (bean != null && StringUtils.isNotEmpty(bean.title)) {
			titleView.setText(bean.title);
			// Type 0 hides the clean button; any other type, such as 1 for history, shows it.
			if (bean.type == 0) {
				cleanView.setVisibility(View.GONE);
			} else {
				cleanView.setOnClickListener(cleanClickListener);
				cleanView.setVisibility(View.VISIBLE);
			}
		}
	}

	public HotTitleHolder(View itemView) {
		super((ViewGroup) itemView, R.layout.mp_search_title_item_layout);

	}

}
