/*
 * RecyclerView adapter that creates a ChatRecommendUserHolder for every view type; storage and
 * notify come from BaseAdapter.
 */
package io.rong.imkit.recommend.adapter;

import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

import io.rong.imkit.recommend.holder.ChatRecommendUserHolder;

public class ChatRecommendUserAdapter extends BaseAdapter {
    @Override
    public BaseHolder<BaseItemData> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Casting through the raw BaseHolder type lets the holder be returned as
        // BaseHolder<BaseItemData>; the cast is unchecked.
        return (BaseHolder<BaseItemData>) (BaseHolder) new ChatRecommendUserHolder(parent);
    }
}
