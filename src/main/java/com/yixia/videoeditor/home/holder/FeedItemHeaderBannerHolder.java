/*
 * Shows a swipeable image banner in a feed header and opens an entry's link when its page is
 * tapped. bindBanner keeps only the entries that have an image: it gives their image strings to
 * the XBanner and records each one's index in the original list in bannerIndexes. The click
 * listener set up in initView uses that mapping to find the tapped entry, opens its url in-app and
 * reports the click to DeliverStatistics. collapse and expand switch the header between a 1 px
 * height and a fixed 133 dp height.
 */
package com.yixia.videoeditor.home.holder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.discovery.DiscoveryBannerBean;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.mpfeed.R;
import com.yixia.utils.UrlOpener;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.video.videoeditor.view.xbanner.XBanner;
import com.yixia.video.videoeditor.view.xbanner.transformers.Transformer;

import java.util.ArrayList;
import java.util.List;

/**
 * FeedHeader - Banner
 */
public class FeedItemHeaderBannerHolder extends BaseHolder {

    public ViewGroup holderLayout;
    private BaseFragment fragment;

    public FeedItemHeaderBannerHolder(Context context, int layoutRes) {
        super(context, layoutRes);
    }

    @Override
    public void bindData(Object T) {
        bindBanner((DiscoveryBannerBean) T);
    }

    public void setFragment(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    // region UI
    private XBanner banner;

    @Override
    protected void initView() {
        holderLayout = (ViewGroup) findViewById(R.id.holder_layout);
        // bindBanner hands its data to the banner found here, so initView has to run before any
        // bind.
        banner = (XBanner) findViewById(R.id.xbanner);
        banner.setPageTransformer(Transformer.Default);
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, int position) {
                // The click position is mapped to its index in bannerBean.list. The click is ignored when
                // no bean is bound, when the position is past the end of the list, or when that
                // entry or its url is empty.
                int index = position >= 0 && position < bannerIndexes.size() ? bannerIndexes.get(position) : -1;
                if (bannerBean != null
                    && bannerBean.list != null
                    && index >= 0
                    && bannerBean.list.size() > index
                    && bannerBean.list.get(index) != null
                    && StringUtils.isNotEmpty(bannerBean.list.get(index).url)
                    ) {
                    // Banner taps always pass false, so they open the url with UrlOpener's in-app
                    // opener.
                    openUrl(bannerBean.list.get(index).url, false);

                    //埋点类
                    if (StringUtils.isNotEmpty(bannerBean.list.get(index).activity_name)) {
                        // The reported position is the banner page, not the list index; the two
                        // differ once an entry has been skipped. The label is activity_name when
                        // present, otherwise the url.
                        DeliverStatistics.getInstance().clickBanner(position, bannerBean.list.get(index).activity_name);
                    } else {
                        DeliverStatistics.getInstance().clickBanner(position, bannerBean.list.get(index).url);
                    }
                }
            }
        });
        banner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void bindItem(XBanner banner, Object model, View view, int position) {
                MpImageView mpImageView = view.findViewById(R.id.imageview);
                // The model is the image string that bindBanner stored. It is parsed as a Uri and
                // loaded at 375 x 120 dp, converted to pixels.
                PhotoUtils.setImage(mpImageView, Uri.parse((String) model), ConvertToUtils.dp2Px(375), ConvertToUtils.dp2Px(120), 0);
            }
        });
    }

    // endregion

    // region Banner

    private DiscoveryBannerBean bannerBean;
    /**
     * Runs parallel to the banner's pages: element i is the index in bannerBean.list of the entry
     * shown on page i.
     */
    private final List<Integer> bannerIndexes = new ArrayList<>();

    /**
     * Feed - 广告
     */
    public void bindBanner(DiscoveryBannerBean discoveryBannerBean) {
        bannerBean = discoveryBannerBean;
        // Cleared on every bind. If the new bean has no usable list, nothing is added back, so
        // every later tap maps to -1 and is ignored, while the banner keeps its old pages because
        // setData is skipped.
        bannerIndexes.clear();
        List<Object> bannerDatas = new ArrayList<>();
        if (bannerBean != null
            && bannerBean.list != null
            && bannerBean.list.size() > 0) {
            for (int index = 0; index < bannerBean.list.size(); index++) {
                // Null entries and entries without an image are skipped. For example, list [A with
                // image, B without, C with] gives pages [A.image, C.image] and bannerIndexes [0,
                // 2], so a tap on page 1 opens C.
                if (bannerBean.list.get(index) != null
                    && StringUtils.isNotEmpty(bannerBean.list.get(index).image)) {
                    bannerDatas.add(bannerBean.list.get(index).image);
                    bannerIndexes.add(index);
                }
            }
            banner.setData(R.layout.xbanner_item_image, bannerDatas, null);
        }
    }
    // endregion

    public void collapse() {
        if (holderLayout != null) {
            // Shrinks the header to 1 px instead of removing it; requestLayout applies the new
            // height.
            holderLayout.getLayoutParams().height = 1;
            holderLayout.requestLayout();
        }
    }

    public void expand() {
        if (holderLayout != null) {
            holderLayout.getLayoutParams().height = ConvertToUtils.dp2Px(133);
            holderLayout.requestLayout();
        }
    }

    // region Web跳转

    public void openUrl(String url, boolean openOuterUrl) {
        // Does nothing without a context; otherwise the flag picks UrlOpener's outer or inner
        // opener.
        if (getContext() != null) {
            if (openOuterUrl) {
                UrlOpener.openOuterUrl(getContext(), url);
            } else {
                UrlOpener.openInnerUrl(getContext(), url);
            }
        }
    }
    // endregion
}
