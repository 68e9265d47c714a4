/*
 * A large discovery tile that inflates its layout into itself and is filled through bind. bind
 * sets the hot marker from hot_weight, then picks one of three bind methods from FEED_DATA_TYPE.
 * Unknown types, including "like", take the single-image path. Each path loads pic_str into
 * picView at the requested size and sets the corner flag: hidden for single images, or the
 * multi-image or video icon. Only bindImage clears picView when pic_str is empty.
 */
package com.yixia.miaopai.faxian.ui.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.base.utils.Logger;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.miaopai.faxian.ui.uibean.FeedDataType;
import com.yixia.miaopai.faxian.ui.uibean.FeedDiscoveryItemBean;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

public class DisCoveryBigItemView extends RelativeLayout {
    public Context context;
    /**
     * Each constructor stores context before calling initViews, because initViews inflates the
     * layout with that context.
     */
    public DisCoveryBigItemView(Context context,AttributeSet attributeSet,int defStyle){
        super(context,attributeSet,defStyle);
        this.context = context;
        initViews();
    }
    public DisCoveryBigItemView(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
        this.context = context;
        initViews();
    }
    public DisCoveryBigItemView(Context context){
        super(context);
        this.context = context;
        initViews();
    }


    public MpImageView picView;
    public ImageView flagView;
    public ImageView hotWeightView;


    /**
     * init views
     */
    public void initViews(){
        // With attachToRoot set to true, inflate returns this view, so the lookups search the
        // children that were just inflated.
        View layout = LayoutInflater.from(context).inflate(R.layout.discovery_feed_big_item_layout,this,true);
        picView = (MpImageView) layout.findViewById(R.id.mp_feed_dis_big_item_pic_face);
        flagView = (ImageView)layout.findViewById(R.id.mp_feed_dis_big_item_video_falg);
        hotWeightView = (ImageView)layout.findViewById(R.id.mp_feed_dis_bit_item_hot_weight);
    }

    public void bind(FeedDiscoveryItemBean data, int mTextItemWidth, int mTextItemHeight){
        // data must not be null here, because bind reads its fields before the bind methods check
        // for null. The hot marker is set on every bind, so a reused tile does not keep an earlier
        // state.
        if(data.hot_weight > 0){
            hotWeightView.setVisibility(View.VISIBLE);
        }else{
            hotWeightView.setVisibility(View.GONE);
        }

        // FEED_DATA_TYPE defaults to "image". A null value would make this equals call throw.
        if(data.FEED_DATA_TYPE.equals(FeedDataType.TYPE_IMAGE)){
            bindImage(data,mTextItemWidth,mTextItemHeight );

        }else if(data.FEED_DATA_TYPE.equals(FeedDataType.TYPE_IMAGES)){
            bindMoreImage(data,mTextItemWidth,mTextItemHeight );

        }else if(data.FEED_DATA_TYPE.equals(FeedDataType.TYPE_VIDEO)){
            bindVideoImage(data,mTextItemWidth,mTextItemHeight );

        }else{
            bindImage(data,mTextItemWidth,mTextItemHeight );
        }
    }

    public void bindImage(FeedDiscoveryItemBean data, int mTextItemWidth, int mTextItemHeight){
        flagView.setVisibility(View.GONE);
        // With a null or empty pic_str, picView is cleared so a reused view shows nothing from
        // earlier data.
        if (data != null && StringUtils.isNotEmpty(data.pic_str)) {
            PhotoUtils.setImage(picView, Uri.parse(data.pic_str), mTextItemWidth, mTextItemHeight, 0);
            Logger.e("devuser", "发现页设置图片数据 ---" +
                    "位置 = " + data.ALL_BEANS_POSTION + " url = " + data.pic_str);
        } else {
            picView.setImageURI((Uri) null);
        }
    }

    /**
     * The flag is set before the picture. When pic_str is empty, picView keeps whatever it showed
     * before.
     */
    public void bindMoreImage(FeedDiscoveryItemBean data, int mTextItemWidth, int mTextItemHeight){
        flagView.setImageResource(R.drawable.mpuilibs_pic_more);
        flagView.setVisibility(View.VISIBLE);
        if (data != null && StringUtils.isNotEmpty(data.pic_str)) {
            PhotoUtils.setImage(picView, Uri.parse(data.pic_str), mTextItemWidth, mTextItemHeight, 0);
            Logger.e("devuser", "发现页设置图片数据 ---" +
                    "位置 = " + data.ALL_BEANS_POSTION + " url = " + data.pic_str);
        }
    }

    /**
     * This mirrors bindMoreImage with the video icon. An empty pic_str likewise leaves picView
     * unchanged.
     */
    public void bindVideoImage(FeedDiscoveryItemBean data, int mTextItemWidth, int mTextItemHeight){
        flagView.setVisibility(View.VISIBLE);
        flagView.setImageResource(R.drawable.mpuilibs_falg_video);
        if (data != null && StringUtils.isNotEmpty(data.pic_str)) {
            PhotoUtils.setImage(picView, Uri.parse(data.pic_str), mTextItemWidth, mTextItemHeight, 0);
            Logger.e("devuser", "发现页设置图片数据 ---" +
                    "位置 = " + data.ALL_BEANS_POSTION + " url = " + data.pic_str);
        }
    }

}
