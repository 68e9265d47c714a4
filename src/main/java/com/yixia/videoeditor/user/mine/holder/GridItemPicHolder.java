/*
 * Renders one square cell of a three-column media grid and opens the media detail page on tap. The
 * cell shows the first metadata entry's cover, a marker for video or multi-item posts, and an
 * optional hot-weight marker. setOptions supplies the host fragment and flags and has to run
 * before a tap, since the click handler pushes pages through that fragment.
 */
package com.yixia.videoeditor.user.mine.holder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.CollectionUtils;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.MetaDataBean;
import com.yixia.bridge.ui.MainTabFragment;
import com.yixia.mpuser.R;
import com.yixia.router.MediaDetailFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

import java.util.List;

public class GridItemPicHolder extends BaseHolder{
    private MpImageView coverView;
    private ImageView videoFlagView;
    private BaseFragment fragment;
    private List<MetaDataBean> metaDataList;
    private boolean clickable;
    private boolean showHotWeight;
    private ImageView hotWeightView;
    private Context context;

    @Override public void bindData(Object object) {
        FeedBean feedBean = (FeedBean) object;
        bindFeed(feedBean);
    }

    public GridItemPicHolder(Context context, int layout) {
        super(context, layout);
        this.context = context;
    }

    @Override
    protected void initView() {
        coverView = (MpImageView) findViewById(R.id.img_cover);
        videoFlagView = (ImageView) findViewById(R.id.video_flag);
        hotWeightView = (ImageView) findViewById(R.id.mpuser_hot_weight);
    }

    /**
     * 设置所在页面、是否可点击、是否显示热度
     */
    public void setOptions(BaseFragment fragment, boolean clickable, boolean showHotWeight) {
        this.fragment = fragment;
        this.clickable = clickable;
        this.showHotWeight = showHotWeight;
    }


    public void bindFeed(final FeedBean feed) {
        if (feed != null) {
            // The cover comes from the first metadata entry's grid picture. Any missing link in
            // that chain gives an empty string, which is still passed to PhotoUtils.getUri.
            String coverurl = (feed.getMeta_data() != null
                    && feed.getMeta_data().size() > 0
                    && feed.getMeta_data().get(0) != null
                    && feed.getMeta_data().get(0).getPics() != null
                    && StringUtils.isNotEmpty(feed.getMeta_data().get(0).getPics().getGridPic()))
                    ? feed.getMeta_data().get(0).getPics().getGridPic() : "";
            metaDataList = feed.getMeta_data();

            // Only the first entry's type decides whether the video marker is shown.
            String type = metaDataList != null
                    && metaDataList.size() > 0
                    && metaDataList.get(0) != null
                    && StringUtils.isNotEmpty(metaDataList.get(0).getType())
                    ? metaDataList.get(0).getType() : "";

            // The cell is the screen width minus 2 dp, divided by 3, and its height equals its
            // width. On a 1080 px screen at density 3 that is (1080 - 6) / 3 = 358 px square.
            this.coverView.getLayoutParams().width = (DeviceUtils.getScreenWidth(context) - ConvertToUtils.dipToPX(getContext(), 2.0F)) / 3;
            this.coverView.getLayoutParams().height = coverView.getLayoutParams().width;
            this.coverView.requestLayout();
            PhotoUtils.setImage(coverView,
                    PhotoUtils.getUri(coverurl),
                    coverView.getLayoutParams().width,
                    coverView.getLayoutParams().width,
                    0);
            // Video wins: a video post with several entries still shows the video marker.
            // Otherwise more than one entry shows the multi-picture marker, and anything else
            // hides the marker. Every branch sets visibility, so a recycled cell never keeps an
            // old marker.
            if (type.equals("video")) {
                videoFlagView.setVisibility(View.VISIBLE);
                videoFlagView.setImageResource(R.drawable.mpuilibs_falg_video);
            } else if (CollectionUtils.size(metaDataList) > 1) {
                videoFlagView.setVisibility(View.VISIBLE);
                videoFlagView.setImageResource(R.drawable.mpuilibs_pic_more);
            } else {
                videoFlagView.setVisibility(View.GONE);
            }



            // Shown only when enabled and for a positive hot weight.
            if (showHotWeight && feed.getHot_weight() > 0) {
                hotWeightView.setVisibility(View.VISIBLE);
            } else {
                hotWeightView.setVisibility(View.GONE);
            }
        }
        // Each bind replaces the listener. The click reads the feed captured here and the adapter
        // position at the moment of the tap.
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The detail fragment comes from the router service. Its arguments carry the smid,
                // empty when missing, and the cell's current position.
                BaseFragment baseFragment = (BaseFragment) new YxRouter()
                        .createRouterService(context, MediaDetailFragmentRouter.class)
                        .startInfoFragment().getV4Fragment();
                Bundle args = new Bundle();
                args.putString("smid", StringUtils.isNotEmpty(feed.getSmid()) ? feed.getSmid() : "");
                args.putInt("position", getAdapterPosition());
                baseFragment.setArguments(args);

                // When the host fragment sits directly under MainTabFragment it pushes the page
                // itself; otherwise its parent fragment, cast to BaseFragment, does the push.
                if (fragment.getParentFragment() instanceof MainTabFragment) {
                    fragment.start(baseFragment);
                } else {
                    ((BaseFragment)fragment.getParentFragment()).start(baseFragment);
                }
            }
        });
    }
}
