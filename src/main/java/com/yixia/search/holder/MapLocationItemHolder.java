/*
 * Binds an MpPoiBean to a row showing the place's name and address, tagging the row with the bean
 * so its click listener can read which place was tapped.
 */
package com.yixia.search.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.utils.StringUtils;
import com.yixia.bean.map.MpPoiBean;
import com.yixia.mpsearch.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

/**
 * 映射当前poi信息
 * 
 *
 */
public class MapLocationItemHolder extends BaseHolder {
	private LinearLayout groupLayout;
	private TextView nameView;
	private TextView addressView;
	public View.OnClickListener clickListener;

	@Override
	protected void initView() {
		groupLayout = (LinearLayout) findViewById(R.id.search_item_group_layout);
		// Attaches the listener held at this moment; setClickListener re-attaches a later one and
		// skips null, keeping any existing handler.
		groupLayout.setOnClickListener(clickListener);
		nameView = (TextView) findViewById(R.id.search_map_name);
		addressView = (TextView) findViewById(R.id.search_map_des);
		
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		if (groupLayout != null && this.clickListener != null) {
			groupLayout.setOnClickListener(this.clickListener);
		}

	}

	@Override
	public void bindData(Object data) {
		showPoi((MpPoiBean) data);
	}

	public void showPoi(MpPoiBean bean) {
		if (bean != null) {
			groupLayout.setTag(bean);
			// Name and address each collapse when empty, so a place with a name but no address
			// shows only the name line. A null bean leaves the row and its tag from the previous
			// bind.
			if (StringUtils.isNotEmpty(bean.getName())) {
				nameView.setVisibility(View.VISIBLE);
				nameView.setText(bean.getName());
			} else {
				nameView.setVisibility(View.GONE);
			}
			if (StringUtils.isNotEmpty(bean.getAddress())) {
				addressView.setVisibility(View.VISIBLE);
				addressView.setText(bean.getAddress());
			} else {
				addressView.setVisibility(View.GONE);
			}
		}
	}

	public MapLocationItemHolder(View itemView) {
		super((ViewGroup) itemView, R.layout.mp_search_map_location_item_layout);

	}

}
