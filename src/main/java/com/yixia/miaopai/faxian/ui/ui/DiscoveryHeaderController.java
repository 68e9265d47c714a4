/*
 * Manages three optional header rows (recommend, money and banner) above a discovery list that is
 * backed by a WrapperAdapter. The constructor creates the three holders collapsed, registers each
 * as a header view and keeps the index that addHeaderView returns. loadAll sends three independent
 * DiscoveryApi requests, and each callback filters its response. It then either expands the holder
 * and binds the data at that header's index, or leaves the holder collapsed. Each load method
 * cancels its previous call of the same kind before it issues a new one.
 */
package com.yixia.miaopai.faxian.ui.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedHeadBean;
import com.yixia.bean.feed.base.FeedHeadBeanMode;
import com.yixia.bean.feed.discovery.DiscoveryBannerBean;
import com.yixia.bean.feed.discovery.DiscoveryMoneyBean;
import com.yixia.bean.feed.discovery.DiscoveryMoneyModeBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.miaopai.faxian.ui.api.DiscoveryApi;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.videoeditor.home.holder.FeedExtraKeys;
import com.yixia.videoeditor.home.holder.FeedItemHeaderBannerHolder;
import com.yixia.videoeditor.home.holder.FeedItemHeaderMoneyHolder;
import com.yixia.videoeditor.home.holder.FeedItemHeaderRecommendHolder;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryHeaderController {
    public Context context;
    public BaseFragment baseActivity;
    public DiscoveryApi dataSource;
    public WrapperAdapter adapter;
    public List<BaseItemData> items;
    public RecyclerView recyclerView;
    /**
     * Each field keeps the last call issued for its header, so the next load of that header can
     * cancel it.
     */
    private ApiCall2<List<FeedHeadBean>> recommendRequest;
    private ApiCall2<DiscoveryBannerBean> bannerRequest;
    private ApiCall2<DiscoveryMoneyBean> moneyRequest;

    public FeedItemHeaderRecommendHolder recommendHolder;
    public FeedItemHeaderMoneyHolder moneyHolder;
    public FeedItemHeaderBannerHolder bannerHolder;

    /**
     * pageSize is handed to recommendHolder once, in the constructor, and to every getBanners
     * request. Changing it later affects only the requests.
     */
    public int pageSize = 20;
    /**
     * Nothing in this class changes pageIndex, so each recommend request asks for page 1 unless
     * outside code sets it.
     */
    public int pageIndex = 1;

    /**
     * These are the indexes returned by addHeaderView. bindHeaderView must receive the same index
     * to reach the right holder.
     */
    public int recommendHeaderIndex = 0;
    public int bannerHeaderIndex = 0;
    public int moneyHeaderIndex = 0;

    public DiscoveryHeaderController(Context context, BaseFragment baseActivity, DiscoveryApi dataSource, RecyclerView recyclerView, WrapperAdapter adapter, List<BaseItemData> items) {
        this.context = context;
        this.baseActivity = baseActivity;
        this.dataSource = dataSource;
        this.adapter = adapter;
        this.items = items;
        this.recyclerView = recyclerView;
        // Each holder starts collapsed and is expanded only after its response has usable data.
        recommendHolder = new FeedItemHeaderRecommendHolder(context, R.layout.layout_feed_header_recommend);
        recommendHolder.setFragment(baseActivity);
        recommendHolder.setPageSize(pageSize);
        recommendHolder.collapse();
        recommendHeaderIndex = adapter.addHeaderView(recommendHolder);

        moneyHolder = new FeedItemHeaderMoneyHolder(context, R.layout.layout_feed_header_money);
        moneyHolder.setFragment(baseActivity);
        moneyHolder.collapse();
        moneyHeaderIndex = adapter.addHeaderView(moneyHolder);


        bannerHolder = new FeedItemHeaderBannerHolder(context, R.layout.layout_feed_header_banner);
        bannerHolder.setFragment(baseActivity);
        bannerHolder.collapse();
        bannerHeaderIndex = adapter.addHeaderView(bannerHolder);
    }

    /**
     * 滚动到顶部
     */
    public void scrollListToTop() {
        // An empty or null items list skips the scroll, even when headers are showing.
        if (recyclerView != null && recyclerView != null && items != null && items.size() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * 初始化数据
     */
    public void loadAll() {
        // The three requests run independently, so their responses can arrive and bind in any
        // order.
        loadRecommend();
        loadMoney();
        loadBanner();
    }

    /**
     * 加载推荐请求
     */
    public void loadRecommend() {
        try {
            // Cancelling before the field is overwritten keeps a reference to only the newest
            // recommend call.
            if (recommendRequest != null) {
                recommendRequest.cancel();
            }
            // If any dependency is null, no request is sent and the header keeps its current
            // state.
            if (context != null && dataSource != null && baseActivity != null && adapter != null && items != null) {
                recommendRequest = dataSource.getBanners(pageSize, pageIndex);
                recommendRequest.enqueue(new SimpleApiCall() {
                    @Override
                    public void onComplete(Object mode) throws Exception {
                        bindRecommend((List<FeedHeadBean>) mode);
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        super.onFailed(error);
                    }

                    public void bindRecommend(List<FeedHeadBean> dataList) throws Exception {
                        // A null or empty response leaves the recommend header unchanged. It is
                        // not collapsed, unlike the money and banner headers.
                        if (dataList != null && dataList.size() > 0) {
                            if (recommendHolder != null) {
                                try {
                                    // Only known head types survive the filter. If none remain,
                                    // nothing is bound and the header stays as it was.
                                    List<FeedHeadBean> _tempDataList = filterHeadBeans(dataList);

                                    if (_tempDataList != null && _tempDataList.size() > 0) {
                                        FeedHeadBeanMode mode = new FeedHeadBeanMode();
                                        mode.feedHeadBeans.addAll(_tempDataList);

                                        recommendHolder.expand();
                                        adapter.bindHeaderView(recommendHeaderIndex, mode);
                                        // After binding, the list jumps back to its first
                                        // position.
                                        scrollListToTop();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                });

            }
        } catch (Exception e) {
        }

    }

    /**
     * Keeps, in their original order, the beans whose type equals one of eight FeedExtraKeys
     * values. For example, types [topicKey, other, userKey] yield two beans. A bean with a null
     * type throws a NullPointerException, which bindRecommend's catch swallows, so nothing is
     * bound.
     */
    public List<FeedHeadBean> filterHeadBeans(List<FeedHeadBean> dataList) {
        List<FeedHeadBean> _tempDataList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            FeedHeadBean mode = dataList.get(i);
            if (mode.type.equals(FeedExtraKeys.hotTopicKey) || mode.type.equals(FeedExtraKeys.topicKey) || mode.type.equals(FeedExtraKeys.hotUserKey) || mode.type.equals(FeedExtraKeys.userKey) ||
                    mode.type.equals(FeedExtraKeys.locationKey) || mode.type.equals(FeedExtraKeys.outerUrlKey) || mode.type.equals(FeedExtraKeys.mediaInfoKey) || mode.type.equals(FeedExtraKeys.innerUrlKey)) {
                _tempDataList.add(mode);
            }
        }
        return _tempDataList;
    }

    /**
     * 加载money请求
     */
    public void loadMoney() {
        try {
            if (moneyRequest != null) {
                moneyRequest.cancel();
            }
            if (context != null && dataSource != null && baseActivity != null && adapter != null && items != null) {

                moneyRequest = dataSource.getLiveAward();
                moneyRequest.enqueue(new SimpleApiCall() {
                    @Override
                    public void onComplete(Object mode) throws Exception {
                        bindMoney((DiscoveryMoneyBean) mode);
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        super.onFailed(error);
                    }

                    public void bindMoney(DiscoveryMoneyBean dataList) throws Exception {
                        // Keeps entries whose amount is non-empty and parses to a nonzero float.
                        // For amounts "0", "1.5", "abc" and "", only "1.5" is kept. "0.00" parses
                        // to zero and is dropped, and "abc" fails to parse inside the per-entry
                        // catch, so later entries are still checked.
                        ArrayList<DiscoveryMoneyModeBean> midDataList = new ArrayList<DiscoveryMoneyModeBean>();
                        if (dataList != null && dataList.list != null) {
                            for (int i = 0; i < dataList.list.size(); i++) {
                                DiscoveryMoneyModeBean bean = dataList.list.get(i);
                                if (StringUtils.isNotEmpty(bean.amount)) {
                                    try {
                                        if (Float.parseFloat(bean.amount) != 0) {
                                            midDataList.add(bean);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }

                        // The filtered list replaces dataList.list before binding, so the holder
                        // receives only nonzero amounts. When nothing is left, the header
                        // collapses.
                        if (dataList != null && dataList.list != null && midDataList != null && midDataList.size() > 0 && moneyHolder != null) {
                            dataList.list = midDataList;
                            moneyHolder.expand();
                            adapter.bindHeaderView(moneyHeaderIndex, dataList);
                        } else {
                            moneyHolder.collapse();
                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * 加载精品请求
     */
    public void loadBanner() {
        try {
            if (bannerRequest != null) {
                bannerRequest.cancel();
            }
            if (context != null && dataSource != null && baseActivity != null && adapter != null && items != null) {

                // The banner list is bound as received, without filtering and without scrolling. A
                // null or empty list collapses the header.
                bannerRequest = dataSource.getBannerList();
                bannerRequest.enqueue(new SimpleApiCall() {
                    @Override
                    public void onComplete(Object mode) throws Exception {
                        bindBanner((DiscoveryBannerBean) mode);
                    }

                    public void bindBanner(DiscoveryBannerBean dataList) throws Exception {

                        if (dataList != null && dataList.list != null && dataList.list.size() > 0) {
                            if (bannerHolder != null) {
                                bannerHolder.expand();
                                adapter.bindHeaderView(bannerHeaderIndex, dataList);
                            }
                        } else {
                            if (bannerHolder != null) {
                                bannerHolder.collapse();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }


}
