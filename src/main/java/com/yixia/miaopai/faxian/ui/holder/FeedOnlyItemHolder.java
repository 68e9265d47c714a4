/*
 * Binds up to three small discovery items into fixed slots and tracks how long the row is seen,
 * for statistics. Each slot view is sized once from GridSizes and tagged with its item bean. Each
 * bound slot gets its own DeliverRecord in cardView. A click calls SmallOnClick and then marks the
 * clicked slot's record. setVisiblePercent feeds deliverPics, which times how long the row stays
 * at least 50% visible and reports every record once visibility falls below 50.
 */
package com.yixia.miaopai.faxian.ui.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.DontObs;
import com.yixia.bridge.exposure.ExposureView;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.deliver.stats.DeliverConstants.ContentType;
import com.yixia.deliver.stats.DeliverConstants.Quality;
import com.yixia.deliver.stats.DeliverConstants.SendMode;
import com.yixia.deliver.stats.DeliverRecord;
import com.yixia.miaopai.faxian.ui.grid.GridSizes;
import com.yixia.miaopai.faxian.ui.uibean.FeedDataType;
import com.yixia.miaopai.faxian.ui.uibean.FeedDiscoveryHolderBean;
import com.yixia.miaopai.faxian.ui.uibean.FeedDiscoveryItemBean;
import com.yixia.miaopai.faxian.ui.view.DisCoverySmallItemView;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

import org.json.JSONException;

/**
 * 发现页三个小Item的 BaseHolder
 * 
 */
public class FeedOnlyItemHolder extends BaseHolder<FeedDiscoveryHolderBean> implements DontObs,ExposureView{

	public DisCoverySmallItemView disCoveryItemView1;
	public DisCoverySmallItemView disCoveryItemView2;
	public DisCoverySmallItemView disCoveryItemView3;
    
	int width = 0;
	int height = 0;
	public View.OnClickListener SmallOnClick;
	
	/**
	 * One record per slot: index 0 to 2 match itemview1 to itemview3. An entry stays null until
	 * its slot is bound with a non-null item, and is then reused and overwritten on later binds.
	 */
	DeliverRecord[] cardView;
	
	public FeedOnlyItemHolder(View itemView) {
		super((ViewGroup) itemView, R.layout.discovery_feed_only_layout);
	}
	
	
	@Override
	protected void initView() {
		disCoveryItemView1 = (DisCoverySmallItemView)findViewById(R.id.mp_feed_dis_itemview1);
		disCoveryItemView2 = (DisCoverySmallItemView)findViewById(R.id.mp_feed_dis_itemview2);
		disCoveryItemView3 = (DisCoverySmallItemView)findViewById(R.id.mp_feed_dis_itemview3);
		
		// The array is created here, so initView must run before bindData, onClick or deliverPics
		// touch cardView.
		cardView = new DeliverRecord[3];
	}
	
	@Override
	public BaseHolder initDone() {
		disCoveryItemView1.setOnClickListener(onClickListener);
		disCoveryItemView2.setOnClickListener(onClickListener);
		disCoveryItemView3.setOnClickListener(onClickListener);
		
		return super.initDone();
	}
	
