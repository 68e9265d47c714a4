/*
 * Binds a MapSearchBean to a row of name, description and delete icon. Row and icon carry the bean
 * as their tag, so the listeners from setClickListeners read the bean from the tapped view. The
 * delete icon is visible only for cached entries.
 */
package com.yixia.search.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.utils.StringUtils;
import com.yixia.mpsearch.R;
import com.yixia.search.bean.MapSearchBean;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

/**
 * 映射地图布局,数据暂时添加到数据库中获取添加删除
 * 
 *
 */
public class MapHolder extends BaseHolder {
	private LinearLayout groupLayout;
	private TextView nameView;
	private TextView desView;
	private ImageView deleteView;
	public View.OnClickListener clickListener;
	private View.OnClickListener deleteClickListener;

	@Override
	protected void initView() {
		groupLayout = (LinearLayout) findViewById(R.id.search_item_group_layout);
		// Attaches whatever clickListener holds when the views are found; setClickListeners
		// attaches it again once it is supplied.
		groupLayout.setOnClickListener(clickListener);
		nameView = (TextView) findViewById(R.id.search_map_name);
		desView = (TextView) findViewById(R.id.search_map_des);
		deleteView = (ImageView) findViewById(R.id.mp_search_map_delet);
		
	}

	public void setClickListeners(View.OnClickListener clickListener,View.OnClickListener cleanClickListener) {
		this.clickListener = clickListener;
		this.deleteClickListener = cleanClickListener;
		// Views not yet found or null listeners are skipped, so passing null keeps any handler
		// already attached.
		if (groupLayout != null && this.clickListener != null) {
			groupLayout.setOnClickListener(this.clickListener);
		}
		if (deleteView != null && this.deleteClickListener != null) {
			deleteView.setOnClickListener(this.deleteClickListener);
		}

	}

	@Override
	public void bindData(Object data) {
		showMap((MapSearchBean) data);
	}

	public void showMap(MapSearchBean bean) {
		if (bean != null) {
			groupLayout.setTag(bean);
			deleteView.setTag(bean);
			if (bean.isCache) {
				deleteView.setVisibility(View.VISIBLE);
			} else {
				deleteView.setVisibility(View.GONE);
			}
			// Name and description each hide when empty, so a bean with only a name shows one line
			// and the description view collapses.
			if (StringUtils.isNotEmpty(bean.getMap_name())) {
				nameView.setVisibility(View.VISIBLE);
				nameView.setText(bean.getMap_name());
			} else {
				nameView.setVisibility(View.GONE);
			}
			if (StringUtils.isNotEmpty(bean.getMap_des())) {
				desView.setVisibility(View.VISIBLE);
				desView.setText(bean.getMap_des());
			} else {
				desView.setVisibility(View.GONE);
			}
		}
	}

	public MapHolder(View itemView) {
		super((ViewGroup) itemView, R.layout.mp_search_map_item_layout);

	}

}
