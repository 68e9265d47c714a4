package com.yixia.smallvideo.video.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.account.UserManager;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.CollectionEventBean;
import com.yixia.bean.feed.base.DataSynEvent;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FollowComment;
import com.yixia.bean.feed.base.RelationEventBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.PoUserFollow;
import com.yixia.bean.user.UserInfoEventBean;
import com.yixia.refresh_layout.SmartRefreshLayout;
import com.yixia.refresh_layout.api.RefreshLayout;
import com.yixia.refresh_layout.constant.RefreshState;
import com.yixia.refresh_layout.listener.OnLoadMoreListener;
import com.yixia.refresh_layout.listener.OnMultiPurposeListener;
import com.yixia.refresh_layout.listener.OnRefreshListener;
import com.yixia.smallvideo.R;
import com.yixia.smallvideo.video.adapter.SmallVideoAdapter;
import com.yixia.smallvideo.video.api.VideoApi;
import com.yixia.smallvideo.video.holder.SmallVideoItemBaseHolder;
import com.yixia.videoeditor.player.scroll.listener.ScrollListener;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.diff.SimpleDiffCallBack;
import com.yixia.videoeditor.player.player.PlayerManager;
import com.yixia.videoeditor.player.scroll.RecyclerScrollAccessor;
import com.yixia.videoeditor.player.scroll.calculator.ConditionalItemCalculatorCallback;
import com.yixia.videoeditor.player.scroll.calculator.DefaultSingleItemCalculatorCallback;
import com.yixia.videoeditor.player.scroll.calculator.ListViewItemActiveCalculator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The full-screen small-video list: one video per screen, swiped vertically, pulled down to
 * refresh and pulled up for the next page. The video that settles on screen plays; the one that
 * leaves stops. Subclasses fill dataList and load pages.
 */
public abstract class SmallVideoBaseFragment extends BaseFragment implements OnMultiPurposeListener {

    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected SmallVideoAdapter adapter;
    protected WrapperAdapter wrapperAdapter;
    protected List<BaseItemData> dataList = new ArrayList<>();
    protected int pageIndex = 1;
    protected int pageSize = 20;
    protected boolean hasMore = true;
    private int currentPosition = -1;

    /** When true, the video that settles on screen starts by itself. */
    abstract boolean usesAutoScroll();

    public abstract void loadPage(int page);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        refreshLayout = new SmartRefreshLayout(inflater.getContext());
        recyclerView = new RecyclerView(inflater.getContext());
        refreshLayout.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(refreshLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        final SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        adapter = new SmallVideoAdapter(recyclerView);
        adapter.setParams(this, true);
        wrapperAdapter = new WrapperAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        refreshLayout.setOnMultiPurposeListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snapped = snapHelper.findSnapView(rv.getLayoutManager());
                    if (snapped != null) {
                        activate(rv.getChildAdapterPosition(snapped));
                    }
                }
            }
        });
    }

    /**
     * Makes the item at position the current one: the previous one stops, this one plays.
     */
    private void activate(int position) {
        if (position < 0 || position >= adapter.listItemSize()) return;
        if (position != currentPosition && currentPosition >= 0 && currentPosition < adapter.listItemSize()) {
            ScrollListener old = adapter.getListItem(currentPosition);
            if (old != null) old.onItemDetached(null, currentPosition);
        }
        currentPosition = position;
        ScrollListener item = adapter.getListItem(position);
        if (item != null) {
            item.notifyPageChanged(position);
            if (usesAutoScroll()) item.onItemAttached(null, position);
        }
    }

    /**
     * Once the list has been laid out, the item at position becomes the current one.
     */
    protected void postUserEvent(final int position) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                activate(position);
            }
        });
    }

    /**
     * Plays the current item again when the page comes back.
     */
    protected void resumePlayer() {
        if (currentPosition >= 0) {
            postUserEvent(currentPosition);
        }
    }

    /** Before the first page arrives the list shows its loading footer. */
    protected void updateEmptyState(int page) {
        if (page == 1 && dataList.isEmpty()) {
            wrapperAdapter.setShowLoadMore(true);
        }
    }

    protected void onLoadError(Throwable e) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        Logger.e("SmallVideoBaseFragment", "load failed: " + e);
    }

    /**
     * After a page: later pages are shown here, and pulling up stays possible only while the
     * server has more.
     */
    protected void onLoadComplete(int nextPage, int page) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (page > 1) {
            wrapperAdapter.notifyChange(dataList);
        }
        wrapperAdapter.loadMoreEnd(false, hasMore);
        refreshLayout.setLoadMoreEnabled(hasMore);
    }

    /** A refresh keeps the video the page was opened with and loads the rest again. */
    @Override
    public void onRefresh(RefreshLayout layout) {
        if (dataList.size() > 1) {
            BaseItemData first = dataList.get(0);
            dataList.clear();
            dataList.add(first);
            wrapperAdapter.notifyChange(dataList);
        }
        pageIndex = 1;
        hasMore = true;
        loadPage(1);
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        if (hasMore) {
            loadPage(pageIndex);
        } else {
            layout.finishLoadMore();
        }
    }

    /** Pulling pauses the video; going back to rest lets it play again. */
    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        if (newState == RefreshState.PullDownToRefresh || newState == RefreshState.PullUpToLoad) {
            PlayerManager.getInstance().pause();
        } else if (newState == RefreshState.None && oldState != RefreshState.None) {
            resumePlayer();
        }
    }
}
