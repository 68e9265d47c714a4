/*
 * Shows a MapBean's map image as a full-width picture. initView finds the image view, and
 * bindMapPic loads map_str as a URI sized to the screen width and the map_head_pic_height
 * dimension.
 */
package com.yixia.map.holder;

import android.net.Uri;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.map.bean.MapBean;
import com.yixia.mpsearch.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class MapLocationHolder extends BaseHolder {

    private MpImageView mapPicView;

    @Override
    public void bindData(Object data) {
        bindMapPic((MapBean) data);
    }

    @Override
    protected void initView() {
        mapPicView = (MpImageView) findViewById(R.id.mp_map_pic);
    }

    public void bindMapPic(MapBean bean) {
        if (mapPicView != null && bean != null) {
            if (mapPicView.getContext() != null) {
                // Nothing is loaded when the view or bean is null or the view has no context; the
                // height is read from resources in whole pixels.
                int height = mapPicView.getContext().getResources().getDimensionPixelOffset(R.dimen.map_head_pic_height);
                PhotoUtils.setImage(mapPicView, Uri.parse(bean.map_str), DeviceUtils.getScreenWidth(mapPicView.getContext()), height);
            }
        }
    }

    protected MapLocationHolder() {
        super(null);
    }
}