	@Override
	public void bindData(FeedDiscoveryHolderBean bean) {
		// Sizing runs until a non-zero width is obtained. Layout params change only when both
		// values are non-zero, and the same width and height are then passed to every bind.
		if (getContext() != null && width == 0) {

			width = GridSizes.getItemWidth(getContext());
			height = GridSizes.getGridItemWidth(getContext());
			if (width != 0 && height != 0) {
				disCoveryItemView1.getLayoutParams().width = width;
				disCoveryItemView1.getLayoutParams().height = height;
				
				disCoveryItemView2.getLayoutParams().width = width;
				disCoveryItemView2.getLayoutParams().height = height;
				
				disCoveryItemView3.getLayoutParams().width = width;
				disCoveryItemView3.getLayoutParams().height = height;
			}

		}
		
		// If the bean or an item is null, that slot keeps its previous tag, content and record
		// values.
		if (bean != null && bean.feedDiscoveryItemBean1 != null) {
			disCoveryItemView1.setTag(bean.feedDiscoveryItemBean1);
			disCoveryItemView1.bind(bean.feedDiscoveryItemBean1, width, height);
			setCardView(0, bean.feedDiscoveryItemBean1.smid,getMType(bean.feedDiscoveryItemBean1),bean.feedDiscoveryItemBean1.impression_id,bean.feedDiscoveryItemBean1.falg);
		}
		
		if (bean != null && bean.feedDiscoveryItemBean2 != null) {
			disCoveryItemView2.setTag(bean.feedDiscoveryItemBean2);
			disCoveryItemView2.bind(bean.feedDiscoveryItemBean2, width, height);
			setCardView(1, bean.feedDiscoveryItemBean2.smid,getMType(bean.feedDiscoveryItemBean2),bean.feedDiscoveryItemBean2.impression_id,bean.feedDiscoveryItemBean2.falg);
		}

		if (bean != null && bean.feedDiscoveryItemBean3 != null) {
			disCoveryItemView3.setTag(bean.feedDiscoveryItemBean3);
			disCoveryItemView3.bind(bean.feedDiscoveryItemBean3, width, height);
			setCardView(2, bean.feedDiscoveryItemBean3.smid,getMType(bean.feedDiscoveryItemBean3),bean.feedDiscoveryItemBean3.impression_id,bean.feedDiscoveryItemBean3.falg);
		}
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// SmallOnClick is called without a null check, so it must be assigned before any slot
			// can be clicked.
			SmallOnClick.onClick(v);

			// Only the clicked slot's record is marked as cover-clicked. A slot that has never
			// been bound has no record and is skipped.
			if (v.getId() == R.id.mp_feed_dis_itemview1) {
				if (cardView[0] != null) {
					cardView[0].setClickCover(SendMode.timing);
				}
			} else if (v.getId() == R.id.mp_feed_dis_itemview2) {
				if (cardView[1] != null) {
					cardView[1].setClickCover(SendMode.timing);
				}
			} else if (v.getId() == R.id.mp_feed_dis_itemview3) {
				if (cardView[2] != null) {
					cardView[2].setClickCover(SendMode.timing);
				}
			}

		}
	};
	
	/**
	 * Creates the slot's record on first use and then overwrites source, smid, mtype and
	 * impression id. An empty way leaves the record's flag as it was.
	 */
	private void setCardView(int index, String smid,int mtype,String ift,String way) {
		if (cardView[index] == null) {
			cardView[index] = new DeliverRecord();
		}
		cardView[index].setSource(ContentType.live);
		cardView[index].setSmid(smid);
		cardView[index].setMtype(mtype);
		cardView[index].setImpressionId(ift);
		if(StringUtils.isNotEmpty(way)){
			cardView[index].setFlag(way);
		}
	}
	
	private int getMType(FeedDiscoveryItemBean bean){
		// A video item maps to Quality.standard, and any other type, images included, maps to
		// Quality.high.
		return bean.FEED_DATA_TYPE.equals(FeedDataType.TYPE_VIDEO)? Quality.standard : Quality.high;
	}
	
	@Override
	public View getRectView() {
		// Only the first slot's view is returned as this holder's rect view.
		return disCoveryItemView1;
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public void setVisiblePercent(float percent) {
		deliverPics(percent);
	}
	
	/**
	 * 0 means no visible span is being timed. Otherwise it holds the time at which the row reached
	 * 50%.
	 */
	private long startCalculatorTime = 0;
	
	private void deliverPics(float percent) {
		// For example, percent 60 at t=1000 starts the span and percent 30 at t=4000 sets a 3000
		// ms duration on each non-null record and reports it. Reset to 0 so the next rise to 50
		// starts a new span.
		if (percent >= 50 && startCalculatorTime == 0) {
			startCalculatorTime = System.currentTimeMillis();
		} else if (startCalculatorTime > 0 && percent < 50) {
			try {
				long timeStamp = System.currentTimeMillis() - startCalculatorTime;
				for(int i = 0; i< cardView.length; i++){
					if (cardView[i] != null) {
						cardView[i].setViewDuration(timeStamp);
						Logger.e("faxian"," deliver!!");
						DeliverStatistics.getInstance().mediaView(cardView[i]);
					}
				}
				
				startCalculatorTime = 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	
}
