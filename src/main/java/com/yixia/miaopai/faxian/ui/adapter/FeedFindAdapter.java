/*
 * Builds one holder class for every row, whatever the view type, and passes each new holder the
 * cover view, fragment, FeedApi and layout type the adapter holds at that moment. setCallbacks and
 * setLayoutType only change later holders, so they need to be called before rows are created.
 */
package com.yixia.miaopai.faxian.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.miaopai.faxian.ui.holder.FeedFindItemPlayHolder;
import com.yixia.miaopai.faxian.ui.ui.BaseFeedFindFragment;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.home.action.FeedApi;

public class FeedFindAdapter extends BaseAdapter {
    public String imageType = "image";
    public String videoType = "video";
    public String uploadType = "upload";
    private MpImageView imageView;
    private BaseFeedFindFragment uiCallback;
    private FeedApi feedApi;
    /**
     * Defaults to 1 until setLayoutType is called; it is passed as the fourth argument of
     * setViews.
     */
    private int layoutType = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * ViewType is ignored, so every row gets a FeedFindItemPlayHolder.
     */
    public BaseHolder<BaseItemData> createHolder(ViewGroup parent, int ViewType) {
        FeedFindItemPlayHolder holder = new FeedFindItemPlayHolder(parent);
        holder.setViews(imageView, uiCallback, feedApi, layoutType);
        return holder;
    }


    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Replaces all three dependencies together; holders created earlier keep the values they were
     * given.
     */
    public void setCallbacks(MpImageView coverView, BaseFeedFindFragment uiHelper, FeedApi feedApi) {
        imageView = coverView;
        uiCallback = uiHelper;
        this.feedApi = feedApi;
    }
    public void setLayoutType(int type) {
        layoutType = type;
    }

}
