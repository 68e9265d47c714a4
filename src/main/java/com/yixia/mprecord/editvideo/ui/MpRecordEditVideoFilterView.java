/*
 * Builds the filter-picking panel: a horizontal list of filters grouped under a row of category
 * tabs, plus a full-screen container added to the hosting activity for a per-filter seek view. On
 * first use the filters come from a bundled JSON asset, which is then stored in the database, and
 * afterwards they come from the database. Each time the window gains focus, their preview bitmaps
 * are rendered on an IO thread and the matching list items are refreshed. Picking a new filter,
 * from the list or a tab, notifies the edit callback; picking the selected one again opens its
 * seek view. Tab taps scroll the list, and scrollTarget, scrollPending, targetIndex and
 * needsSelectScroll carry that work across FilterScrollListener callbacks until the target item is
 * highlighted.
 */
package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.prefs.ConfigHelper;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.FileUtil;
import com.yixia.mprecord.R;
import com.yixia.mprecord.db.FilterDao;
import com.yixia.mprecord.util.MediaConstants;
import com.yixia.mprecord.base.MpRecordBaseActivity;
import com.yixia.mprecord.bean.FilterCategory;
import com.yixia.mprecord.bean.MpRecordFilter;
import com.yixia.mprecord.record.manager.MpRecordMedia;
import com.yixia.video.videoeditor.uilibs.magicindicator.MagicIndicator;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MpRecordEditVideoFilterView extends MpRecordEditVideoBaseView   implements FilterSeekListener, FilterAdapter.FilterSelectListener {

    private RecyclerView filterList;
    private LinearLayoutManager layoutManager;

    private final int filterType = 1;

    private FilterDao filterDao;

    private List<MpRecordFilter> filters;
    private FilterAdapter adapter;
    /**
     * Id of the current filter; starts at 1, the id that onFilterSelected always re-applies
     * without opening a seek view.
     */
    private long selectedFilterId = 1;
    private FilterCategory selectedCategory;
    private FrameLayout container;
    private MagicIndicator indicator;
    private ArrayList<FilterCategory> categories;
    /**
     * One seek view per filter id, created on first use and reused afterwards.
     */
    private SparseArray<MpRecordEditFilterSeekView> seekViews = new SparseArray<>();

    public MpRecordEditVideoFilterView(Context context, EditCallback listener) {
        super(context, listener);
    }

    @Override
    public void initViews() {

        filterList = (RecyclerView) findChildView(R.id.rv_filter);
        indicator = (MagicIndicator) findChildView(R.id.tab_category);
        layoutManager = new LinearLayoutManager(context);

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        filterList.setLayoutManager(layoutManager);

        ((SimpleItemAnimator) filterList.getItemAnimator()).setSupportsChangeAnimations(false);

        // Drives the second half of tab-triggered scrolls; see FilterScrollListener.
        filterList.addOnScrollListener(new FilterScrollListener());

        // The seek-view container covers the whole activity content, which requires context to be
        // an MpRecordBaseActivity, or the cast below throws.
        container = new FrameLayout(context);

        ((MpRecordBaseActivity) context).addContentView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        categories = new ArrayList<>();


        // initCategories also builds the tab navigator, so indicator and categories must already
        // be set.
        initCategories();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mprecord_editvideo_filter_view;
    }

    @Override
    public void setData(String videoPath, MpRecordMedia mediaInfo) {


    }

    @Override
    public void bindData() {

        // getFilterFromLocal uses this DAO, so bindData must have run before the window first
        // gains focus.
        filterDao = new FilterDao(MpRecordFilter.class);




    }

    /**
     * On first run (stored filter_version below 1), it parses the asset list, sets each entry's
     * localPath to the app's Filter directory, saves the list in one transaction and sets the
     * version to 1. Later calls read everything from the database.
     */
    private void getFilterFromLocal(){

        int filterVersion = ConfigHelper.getInt("filter_version", 0);

        if (filterVersion < 1) {

            String jsonString = readAssetText(context, "mprecord_filter.json");

            filters = new Gson().fromJson(jsonString, new TypeToken<ArrayList<MpRecordFilter>>() {
            }.getType());

            String localPath = new File(FileUtil.getAppDir(context), "Filter").getAbsolutePath();

            // Guards against a null list, which Gson returns for empty text such as readAssetText
            // gives on a read error.
            if (filters != null) {
                for (MpRecordFilter filter : filters) {
                    filter.localPath = localPath;
                }
            }
            filterDao.insertWithTransaction(filters);
            ConfigHelper.putInt("filter_version", 1);
        } else {
            filters = filterDao.getAll(true);
        }
    }



    /**
     * Returns the asset's lines joined with no separators and trimmed; on a read error the partial
     * text is discarded and an empty string is returned. The reader is closed in every case.
     */
    public static String readAssetText(Context context, String assetPath) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader =
                    new BufferedReader(new InputStreamReader(am.open(assetPath)));

            String str;
            while ((str = bufferedReader.readLine()) != null) {
                sb.append(str);
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            sb.delete(0, sb.length());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
        }

        return sb.toString().trim();

    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Set when a different filter is chosen; the next seek view built while it is set has its
     * progress reset to 200, and showSeekView clears it.
     */
    private boolean pendingFilterChange = false;

    /**
     * Returns false only when the already selected filter is picked again, which opens its seek
     * view instead of notifying the callback. Id 1 is always sent to the callback, never opens a
     * seek view and leaves pendingFilterChange as it was.
     */
    @Override
    public boolean onFilterSelected(MpRecordFilter filter) {

        boolean b = true;
        if (filter._id == 1) {
            if (listener != null) {
                listener.onFilterSelected(filter);
            }

            selectedFilterId = filter._id;
            selectIndicatorItem(filter.categoryIndex);

        } else if (filter._id != selectedFilterId) {

            pendingFilterChange = true;
            if (listener != null) {
                listener.onFilterSelected(filter);
            }

            selectedFilterId = filter._id;

            selectIndicatorItem(filter.categoryIndex);

        } else {

            showSeekView(filter);

            selectedFilterId = filter._id;
            b = false;
        }
        return b;
    }

    @Override
    public void onItemMove(int from, int to) {
        // Moves the adapter highlight; equal positions leave it unchanged.
        if (from != to) {
            adapter.deselect(from);
            adapter.select(to);
        }
    }

    /**
     * Seek-view drags go straight to the callback; confirm and cancel do nothing here.
     */
    @Override
    public void onValueChanged(MpRecordFilter filter, float v) {

        listener.onFilterProgress(filter, v);
    }

    @Override
    public void onValueConfirmed(MpRecordFilter filter, float v) {

    }

    @Override
    public void onCancel() {

    }

    public void showSeekView(MpRecordFilter filter) {

        // Only one seek view is shown at a time.
        container.removeAllViews();

        container.addView(getSeekView(filter));
        // Cleared after getSeekView has read it, so reopening the same filter keeps its last
        // progress.
        pendingFilterChange = false;
    }

    public MpRecordEditFilterSeekView getSeekView(MpRecordFilter filter) {

        // The long id is narrowed to int for the SparseArray key.
        MpRecordEditFilterSeekView seekView = seekViews.get((int) filter._id);

        if (seekView == null) {
            seekView = new MpRecordEditFilterSeekView(context);
            seekView.setCallBack(this);
            seekViews.put((int) filter._id, seekView);

        }

        if (pendingFilterChange) {
            seekView.progress = 200;
        }
        seekView.setFilter(filter);
        seekView.setVisibility(VISIBLE);
        return seekView;
    }


    private void initCategories() {
        // Tab order follows insertion order. The number is the category's startIndex in the filter
        // list, and the first two entries are handled by name in the tab click handler.
        FilterCategory category = new FilterCategory("无", 0, false);
        categories.add(category);

        FilterCategory category2 = new FilterCategory("·", 0, false);
        categories.add(category2);


        FilterCategory category3 = new FilterCategory("人物", 0, false);
        categories.add(category3);

        FilterCategory category4 = new FilterCategory("美食", 8, false);
        categories.add(category4);

        FilterCategory category1 = new FilterCategory("户外", 14, false);
        categories.add(category1);

        FilterCategory categor5 = new FilterCategory("胶片", 22, false);
        categories.add(categor5);

        FilterCategory category6 = new FilterCategory("街拍", 29, false);
        categories.add(category6);

        FilterCategory category7 = new FilterCategory("黑白", 35, false);
        categories.add(category7);

        // Must run after the list is filled, since the navigator adapter reads categories.
        initIndicator();

    }

    /**
     * Set when the target lies off screen: a coarse smoothScrollToPosition runs first, and the
     * next scroll-state change calls scrollToCategory again to align it.
     */
    private int scrollTarget;
    private boolean scrollPending;

    private void scrollToCategory(int categoryPosition) {
        // First and last visible adapter positions, taken from the attached children.
        int first = filterList.getChildLayoutPosition(filterList.getChildAt(0));
        int last = filterList.getChildLayoutPosition(filterList.getChildAt(filterList.getChildCount() - 1));
        if (categoryPosition < first) {
            filterList.smoothScrollToPosition(categoryPosition);
            scrollTarget = categoryPosition;
            scrollPending = true;
        } else if (categoryPosition <= last) {
            // A visible target is scrolled so its left edge sits 5 dp from the list's left. E.g.
            // first 10 and target 14 give child 4; with its left at 400 px and 5 dp = 15 px, dx =
            // 385.
            int pos = categoryPosition - first;
            if (pos >= 0 && pos < filterList.getChildCount()) {
                int left = filterList.getChildAt(pos).getLeft();
                int dx = left - DensityUtil.dp2px(5);
                if (dx != 0) {
                    filterList.smoothScrollBy(dx, 0);
                } else if (needsSelectScroll) {
                    needsSelectScroll = false;
                    onItemMove(adapter.selectedPosition, targetIndex);
                    adapter.selectedPosition = targetIndex;
                }
            }
        } else {
            filterList.smoothScrollToPosition(categoryPosition);
            scrollTarget = categoryPosition;
            scrollPending = true;
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        Log.i("zhangsan", "------>" + hasFocus);

        // Runs on every focus gain. It loads filters and creates the adapter only once, and
        // re-renders every filter thumbnail.
        if (hasFocus) {

            // Loaded on the first focus gain, so filterDao must exist by then.
            if (filters == null) {
                getFilterFromLocal();
            }

            if (adapter == null) {
                adapter = new FilterAdapter(context, filters, this);

                filterList.setAdapter(adapter);

            }


            Observable<MpRecordFilter> observable = Observable.create(new Observable.OnSubscribe<MpRecordFilter>() {
                @Override
                public void call(Subscriber<? super MpRecordFilter> subscriber) {
                    // Each filter is rendered by the native call into a new MediaConstants.SIZE
                    // square ARGB buffer, copied into a bitmap stored on the filter, and emitted.
                    for (MpRecordFilter filter1 : filters) {

                        byte[] frameBuffer = new byte[MediaConstants.SIZE * MediaConstants.SIZE * 4];
                        YXVideoEditInterface.getInstance().changeImageFilterToBuf(filter1.useName, filter1.localPath, 0, frameBuffer);
                        Bitmap bitmap = Bitmap.createBitmap(MediaConstants.SIZE, MediaConstants.SIZE, Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frameBuffer).position(0));
                        filter1.bitmap = bitmap;
                        subscriber.onNext(filter1);

                    }


                    subscriber.onCompleted();
                }
            });


            Subscriber<MpRecordFilter> subscriber = new Subscriber<MpRecordFilter>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(MpRecordFilter mpRecordFilter) {

                    // Adapter position is taken as id - 1, which relies on ids running from 1 in
                    // list order: id 5 refreshes position 4.
                    adapter.notifyItemChanged((int) mpRecordFilter._id - 1);

                }
            };
            // Rendering runs on an IO thread; item refreshes happen on the main thread.
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

        }

    }

    private void initIndicator() {

        indicator.setBackgroundColor(Color.parseColor("#FAFAFA"));

        CommonNavigator commonNavigator = new CommonNavigator(context);

        commonNavigator.setSmoothScroll(true);

        commonNavigator.setFollowTouch(false);

        // Tab count and titles come from categories; selected tabs are marked by title color.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return categories == null ? 0 : categories.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context, DensityUtil.dp2px(15));

                simplePagerTitleView.setText(categories.get(index).name);

                simplePagerTitleView.setNormalColor(Color.parseColor("#97979c"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#24242c"));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The second category's tab, matched by name, ignores taps.
                        if (!categories.get(index).name.equals("·")) {

                            // The first category's tab applies the first filter at once and moves
                            // the highlight to position index, which is 0 for this tab.
                            if (categories.get(index).name.equals("无")) {

                                if (listener != null) {
                                    listener.onFilterSelected(filters.get(0));
                                }
                                selectedFilterId = filters.get(0)._id;
                                selectedCategory = categories.get(index);
                                selectIndicatorItem(index);
                                onItemMove(adapter.selectedPosition, index);
                                adapter.selectedPosition = index;
                            } else {
                                // Other tabs target the filter after startIndex, or position 1
                                // when startIndex is 0; e.g. startIndex 8 gives targetIndex 9. The
                                // filter is applied now, while the list highlight moves only after
                                // the scroll to startIndex settles, through needsSelectScroll.
                                targetIndex = 1;

                                FilterCategory category = categories.get(index);
                                if (category.startIndex != 0) {
                                    targetIndex = category.startIndex + 1;
                                }
                                needsSelectScroll = true;
                                selectedCategory = category;

                                pendingFilterChange = true;

                                if (listener != null) {
                                    listener.onFilterSelected(filters.get(targetIndex));
                                }

                                // Updated at once so that tapping this filter in the list opens
                                // its seek view rather than re-sending it.
                                selectedFilterId = filters.get(targetIndex)._id;

                                scrollToCategory(category.startIndex);
                                selectIndicatorItem(index);
                            }

                        }

                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });


        indicator.setNavigator(commonNavigator);


    }

    /**
     * Highlights the tab at index directly on the indicator.
     */
    private void selectIndicatorItem(int index) {
        indicator.onPageSelected(index);
    }


    /**
     * Finishes tab-triggered scrolls. A pending coarse scroll is followed by an aligning call on
     * the next state change. Once the list is idle and the target's view holder is laid out, the
     * highlight moves to targetIndex; if the holder is not found, needsSelectScroll stays set for
     * a later idle state.
     */
    class FilterScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (scrollPending) {
                scrollPending = false;
                scrollToCategory(scrollTarget);
            }

            if (needsSelectScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                FilterAdapter.FilterViewHolder viewHolder = (FilterAdapter.FilterViewHolder) filterList.findViewHolderForAdapterPosition(targetIndex);
                if (viewHolder != null) {
                    needsSelectScroll = false;

                    onItemMove(adapter.selectedPosition, targetIndex);
                    adapter.selectedPosition = targetIndex;
                }
            }

        }



    }

    /**
     * Filter position a tab tap wants highlighted once scrolling ends; needsSelectScroll marks
     * that move as pending.
     */
    private int targetIndex = 0;
    private boolean needsSelectScroll = false;
}
