/*
 * Shows points of interest near the device. It gets a location fix through MPLocationManager, asks
 * it for a PoiLoader for that fix and the current keyword, and subscribes to the loader. Each
 * non-empty batch is appended to poiList, which is shown through a PoiListAdapter wrapped in a
 * LoadMoreAdapter. Typing in the search box clears the list and schedules a search 500 ms after
 * the last change, and the refresh button clears the keyword and locates again. The search,
 * location and result paths share poiSearchTask, poiSubscription and poiList, so a new keyword
 * cancels the running subscription before the list is cleared.
 */
package com.yixia.mprecord.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.ui.BaseActivity;
import com.yixia.base.util.ListUtil;
import com.yixia.bean.map.LocationBean2;
import com.yixia.bean.map.MpPoiBean;
import com.yixia.bridge.location.LocationCallback;
import com.yixia.bridge.location.PoiLoader;
import com.yixia.fragmentmanager.KeyboardUtils;
import com.yixia.miaopai.location.MPLocationManager;
import com.yixia.mprecord.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.LoadMoreAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class PublishLocationActivity extends BaseActivity implements View.OnFocusChangeListener {
    /**
     * Holds every batch loaded for the current keyword. It is the one list handed to
     * loadMoreAdapter, so clearing it and calling setData empties the view.
     */
    private List<MpPoiBean> poiList = new ArrayList<>();
    private PoiListAdapter poiAdapter;
    private LoadMoreAdapter loadMoreAdapter;
    private RecyclerView recyclerView;
    private View noDataView;
    private View searchIcon;
    private EditText searchEdit;
    /**
     * Starts empty, so the first search after locating asks for results with no keyword.
     */
    private String keyword = "";

    /**
     * Last location fix. retrySearch reuses it and only locates again while it is still null.
     */
    private LocationBean2 location;
    /**
     * Loader for the current fix and keyword. showPoiResults subscribes to it, so it is replaced
     * before results for a new keyword are requested.
     */
    private PoiLoader poiSearchTask;
    private Subscription poiSubscription;
    private Handler handler = new Handler();
    /**
     * Debounced search step posted by search() and run through handler.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            retrySearch();
        }
    };

    /**
     * The caller gets this screen's result in onActivityResult under request code 233.
     */
    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PublishLocationActivity.class), 233);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mprecord_publish_location_content);
        initViews();
        loadLocation();
    }

    private void initViews() {
        poiAdapter = new PoiListAdapter(this);
        findView(R.id.refresh_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged, which runs search("") and clears the
                // list. A fresh location fix then restarts the search with an empty keyword.
                keyword = "";
                searchEdit.setText("");
                loadLocation();
            }
        });
        loadMoreAdapter = new LoadMoreAdapter(poiAdapter);
        recyclerView = (RecyclerView) findView(R.id.recycleview);
        noDataView = findView(R.id.mprecord_publish_location_nodata);
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(this));
        recyclerView.setAdapter(loadMoreAdapter);

        findView(R.id.mprecord_location_search).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the touch is not consumed and the click listener below still
                // runs after the keyboard is asked to show.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    KeyboardUtils.showSoftInput(searchEdit);
                }
                return false;
            }
        });
        searchIcon = findView(R.id.mprecord_location_search_iv);
        searchEdit = (EditText) findView(R.id.mprecord_location_search_ed);
        searchEdit.setOnFocusChangeListener(this);
        // 设置软键盘按钮的点击事件
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns false even for the search action, so the IME keeps its default handling.
                // afterTextChanged has already called search() with the same text, and the
                // debounce collapses both calls into one run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v.getText().toString());
                }
                return false;
            }
        });

        findView(R.id.mprecord_publish_location_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(searchEdit);
                finish();
            }
        });
        findView(R.id.mprecord_location_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.performClick();
            }
        });

        loadMoreAdapter.setLoadMoreEnabled(true);
        loadMoreAdapter.setFooterLayouts(R.layout.mpuilibs_loading_view_layout
                , R.layout.mpuilibs_loadend_view_layout);
        // Each load-more request subscribes again to the same poiSearchTask, and its results are
        // appended to what is already shown.
        loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                showPoiResults();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
    }

    /**
     * Empty text clears the list and schedules no new search. For non-empty text, typing "ab"
     * quickly posts a run for "a" and then replaces it with one for "ab", so only one search
     * starts, 500 ms after the last change.
     */
    private void search(String content) {
        keyword = content;
        // A page still in flight for the old keyword must not land in the cleared list.
        if (poiSubscription != null) {
            poiSubscription.unsubscribe();
        }
        if (!TextUtils.isEmpty(content)) {
            poiList.clear();
            loadMoreAdapter.setData(poiList);
            // 只保留最后一次输入触发的延迟搜索
            handler.removeCallbacks(searchRunnable);
            handler.postDelayed(searchRunnable, 500);
        } else {
            poiList.clear();
            loadMoreAdapter.setData(poiList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending debounced search so retrySearch cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void loadLocation() {
        // onLocated stores the fix and starts a search for the keyword current at that moment. A
        // failed fix leaves the list as it is.
        MPLocationManager.get().startLocation(new LocationCallback() {
            @Override
            public void onLocated(LocationBean2 l) {
                location = l;
                poiSearchTask = MPLocationManager.get().startSearch(l, keyword);
                showPoiResults();
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Runs after the debounce. Without a fix yet it falls back to locating, and that callback then
     * searches with the latest keyword.
     */
    private void retrySearch() {
        if (location != null) {
            poiSearchTask = MPLocationManager.get().startSearch(location, keyword);
            showPoiResults();
        } else {
            loadLocation();
        }
    }

    private void showPoiResults() {
        if (poiSearchTask != null) {
            // The raw Action1 receives an Object, so each emission is cast to a list of MpPoiBean.
            poiSubscription = poiSearchTask.loadPois().subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    handleResult((List<MpPoiBean>) o);
                }

                public void handleResult(List<MpPoiBean> items) {
                    // Results that arrive after finish() are dropped, so the views of a closing
                    // screen are not touched.
                    if (isFinishing()) {
                        return;
                    }
                    if (ListUtil.isNotEmpty(items)) {
                        noDataView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        poiList.addAll(items);
                        loadMoreAdapter.setData(poiList);
                        loadMoreAdapter.loadComplete(true, true);
                    } else {
                        // An empty batch that follows earlier results keeps those results on
                        // screen. The no-data view appears only when nothing has been loaded for
                        // this keyword.
                        if (ListUtil.isEmpty(poiList)) {
                            noDataView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        loadMoreAdapter.loadComplete(false, false);
                    }
                }
            });
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The search icon is hidden while the edit box has focus and shown again when it loses
        // focus.
        searchIcon.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
    }
}
