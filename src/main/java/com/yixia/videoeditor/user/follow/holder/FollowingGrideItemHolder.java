/*
 * Shows one media thumbnail in a grid of the following feed. A MediaFollowClickListener is
 * attached once in initView and re-pointed to the media on each bind.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.utils.PhotoUtils;
import com.yixia.bean.follow.FollowMediaBean;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.user.follow.click.MediaFollowClickListener;
import com.yixia.videoeditor.user.follow.page.FollowingListFragment;

public class FollowingGrideItemHolder extends BaseHolder {

    private MpImageView itemImage;
    private FollowingListFragment callback;
    private MediaFollowClickListener itemClickListener;

    public FollowingGrideItemHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.mpuser_following_grid_item);
    }

    /**
     * Must be called before bindMedia, because bindMedia hands the current callback to the
     * listener.
     */
    public void setCallback(FollowingListFragment fragment) {
        this.callback = fragment;
    }

    @Override
    protected void initView() {
        itemImage = (MpImageView) findViewById(R.id.item_img);
        // Created in initView rather than afterInitView, so the listener exists as soon as the
        // image view is found.
        itemClickListener = new MediaFollowClickListener();
        itemImage.setOnClickListener(itemClickListener);
    }

    /**
     * A null media leaves both the image and the listener target from the previous bind.
     */
    public void bindMedia(FollowMediaBean media) {
        if (media != null) {
            itemClickListener.bind(getContext(), media, callback);
            // Uses the grid-sized picture, falling back to "" when the media has no pics.
            PhotoUtils.setImage(itemImage, media.getPics() != null ? media.getPics().getGridPic() : "");
        }
    }

    @Override
    public void bindData(Object data) {
        bindMedia((FollowMediaBean) data);

    }
}
