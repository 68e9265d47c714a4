/*
 * A recycler adapter that draws ChatSelectPhotoUIDao items with SelectPhotoHolder, giving each new
 * holder the photo size and click listener stored beforehand. Other items fall back to the base
 * adapter's view type.
 */
package io.rong.imkit;

import android.util.Log;
import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class GridSelectMediaAdapter extends BaseAdapter {
    public BaseHolder.ItemOnClickListener itemOnClickListener;
    /**
     * The only view type onCreateViewHolder builds; for any other viewType it returns a null
     * holder.
     */
    private static final int TYPE_PHOTO = 0;
    private int photoHeight;
    private int photoWidth;

    public void setItemOnClickListener(BaseHolder.ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    public int getPhotoWidth() {
        return photoWidth;
    }

    /**
     * Each holder reads the size when it is created, so set it before the list is laid out;
     * holders built earlier keep the old value.
     */
    public void setPhotoWidth(int photoWidth) {
        this.photoWidth = photoWidth;
        Log.e("pop", "photoWidth==" + photoWidth);
    }

    public int getPhotoHeight() {
        return photoHeight;
    }

    public void setPhotoHeight(int photoHeight) {
        this.photoHeight = photoHeight;
        Log.e("pop", "photoHeight==" + photoHeight);
    }

    @Override
    public int getItemViewType(int position) {


        // The type is chosen by the item's class, not its position.
        if (getItemData(position) instanceof ChatSelectPhotoUIDao) {
            return TYPE_PHOTO;

        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public BaseHolder<BaseItemData> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder = null;
        switch (viewType) {
            case TYPE_PHOTO:
                // Each holder takes the adapter's current height, width and listener at creation.
                holder = new SelectPhotoHolder(parent);
                ((SelectPhotoHolder) holder).
                        setPhotoHeight(photoHeight).
                        setPhotoWidth(photoWidth).
                        needItemOnClick(itemOnClickListener);
                break;
        }
        return holder;
    }
}
