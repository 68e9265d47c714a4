/*
 * A small discovery tile that inflates its own layout and is filled through bind. bind first picks
 * a bind method from FEED_DATA_TYPE, with unknown types taking the single-image path, and then
 * sets the hot marker from hot_weight. Unlike the large tile, every bind method here clears
 * picView and hides the flag when pic_str is empty. This way a reused tile never keeps an earlier
 * picture or icon.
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

public class DisCoverySmallItemView extends  RelativeLayout{

    public Context context;
    /**
     * Context is stored before initViews, which inflates the layout with it.
     */
    public DisCoverySmallItemView(Context context,AttributeSet attributeSet,int defStyle){
        super(context,attributeSet,defStyle);
        this.context = context;
        initViews();
    }
    public DisCoverySmallItemView(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
        this.context = context;
        initViews();
    }
    public DisCoverySmallItemView(Context context){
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

        // Inflating with attachToRoot true makes this view the parent, so the lookups find the
        // inflated children.
        View layout = LayoutInflater.from(context).inflate(R.layout.discovery_feed_small_item_layout,this,true);
        picView = (MpImageView)layout.findViewById(R.id.mp_feed_dis_small_item_pic_face);
        flagView = (ImageView)layout.findViewById(R.id.mp_feed_dis_small_item_pic_falg);
        hotWeightView = (ImageView)layout.findViewById(R.id.mp_feed_dis_small_item_hot_weight);
    }

    /**
     * data must not be null, because FEED_DATA_TYPE and hot_weight are read without a check. A
     * null FEED_DATA_TYPE would throw at the first equals.
     */
    public void bind(FeedDiscoveryItemBean data, int mTextItemWidth, int mTextItemHeight){
        if(data.FEED_DATA_TYPE.equals(FeedDataType.TYPE_IMAGE)){
            bindImage(data,mTextItemWidth,mTextItemHeight );

        }else if(data.FEED_DATA_TYPE.equals(FeedDataType.TYPE_IMAGES)){
            bindMoreImage(data,mTextItemWidth,mTextItemHeight );

        }else if(data.FEED_DATA_TYPE.equals(FeedDataType.TYPE_VIDEO)){
            bindVideoImage(data,mTextItemWidth,mTextItemHeight );

        }else{
            bindImage(data,mTextItemWidth,mTextItemHeight );
        }

        // The hot marker is set on every bind, for example shown for a hot_weight of 3 and hidden
        // for 0, so a reused tile is always reset.
        if(data.hot_weight > 0){
            hotWeightView.setVisibility(View.VISIBLE);
        }else{
            hotWeightView.setVisibility(View.GONE);
        }
    }

    public void bindImage(FeedDiscoveryItemBean data, int mTextItemWidth, int mTextItemHeight){

        // With an empty pic_str, the image is cleared and the flag is hidden so a reused view
        // shows nothing from earlier data.
        if (data != null && StringUtils.isNotEmpty(data.pic_str)) {
            PhotoUtils.setImage(picView, Uri.parse(data.pic_str), mTextItemWidth, mTextItemHeight, 0);
            flagView.setVisibility(View.GONE);
            Logger.e("devuser", "发现页设置图片数据 ---" +
                    "位置 = " + data.ALL_BEANS_POSTION + " url = " + data.pic_str);
        } else {
            picView.setImageURI((Uri) null);
            flagView.setVisibility(View.GONE);
        }
    }

    /**
     * The multi-image flag is shown only when a picture is set. With an empty pic_str, both the
     * picture and the flag are cleared.
     */
    public void bindMoreImage(FeedDiscoveryItemBean data, int mTextItemWidth, int mTextItemHeight){

        if (data != null && StringUtils.isNotEmpty(data.pic_str)) {
            PhotoUtils.setImage(picView, Uri.parse(data.pic_str), mTextItemWidth, mTextItemHeight, 0);
            flagView.setVisibility(View.VISIBLE);
            flagView.setImageResource(R.drawable.mpuilibs_pic_more);
            Logger.e("devuser", "发现页设置图片数据 ---" +
                    "位置 = " + data.ALL_BEANS_POSTION + " url = " + data.pic_str);
        } else {
            picView.setImageURI((Uri) null);
            flagView.setVisibility(View.GONE);
        }
    }

    /**
     * This follows the same pattern as bindMoreImage, using the video icon instead of the
     * multi-image one.
     */
    public void bindVideoImage(FeedDiscoveryItemBean data, int mTextItemWidth, int mTextItemHeight){

        if (data != null && StringUtils.isNotEmpty(data.pic_str)) {
            PhotoUtils.setImage(picView, Uri.parse(data.pic_str), mTextItemWidth, mTextItemHeight, 0);
            // Video items show the video icon over the cover.
            flagView.setVisibility(View.VISIBLE);
            flagView.setImageResource(R.drawable.mpuilibs_falg_video);
            Logger.e("devuser", "发现页设置图片数据 ---" +
                    "位置 = " + data.ALL_BEANS_POSTION + " url = " + data.pic_str);
        } else {
            picView.setImageURI((Uri) null);
            flagView.setVisibility(View.GONE);
        }
    }

}
