/*
 * Shows a ViewPager that fills the frame, with one page per model held in models. setData stores
 * the page layout and a copy of the models, then notifies the pager. Because getItemPosition
 * answers POSITION_NONE, every live page is torn down and rebuilt, so instantiateItem inflates the
 * layout again and hands each new view to the XBannerAdapter to fill. Taps go to the
 * OnItemClickListener with the model and position captured when that page was built. Until setData
 * runs, models is empty and no page is inflated.
 */
package com.yixia.video.videoeditor.view.xbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.video.videoeditor.view.xbanner.transformers.Transformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of swipeable pages, one per model. Each page is inflated from the layout given to
 * setData and filled by the XBannerAdapter; a tap reports the page's model and position.
 */
public class XBanner extends FrameLayout {
    private final ViewPager viewPager;
    /**
     * Own copy of the caller's models; later changes to the caller's list show only after the next
     * setData.
     */
    private final List<Object> models = new ArrayList<>();
    /**
     * Layout inflated for every page; only setData sets it, and it sets it together with the
     * models.
     */
    private int layoutResId;
    private XBannerAdapter adapter;
    private OnItemClickListener onItemClickListener;

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return models.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Inflated without attaching so the explicit addView below is the single attach;
                // the returned view is also the page key that isViewFromObject compares by
                // identity.
                View view = LayoutInflater.from(container.getContext()).inflate(layoutResId, container, false);
                final Object model = models.get(position);
                // With no adapter set, the page stays as inflated; a later setmAdapter call
                // reaches only pages built after it.
                if (adapter != null) {
                    adapter.bindItem(XBanner.this, model, view, position);
                }
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(XBanner.this, model, position);
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
    }

    public interface XBannerAdapter {
        void bindItem(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, int position);
    }

    public void setmAdapter(XBannerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setPageTransformer(Transformer transformer) {
        // Default is the ViewPager's own slide, so no transformer is installed.
        viewPager.setPageTransformer(false, null);
    }

    /**
     * Replaces the pages. The tips are not shown by this banner.
     */
    public void setData(int layoutResId, List<?> models, List<String> tips) {
        this.layoutResId = layoutResId;
        this.models.clear();
        if (models != null) {
            this.models.addAll(models);
        }
        viewPager.getAdapter().notifyDataSetChanged();
    }
}
