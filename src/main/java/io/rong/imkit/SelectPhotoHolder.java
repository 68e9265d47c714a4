/*
 * Holds one photo thumbnail in a recycler list and loads the image from a local file path. Callers
 * size the photo through chainable setters, which store the size and also resize iv_photo once
 * initView has found it. bindData loads the file at the stored width and height, which are 0 until
 * a setter is called.
 */
package io.rong.imkit;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.utils.PhotoUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class SelectPhotoHolder extends BaseHolder<ChatSelectPhotoUIDao> {


    public SelectPhotoHolder(View parent) {
        // The parent is cast to ViewGroup, so callers must pass a ViewGroup and not a plain View.
        super((ViewGroup) parent, R.layout.mpchat_item_select_photo);
    }

    private int photoWidth;
    private int photoHeight;

    public int getPhotoHeight() {
        return photoHeight;
    }

    public SelectPhotoHolder setPhotoHeight(int photoHeight) {
        this.photoHeight = photoHeight;
        // If the photo view has not been found yet, only the field is updated, and the new height
        // reaches the image load but not the view's layout params.
        if (iv_photo != null) {
            ViewGroup.LayoutParams params = iv_photo.getLayoutParams();
            params.height = photoHeight;
            iv_photo.setLayoutParams(params);
        }
        return this;
    }

    public int getPhotoWidth() {
        return photoWidth;
    }

    public SelectPhotoHolder setPhotoWidth(int photoWidth) {
        this.photoWidth = photoWidth;
        if (iv_photo != null) {
            ViewGroup.LayoutParams params = iv_photo.getLayoutParams();
            params.width = photoWidth;
            iv_photo.setLayoutParams(params);
        }
        return this;
    }

    private MpImageView iv_photo;

    @Override
    protected void initView() {
        iv_photo = (MpImageView) findViewById(R.id.iv_photo);
    }

    @Override
    public void bindData(ChatSelectPhotoUIDao data) {
        // The local path is turned into a file Uri and loaded at the size last set through the
        // setters.
        PhotoUtils.setImage(iv_photo, PhotoUtils.getFileUri(data.getPath())
                , photoWidth, photoHeight, 2);
    }
}
