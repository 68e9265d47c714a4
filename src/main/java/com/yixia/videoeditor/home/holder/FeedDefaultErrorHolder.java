/*
 * View holder for a failed or unknown feed item: it inflates a fixed error layout and ignores all
 * bound data.
 */
package com.yixia.videoeditor.home.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class FeedDefaultErrorHolder extends BaseHolder
{
	public FeedDefaultErrorHolder(View rootView)
	{
		// rootView must be a ViewGroup, or this cast throws.
		super((ViewGroup) rootView, R.layout.feed_item_default_error_layout);
	}

	@Override
	protected void initView()
	{

	}

	@Override
	public void bindData(Object data)
	{

	}
}
