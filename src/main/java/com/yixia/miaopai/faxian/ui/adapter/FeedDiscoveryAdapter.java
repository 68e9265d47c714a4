/*
 * Maps each list item to a view type and builds the matching holder for it, handing that holder
 * the click listeners stored by setLister. getItemViewType takes the type from
 * FeedDiscoveryHolderBean.FEED_HOLDER_TYPE, gives 4 for FeedHeadBean and 0 for anything else.
 * onCreateViewHolder has dedicated holders only for types 1, 2 and 3. The listeners are copied
 * into each holder when it is created, so setLister has to run before the list first creates
 * holders; a later call does not reach holders that already exist.
 */
package com.yixia.miaopai.faxian.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.bean.DontObs;
import com.yixia.bean.feed.base.FeedHeadBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.miaopai.faxian.ui.holder.FeedLeftBigItemHolder;
import com.yixia.miaopai.faxian.ui.holder.FeedOnlyItemHolder;
import com.yixia.miaopai.faxian.ui.holder.FeedRightBigItemHolder;
import com.yixia.miaopai.faxian.ui.uibean.FeedDiscoveryHolderBean;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

/**
 * Adapter for the discovery list; the three listener fields are read only while holders are being
 * created.
 */
public class FeedDiscoveryAdapter extends BaseAdapter implements DontObs {
    private View.OnClickListener smallOnclik;
    private View.OnClickListener leftBightOnclick;
    private View.OnClickListener rightBigOnclick;

    /**
     * Stores the shared small-item listener plus the left-big and right-big listeners; any of them
     * may be null and is passed on unchecked.
     */
    public void setLister(
            View.OnClickListener smallOnclik, View.OnClickListener leftBightOnclick, View.OnClickListener rightBigOnclick) {
        this.smallOnclik = smallOnclik;
        this.leftBightOnclick = leftBightOnclick;
        this.rightBigOnclick = rightBigOnclick;
    }

    @Override
    public BaseHolder<BaseItemData> onCreateViewHolder(ViewGroup parent,int viewType) {
        BaseHolder holder;
        // Type 1 is the single small-item layout, 2 has the big item on the left and 3 has it on
        // the right; each holder gets the small listener plus at most its own big-item listener.
        if (viewType == 1) {
            holder = new FeedOnlyItemHolder(parent);
            ((FeedOnlyItemHolder) holder).SmallOnClick = smallOnclik;
            // In every branch the listener fields are assigned before initDone is called.
            holder.initDone();
        } else if (viewType == 2) {
            holder = new FeedLeftBigItemHolder(parent);
            ((FeedLeftBigItemHolder) holder).SmallOnClick = smallOnclik;
            ((FeedLeftBigItemHolder) holder).leftBightOnclick = leftBightOnclick;
            holder.initDone();
        } else if (viewType == 3) {
            holder = new FeedRightBigItemHolder(parent);
            ((FeedRightBigItemHolder) holder).SmallOnClick = smallOnclik;
            ((FeedRightBigItemHolder) holder).rightBigOnclick = rightBigOnclick;
            holder.initDone();
        } else {
            holder = new FeedOnlyItemHolder(parent);
            ((FeedOnlyItemHolder) holder).SmallOnClick = smallOnclik;
            holder.initDone();
        }
        return holder;
    }


    @Override
    public int getItemViewType(int position) {
        // instanceof is false for null, so a null item falls through to type 0.
        if (this.getItemData(position) instanceof FeedDiscoveryHolderBean) {
            FeedDiscoveryHolderBean discoveryHolderBean = (FeedDiscoveryHolderBean) getItemData(position);
            if (discoveryHolderBean != null) {
                return discoveryHolderBean.FEED_HOLDER_TYPE;
            }
        } else if (this.getItemData(position) instanceof FeedHeadBean) {
            FeedHeadBean feedHeadBean = (FeedHeadBean) getItemData(position);
            if (feedHeadBean != null) {
                return 4;
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }
}
