/*
 * A RelativeLayout card that inflates its own layout on construction and shows one image with an
 * optional corner flag for a MapItemBean. bindItem switches on DATA_TYPE. Type 1 shows a plain
 * picture with the flag hidden, type 2 shows the "more" flag, and type 3 shows the video flag.
 * Each path loads pic_str as a Uri at the requested width and height. A null bean, or any other
 * type value, leaves the card showing whatever it was last bound with.
 */
package com.yixia.map.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.base.utils.PhotoUtils;
import com.yixia.map.bean.MapItemBean;
import com.yixia.mpsearch.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

/***
 * 搜索小卡片
 */
public class MapSmallItemView extends RelativeLayout {

    public MpImageView picView;

    public ImageView flagView;

    /**
     * Kept so initView, which every constructor calls, can get a LayoutInflater.
     */
    public Context context;

    public MapSmallItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MapSmallItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public MapSmallItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void initView() {
        // attachToRoot is true, so the inflated children are added under this layout and view is
        // this card itself; the lookups below therefore search its own children.
        View view = LayoutInflater.from(context).inflate(R.layout.mp_small_item_layout, this, true);
        picView = (MpImageView) view.findViewById(R.id.mp_search_small_item_pic_face);
        flagView = (ImageView) view.findViewById(R.id.mp_search_small_item_pic_falg);
    }

    public void bindItem(final MapItemBean mapItemBean, final int width, final int height) {
        if (mapItemBean != null) {
            // Values other than 1, 2 or 3 fall through without changing the image or the flag.
            switch (mapItemBean.DATA_TYPE) {
                case 1:
                    bindPicItem(mapItemBean, width, height);
                    break;
                case 2:
                    bindMoreItem(mapItemBean, width, height);
                    break;
                case 3:
                    bindVideoItem(mapItemBean, width, height);
                    break;
            }
        }
    }

    /**
     * 单则视频卡片
     */
    public void bindVideoItem(MapItemBean mapItemBean, int width, int height) {
        PhotoUtils.setImage(picView, Uri.parse(mapItemBean.pic_str), width, height);
        // Made visible explicitly because an earlier bindPicItem on the same card may have hidden
        // the flag.
        flagView.setVisibility(View.VISIBLE);
        flagView.setImageResource(R.drawable.mpuilibs_falg_video);
    }

    /**
     * 多则图片卡片
     */
    public void bindMoreItem(MapItemBean mapItemBean, int width, int height) {
        PhotoUtils.setImage(picView, Uri.parse(mapItemBean.pic_str), width, height);
        flagView.setVisibility(View.VISIBLE);
        flagView.setImageResource(R.drawable.mpuilibs_pic_more);
    }


    /**
     * 单则图片卡片
     */
    public void bindPicItem(MapItemBean mapItemBean, int width, int height) {
        PhotoUtils.setImage(picView, Uri.parse(mapItemBean.pic_str), width, height);
        // Hidden rather than left alone so a card previously bound to type 2 or 3 does not keep
        // its old flag icon.
        flagView.setVisibility(View.GONE);
    }
}
