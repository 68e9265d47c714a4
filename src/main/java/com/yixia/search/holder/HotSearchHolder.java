/*
 * Renders one HotDaySearchBean as two title views side by side. initView finds the views, and
 * showHotDay fills both texts and tags both views with the bean. Click handlers passed to
 * setItemClickListeners then read the bean from the clicked view's tag.
 */
package com.yixia.search.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.mpsearch.R;
import com.yixia.search.bean.HotDaySearchBean;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

/**
 * 热门搜索的默认布局样式
 * 
 *
 */
public class HotSearchHolder extends BaseHolder {

	private TextView leftTitleView;
	private TextView rightTitleView;
	public View.OnClickListener leftClickListener;
	public View.OnClickListener rightClickListener;

	@Override
	protected void initView() {
		leftTitleView = (TextView) findViewById(R.id.search_hotsearch_left_title);
		rightTitleView = (TextView) findViewById(R.id.search_hotsearch_right_title);

	}

	/**
	 * A view not yet found or a null listener is skipped, so a null argument leaves any handler
	 * already on that view in place.
	 */
	public void setItemClickListeners(View.OnClickListener leftListener,View.OnClickListener rightListener) {
		this.leftClickListener = leftListener;
		this.rightClickListener = rightListener;
		if (leftTitleView != null && this.leftClickListener != null) {
			leftTitleView.setOnClickListener(this.leftClickListener);
		}
		if (rightTitleView != null && this.rightClickListener != null) {
			rightTitleView.setOnClickListener(this.rightClickListener);
		}
	}

	@Override
	public void bindData(Object data) {
		showHotDay((HotDaySearchBean) data);
	}

	public void showHotDay(HotDaySearchBean bean) {
		// A null bean leaves both views as they were, including tags from a previous bind.
		if (bean != null) {
			leftTitleView.setTag(bean);// 点击标记左面的相关的bean
			rightTitleView.setTag(bean);// 点击标记右面的相关的bean
			if (bean.getTypeleft()==2) {
				leftTitleView.setText(bean.getTitleleft());
			} else {
				leftTitleView.setText(bean.getTitleleft());// 默认这边设置这个值
			}
			if (bean.getTypeRight()==2) {
				rightTitleView.setText(bean.getTitleRight());
			} else {
				rightTitleView.setText(bean.getTitleRight());// 默认这边设置这个值
			}
		}
	}

	public HotSearchHolder(View itemView) {
		super((ViewGroup) itemView, R.layout.mp_search_hotsearch_item_layout);

	}

}
