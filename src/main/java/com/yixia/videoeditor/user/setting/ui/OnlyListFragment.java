/*
 * Inflates a list layout and keeps a type string, a position and an item list for it. Arguments,
 * when present, set position and type in onViewCreated, and reload swaps the type and empties the
 * list.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.mpuser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 只显示列表
 */
public class OnlyListFragment extends BaseFragment {

private List<BaseItemData> items = new ArrayList<>();
private String type;
private int position;

@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
	return inflater.inflate(R.layout.mpuser_only_list, container, false);
}

@Override public void onViewCreated(View view, Bundle bundle) {
	super.onViewCreated(view, bundle);
	if (getArguments() != null) {
		// When arguments exist, type becomes the argument value or "income", which overrides any
		// value given to setType before the view was created; without arguments both fields keep
		// their current values.
		position = getArguments().getInt("postion", 0);
		type = getArguments().getString("type", "income");
	}
}

public void setType(String type) {
	this.type = type;
}

/**
 * Shows the list of the given type again.
 */
public void reload(String type) {
	this.type = type;
	// Only the in-memory list is emptied; no view or adapter is told here.
	items.clear();
}
}
