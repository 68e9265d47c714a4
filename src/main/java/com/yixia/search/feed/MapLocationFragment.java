/*
 * Finds the device location, loads points of interest for it in batches into a paged list, and
 * opens the map topic screen for the place tapped. onViewCreated wires the RecyclerView with a
 * MapLocationAdapter inside a WrapperAdapter that has a load-more footer, then calls loadLocation.
 * On the first location fix, a PoiLoader is made from it and kept in searchRequest. Each loadPois
 * batch, whether from the first load or from loadMore, is appended to poiList and the whole list
 * is pushed to the adapter. A tapped place is saved through MapSearchDao before navigating, and
 * MapSearchFragment's history reads those rows back.
 */
package com.yixia.search.feed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yixia.base.utils.Logger;
import com.yixia.bean.map.LocationBean2;
import com.yixia.bean.map.MpPoiBean;
import com.yixia.bridge.location.LocationCallback;
import com.yixia.bridge.location.LocationService;
import com.yixia.bridge.location.PoiLoader;
import com.yixia.db.search.MapSearchDao;
import com.yixia.map.ui.MapTopicFragment;
import com.yixia.miaopai.location.MPLocationManager;
import com.yixia.mpsearch.R;
import com.yixia.search.adapter.MapLocationAdapter;
import com.yixia.search.bean.MapSearchBean;
import com.yixia.video.videoeditor.ui.BaseTitleBarFragment;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.widget.load.LoadingOverlay;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class MapLocationFragment extends BaseTitleBarFragment {
    private LocationService locationManager;
    public PoiLoader searchRequest;
    private LoadingOverlay loadHelper;
    /**
     * Grows with every batch and is never cleared here, and refreshList hands the full list to the
     * adapter each time.
     */
    private List<MpPoiBean> poiList;
    private RecyclerView recyclerView;
    private MapLocationAdapter locationAdapter;
    private WrapperAdapter wrapperAdapter;
    public ImageView backButton;
    public View.OnClickListener itemClickListener;

    public MapLocationFragment() {
        this.poiList = new ArrayList();
        this.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows carry their MpPoiBean as the view tag, and taps on views with any other tag
                // are ignored.
                if(view.getTag() != null && view.getTag() instanceof MpPoiBean) {
                    MpPoiBean poi = (MpPoiBean)view.getTag();
                    // The place is copied into a new MapSearchBean stamped with the current time
                    // through setOridebytime. isCache is true only for the insert and is reset
                    // afterwards.
                    MapSearchDao dao = new MapSearchDao(MapSearchBean.class);
                    MapSearchBean bean = new MapSearchBean();
                    bean.setLng(poi.getLongitude());
                    bean.setLat(poi.getLatitude());
                    bean.setMap_name(poi.getName());
                    bean.isCache = true;
                    bean.setOridebytime(System.currentTimeMillis());
                    dao.insert(bean);
                    Logger.e("jdoe", "地点添加进入数据库");
                    bean.isCache = false;
                    // The topic screen reads lat, lng and title as strings from its arguments,
                    // taken here from the POI rather than from the saved bean.
                    MapTopicFragment fragment = new MapTopicFragment();
                    Bundle b = new Bundle();
                    b.putString("lat", poi.getLatitude());
                    b.putString("lng", poi.getLongitude());
                    b.putString("title", poi.getName());
                    fragment.setArguments(b);
                    MapLocationFragment.this.start(fragment);
                }

            }
        };
        // Resolved once per fragment instance, and both loadLocation and onLocated go through it.
        this.locationManager = MPLocationManager.get();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mp_search_result_fragment_layout;
    }

    @Override
    protected int getTitleBarId() {
        return R.layout.mp_map_location_header_layout;
    }

    @Override
    protected boolean enableTitleScroll() {
        return false;
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.backButton = (ImageView)view.findViewById(R.id.mp_map_location_header_back);
        // Back pops this fragment, returning to the screen that started it.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MapLocationFragment.this.pop();
            }
        });
        ViewGroup rootView = (ViewGroup)view.findViewById(R.id.mp_search_hot_rootview);
        this.loadHelper = new LoadingOverlay(this.getActivity(), rootView);
        // Hidden at first; loadLocation shows it again right after setup.
        this.loadHelper.hideLoading();
        this.loadHelper.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
            }
        });
        this.recyclerView = (RecyclerView)view.findViewById(R.id.mp_search_recycleview);
        // This local is the list's layout manager and shadows the locationManager field, which is
        // the location service.
        BaseLinearLayoutManager locationManager = new BaseLinearLayoutManager(this.getContext(), 1, false);
        this.recyclerView.setLayoutManager(locationManager);
        this.locationAdapter = new MapLocationAdapter();
        this.locationAdapter.setClickListener(this.itemClickListener);
        this.wrapperAdapter = new WrapperAdapter(this.locationAdapter);
        this.wrapperAdapter.needLoadMore(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);
        this.recyclerView.setAdapter(this.wrapperAdapter);
        this.wrapperAdapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                MapLocationFragment.this.loadMore();
            }
        });
        // Loading starts only once the views exist, so the overlay and adapter used by the
        // callbacks are already set.
        this.loadLocation();
    }

    public void loadLocation() {
        // The overlay stays up until the first batch arrives or fails, and loadMore never touches
        // it.
        this.loadHelper.showLoading();
        this.locationManager.startLocation(new LocationCallback() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onLocated(LocationBean2 location) {
                // Only the first fix creates the PoiLoader, and later fixes reuse the stored one.
                // loadMore calls loadPois on this same loader, so it relies on a fix having
                // arrived.
                if(MapLocationFragment.this.searchRequest == null) {
                    MapLocationFragment.this.searchRequest = MapLocationFragment.this.locationManager.startSearch(location);
                }

                MapLocationFragment.this.searchRequest.loadPois().subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        this.handleResults((List)o);
                    }

                    public void handleResults(List<MpPoiBean> list) {
                        MapLocationFragment.this.loadHelper.hideLoading();
                        if(list != null) {
                            // Any non-empty batch, even one of a single place, keeps load-more on
                            // so the next scroll to the end calls loadMore. An empty or null batch
                            // turns load-more off.
                            if(list.size() > 0) {
                                MapLocationFragment.this.wrapperAdapter.setShowLoadMore(true);
                                MapLocationFragment.this.wrapperAdapter.loadMoreEnd(true);
                            } else {
                                MapLocationFragment.this.wrapperAdapter.setShowLoadMore(false);
                                MapLocationFragment.this.wrapperAdapter.loadMoreEnd(false);
                            }

                            MapLocationFragment.this.poiList.addAll(list);
                            MapLocationFragment.this.refreshList();
                        } else {
                            MapLocationFragment.this.wrapperAdapter.setShowLoadMore(false);
                            MapLocationFragment.this.wrapperAdapter.loadMoreEnd(false);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed first batch only removes the overlay and leaves the load-more
                        // settings as they were.
                        MapLocationFragment.this.loadHelper.hideLoading();
                    }
                });
            }
        });
    }

    public void loadMore() {
        this.searchRequest.loadPois().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                this.handleResults((List)o);
            }

            // Handles results the same way as the first load, except that no loading overlay is
            // involved.
            public void handleResults(List<MpPoiBean> list) {
                if(list != null) {
                    if(list.size() > 0) {
                        MapLocationFragment.this.wrapperAdapter.setShowLoadMore(true);
                        MapLocationFragment.this.wrapperAdapter.loadMoreEnd(true);
                    } else {
                        MapLocationFragment.this.wrapperAdapter.setShowLoadMore(false);
                        MapLocationFragment.this.wrapperAdapter.loadMoreEnd(false);
                    }

                    MapLocationFragment.this.poiList.addAll(list);
                    MapLocationFragment.this.refreshList();
                } else {
                    MapLocationFragment.this.wrapperAdapter.setShowLoadMore(false);
                    MapLocationFragment.this.wrapperAdapter.loadMoreEnd(false);
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed page turns load-more off, which ends paging for this list.
                MapLocationFragment.this.wrapperAdapter.setShowLoadMore(false);
                MapLocationFragment.this.wrapperAdapter.loadMoreEnd(false);
            }
        });
    }

    public void refreshList() {
        // Guards calls that arrive before onViewCreated has built the adapter.
        if(this.wrapperAdapter != null) {
            this.wrapperAdapter.notifyChange(this.poiList);
        }

    }
}
