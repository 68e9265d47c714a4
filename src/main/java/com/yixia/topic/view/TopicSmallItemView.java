/*
 * A relative layout that inflates a cover image, a corner flag and a hot marker into itself and
 * shows one feed item's grid picture. bindFeed sets the hot marker from the item's hot weight. It
 * loads a picture only when the first media entry has a non-null entry, a non-empty type and a
 * non-empty grid picture; otherwise the previous cover and flag stay. More than one entry takes
 * the gallery loader, and a single entry is matched by type, image or video. Each loader parses
 * the first entry's grid-picture string as a Uri and requests it at the caller's width and height.
 */
package com.yixia.topic.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.base.utils.CollectionUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.mpsearch.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

public class TopicSmallItemView extends RelativeLayout {

    public MpImageView picFace;    //封面
    public ImageView flagView;
    public ImageView hotWeightView;    //是否是热门

    /**
     * Stored before initViews in every constructor, because inflation reads this field.
     */
    public Context context;

    public TopicSmallItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TopicSmallItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TopicSmallItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void initViews() {
        // attachToRoot is true, so the returned view is this layout itself and the lookups search
        // its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.mp_small_item_layout,this,true);
        picFace = (MpImageView) view.findViewById(R.id.mp_search_small_item_pic_face);
        flagView = (ImageView) view.findViewById(R.id.mp_search_small_item_pic_falg);
        hotWeightView = (ImageView) view.findViewById(R.id.mp_search_small_item_hot_weight);
    }



    public void bindFeed(FeedBean bean, int itemWidth, int itemHeight) {
        if(bean != null){
            // The hot marker shows only for a positive weight; zero or less hides it. A null bean
            // leaves its visibility as it was.
            hotWeightView.setVisibility(bean.getHot_weight()>0? View.VISIBLE:View.GONE);
        }

        /**
         *  判断信息flow的媒体类型
         */
        if (bean != null && bean.getMeta_data() != null && bean.getMeta_data().size() > 0 && bean.getMeta_data().get(0) != null
                && StringUtils.isNotEmpty(bean.getMeta_data().get(0).getType())
                && bean.getMeta_data().get(0).getPics() != null
                && StringUtils.isNotEmpty(bean.getMeta_data().get(0).getPics().getGridPic())
                ) {
            // Multi-entry items use the gallery path whatever the first entry's type is, but still
            // show the first entry's picture.
            if (CollectionUtils.size(bean.getMeta_data()) > 1){//混排多图
                loadGallery(bean.getMeta_data().get(0).getPics().getGridPic(), itemWidth, itemHeight);
            }else if (bean.getMeta_data().get(0).getType().equals("image")) {
                loadImage(bean.getMeta_data().get(0).getPics().getGridPic(), itemWidth, itemHeight);
            } else if (bean.getMeta_data().get(0).getType().equals("video")) {
                loadVideo(bean.getMeta_data().get(0).getPics().getGridPic(), itemWidth, itemHeight);
            }
        }
    }


    public void loadImage(String url, int width, int height) {
        PhotoUtils.setImage(this.picFace, Uri.parse(url),
                width, height, 0);
        // Every loader sets the flag's visibility, so a reused view drops the badge from the
        // previous item.
        flagView.setVisibility(GONE);
    }

    public void loadGallery(String url, int width, int height) {
        PhotoUtils.setImage(this.picFace, Uri.parse(url),
                width, height, 0);
        flagView.setVisibility(VISIBLE);
        flagView.setImageResource(R.drawable.mpuilibs_pic_more);
    }

    public void loadVideo(String url, int width, int height) {
        PhotoUtils.setImage(this.picFace, Uri.parse(url),
                width, height, 0);
        flagView.setVisibility(VISIBLE);
        flagView.setImageResource(R.drawable.mpuilibs_falg_video);
    }

}
