/*
 * Binds a feed list item that shows a TTFeedAd in place of a regular post, reusing the base
 * holder's header views for the ad's title, source and icon. bindFeed sizes the media area to a
 * 2:1 box taken from the screen's shorter side. It then branches on the ad's image mode, either
 * loading the first ad image into adImageView or mounting the ad's own view into playContainer.
 * setupAdContent registers the item views with the ad for clicks and sets up the creative button
 * for the ad's interaction type. For download ads, bindDownloadListener records the latest
 * listener per item view, so progress from listeners of earlier binds is ignored.
 */
package com.yixia.videoeditor.home.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.mpfeed.R;
import com.yixia.ui.image.MpScaleType;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.home.action.FeedApi;
import com.yixia.videoeditor.home.ui.BaseFeedFragment;
import com.yixia.videoeditor.home.ui.MEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FeedItemADHolder extends FeedItemBaseHolder {
    private FrameLayout playContainer;
    private MpImageView adImageView;
    private RelativeLayout adRootView;
    private Button creativeButton;
    private TextView titleView;
    /**
     * Maps the item root view to the download listener registered on its latest bind, and weak
     * keys let a dropped view be collected along with its entry. The only key ever used is this
     * holder's own itemView, so the map holds at most one entry.
     */
    private Map<ViewGroup, TTAppDownloadListener> downloadListeners = new WeakHashMap<>();

    @Override
    public void bindData(Object item) {
        // Throws ClassCastException if the adapter passes anything other than a FeedBean.
        bindFeed((FeedBean) item);
    }

    public FeedItemADHolder(View itemView) {
        // The base class inflates the ad layout resource, so every view looked up in initView must
        // exist in that layout.
        super((ViewGroup) itemView, R.layout.feed_item_ad_layout);
    }

    @Override
    protected void initView() {
        super.initView();
        playContainer = (FrameLayout) findViewById(R.id.feed_item_play);
        adImageView = (MpImageView) findViewById(R.id.iv_ad_small);
        adRootView = (RelativeLayout) findViewById(R.id.rl_view);
        creativeButton = itemView.findViewById(R.id.btn_listitem_creative);
        titleView = itemView.findViewById(R.id.tv_listitem_ad_title);
    }


    @Override
    public void setupHolder(MpImageView bg, BaseFeedFragment fragment, FeedApi api, int position, MEditText.OnDispatchTouchListener listener) {
        super.setupHolder(bg, fragment, api, position, listener);
    }


    @Override
    public void bindFeed(FeedBean feedItem) {
        super.bindFeed(feedItem);
        // A null item leaves the views as they were set by the previous bind.
        if (feedItem != null) {
            TTFeedAd ad = feedItem.getFeedAd();
            ViewGroup.LayoutParams lp = playContainer.getLayoutParams();
            int maxWidth = DeviceUtils.getScreenWidth(getContext());
            int maxHeight = DeviceUtils.getScreenHeight(getContext());

            // Uses the shorter screen side as the width so the box fits in either orientation,
            // then halves it for the height: a 1080x1920 screen gives 1080x540, and a 1920x1080
            // screen also gives 1080x540.
            if (maxWidth > maxHeight) {
                maxWidth = maxHeight;
            }
            maxHeight = maxWidth / 2;
            lp.width = maxWidth;
            lp.height = maxHeight;
            // The params object was changed in place rather than set again, so requestLayout is
            // needed for the new size to take effect.
            playContainer.requestLayout();

            ViewGroup.LayoutParams adLayoutParams = adImageView.getLayoutParams();
            adLayoutParams.height = maxHeight;
            adLayoutParams.width = maxWidth;
            adImageView.setLayoutParams(adLayoutParams);

            adLayoutParams = adRootView.getLayoutParams();
            adLayoutParams.height = maxHeight;
            adLayoutParams.width = maxWidth;
            adRootView.setLayoutParams(adLayoutParams);

            adImageView.setExtraScaleType(MpScaleType.EXTRA_SCALETYPE_FIT_X_START);
            Log.d("feed_ad", "---->" + ad.getImageMode());
            // Modes 2 and 3 need a non-empty image list and a valid first image; otherwise the
            // image view is made visible but keeps whatever it showed before.
            if (ad.getImageMode() == 2) {
                // setupAdContent runs before the image load in each handled mode, so the click
                // registration and texts are set even when no image can be loaded.
                setupAdContent(ad);
                adImageView.setVisibility(View.VISIBLE);
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        Log.d("feed_ad", "small---->"+image.getImageUrl());
                        PhotoUtils.setImage(adImageView, PhotoUtils.getUri(image.getImageUrl()), maxWidth, maxHeight, 1);
                    }
                }
            } else if (ad.getImageMode() == 3) {
                setupAdContent(ad);
                adImageView.setVisibility(View.VISIBLE);
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        Log.d("feed_ad", "large---->"+image.getImageUrl());
                        PhotoUtils.setImage(adImageView, PhotoUtils.getUri(image.getImageUrl()), maxWidth, maxHeight, 1);
                    }
                }

            } else if (ad.getImageMode() == 4) {
                setupAdContent(ad);
                adImageView.setVisibility(View.VISIBLE);
                // Requires at least three images, but only the first one is drawn into the single
                // image view.
                if (ad.getImageList() != null && ad.getImageList().size() >= 3) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        PhotoUtils.setImage(adImageView, PhotoUtils.getUri(image.getImageUrl()), maxWidth, maxHeight, 1);
                    }
                }
            } else if (ad.getImageMode() == 5) {
                // The image view is hidden because this mode places the ad's own view in
                // playContainer below.
                adImageView.setVisibility(View.GONE);
                setupAdContent(ad);
                ad.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoLoad(TTFeedAd ad) {
                    }


                    @Override
                    public void onVideoError(int errorCode, int extraCode) {
                    }


                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ad) {
                    }


                    @Override
                    public void onVideoAdPaused(TTFeedAd ad) {
                    }


                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ad) {
                    }


                    @Override
                    public void onProgressUpdate(long current, long duration) {

                    }


                    @Override
                    public void onVideoAdComplete(TTFeedAd ad) {
                    }
                });
                if (playContainer != null) {
                    View videoView = ad.getAdView();
                    if (videoView != null) {
                        // An Android view can have only one parent, and addView throws if it
                        // already has one, so a view that is still attached is left where it is.
                        // Otherwise the container is cleared first, so only one ad view remains in
                        // it.
                        if (videoView.getParent() == null) {
                            playContainer.removeAllViews();
                            playContainer.addView(videoView);
                        }
                    }
                }
            } else if (ad.getImageMode() == 16) {

            }
        }
    }

    private void setupAdContent(TTFeedAd ad) {
        //可以被点击的view
        List<View> clickViews = new ArrayList<>();
        // The whole item root is passed as the container, playContainer as the clickable view and
        // creativeButton as the creative view.
        clickViews.add(playContainer);
        //触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(creativeButton);
        ad.registerViewForInteraction((ViewGroup) itemView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
            }


            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
            }


            @Override
            public void onAdShow(TTNativeAd ad) {
            }
        });

        viewHolder.userName.setText(ad.getTitle());
        titleView.setText(ad.getDescription());
        // Hides the comment UI and the more icon from the base layout, and clears the avatar's
        // click listener so that tapping it does nothing.
        viewHolder.commentLayout.setVisibility(View.GONE);
        viewHolder.commentBar.setVisibility(View.GONE);
        viewHolder.moreIcon.setVisibility(View.GONE);
        viewHolder.userIcon.setOnClickListener(null);
        // Falls back to a fixed label when the ad gives no source.
        adTitleView.setText(ad.getSource() == null ? "广告来源" : ad.getSource());
        TTImage icon = ad.getIcon();
        if (icon != null && icon.isValid()) {
            PhotoUtils.setImage(viewHolder.userIcon, icon.getImageUrl(), 2);
        }

        Button button = creativeButton;
        int interactionType = ad.getInteractionType();
        // Only type 4 gets the download flow, which binds progress text to the button. Types 2, 3
        // and 5 show fixed labels, and any other type hides the button.
        switch (interactionType) {
            case 4:
                // When the context is not an Activity, no Activity is handed to the ad.
                if (getContext() instanceof Activity) {
                    ad.setActivityForDownloadApp((Activity) getContext());
                }
                button.setVisibility(View.VISIBLE);
                bindDownloadListener(button, ad);
                showDownloadStatus(ad);
                break;
            case 2:
            case 3:
                button.setVisibility(View.VISIBLE);
                button.setText("查看详情");
                break;
            case 5:
                button.setVisibility(View.VISIBLE);
                button.setText("立即拨打");
                break;
            default:
                button.setVisibility(View.GONE);
        }

    }

    private void bindDownloadListener(final Button button, TTFeedAd ad) {
        TTAppDownloadListener listener = new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                // Each callback updates the button only if this listener is still the one stored
                // for the item view, because the same button is reused when the holder binds
                // another ad.
                if (isCurrentHolder())
                    button.setText("开始下载");
            }


            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (isCurrentHolder()) {
                    // Guards against division by zero when the total size is unknown. Otherwise
                    // long arithmetic gives a whole percentage: 2,500,000 of 10,000,000 bytes
                    // shows 25%.
                    if (totalBytes <= 0L) {
                        button.setText("0%");
                    } else {
                        button.setText(currBytes * 100 / totalBytes + "%");
                    }
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (isCurrentHolder()) {
                    if (totalBytes <= 0L) {
                        button.setText("0%");
                    } else {
                        // A paused download shows the same percentage, so the button keeps the
                        // last progress value.
                        button.setText(currBytes * 100 / totalBytes + "%");
                    }
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (isCurrentHolder())
                    button.setText("重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (isCurrentHolder())
                    button.setText("点击打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (isCurrentHolder())
                    button.setText("点击安装");
            }

            // 只更新仍绑定在当前itemView上的监听器
            private boolean isCurrentHolder() {
                // Compares by identity against the map entry for this holder's item view, so a
                // listener replaced by a later bind finds a different object and stays silent.
                return downloadListeners.get((ViewGroup) itemView) == this;
            }
        };

        ad.setDownloadListener(listener); // 注册下载监听器
        // Stored after registration, so from now on isCurrentHolder returns true for this new
        // listener and false for any earlier one.
        downloadListeners.put((ViewGroup) itemView, listener);
    }

    private void showDownloadStatus(TTFeedAd ad) {
        ad.getDownloadStatusController();
    }
}
