/*
 * Adapts a RecyclerView and its LinearLayoutManager to ScrollAccessor, so the calculators can read
 * children, visible positions, view types and the header count without touching the widget. It
 * also keeps the backing data list. preloadAt clamps a data index into that list and passes the
 * first meta-data play URL of a feed item to the shared PreloadManager.
 */
package com.yixia.videoeditor.player.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.base.utils.Logger;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.MetaDataBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.videoeditor.player.preload.PreloadManager;
import com.yixia.videoeditor.player.utils.Utils;

import java.util.List;

/**
 * recyclerView 滑动实现,和ScrollAccessor 关联
 */
public class RecyclerScrollAccessor implements ScrollAccessor {

	private LinearLayoutManager layoutManager;

	private RecyclerView recyclerView;

	/**
	 * The data list without headers. Callers subtract getHeaderCount before passing a position to
	 * preloadAt. The reference given to the constructor is stored as is.
	 */
	private List<BaseItemData> items;

	public RecyclerScrollAccessor(LinearLayoutManager layoutManager, RecyclerView recyclerView,List<BaseItemData> items) {
		this.layoutManager = layoutManager;
		this.recyclerView = recyclerView;
		this.items = items;
	}

	@Override
	public View getChildAt(int children) {
		return layoutManager.getChildAt(children);
	}

	@Override
	public int indexOfChild(View view) {
		return recyclerView.indexOfChild(view);
	}

	@Override
	public int getChildCount() {
		return recyclerView.getChildCount();
	}


	@Override
	public int getLastVisiblePosition() {
		return layoutManager.findLastVisibleItemPosition();
	}

	@Override
	public int getFirstVisiblePosition() {
		return layoutManager.findFirstVisibleItemPosition();
	}

	@Override
	public void preloadAt(int targetPosition) {
		// There is nothing to preload in a null or empty list.
		if (items == null || items.size() == 0) {
			return;
		}
		Logger.e("PreloadManager"," targetPosition:"+targetPosition);
		List<BaseItemData> source = items;
		// Out-of-range positions are clamped rather than rejected. With 10 items, -1 becomes 0 and
		// 10 becomes 9, so a request at an edge preloads the edge item again. PreloadManager then
		// skips it as a duplicate.
		if(targetPosition < 0) {
			targetPosition = 0;
		}else if(targetPosition>=items.size()) {
			targetPosition = items.size() -1;
		}
		preloadFeed(source.get(targetPosition));

	}

	private void preloadFeed(BaseItemData item) {
		// Only FeedBean items whose first meta-data entry is non-null and has play URLs are
		// preloaded. That entry is cast to MetaDataBean, and Utils.getPlayUrl chooses the URL from
		// its list.
		if (item != null && item instanceof FeedBean) {
			//预加载
			if ((((FeedBean) item).getMeta_data() != null) && (((FeedBean) item).getMeta_data().size() > 0) && (((FeedBean) item).getMeta_data().get(0) != null) && (((MetaDataBean) ((FeedBean) item).getMeta_data().get(0)).getPlay_urls() != null)) {
				String preloadPlayUrl = Utils.getPlayUrl(((MetaDataBean) ((FeedBean) item).getMeta_data().get(0)).getPlay_urls());
				PreloadManager.getInstance().addPreloadUrl(preloadPlayUrl);
			}
		}
	}

	@Override
	public int getItemViewType(View view) {
		return layoutManager.getItemViewType(view);
	}

	@Override
	public int getHeaderCount() {
		// The count is 0 unless the adapter is a WrapperAdapter, which is the only adapter type
		// that reports headers here.
		if(recyclerView.getAdapter()!=null && recyclerView.getAdapter() instanceof WrapperAdapter){
			return ((WrapperAdapter)recyclerView.getAdapter()).getHeadersCount();
		}
		return 0;
	}
}
