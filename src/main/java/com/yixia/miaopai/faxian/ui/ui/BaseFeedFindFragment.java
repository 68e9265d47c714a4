/*
 * Provides a base fragment for a single-column feed list whose video items auto-play as the user
 * scrolls. onViewCreated builds the pieces in a fixed order: the API client, then the list and its
 * adapters, then the player manager, and finally the subclass content. initRecyclerView passes
 * homeService to the adapter, and initPlayer needs recyclerView and layoutManager. The shared
 * items list is the one data source: subclasses add to its head or end, and refreshItems pushes
 * the whole list to the adapter. Playback is retried when the page becomes visible, on the first
 * layout, when scrolling goes idle and after a dislike; it is released when the page is hidden or
 * an item is disliked.
 */
package com.yixia.miaopai.faxian.ui.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.CollectionUtils;
import com.yixia.base.utils.Logger;
import com.yixia.bean.feed.base.DataSynEvent;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FollowComment;
import com.yixia.bean.feed.base.FriendsCommentBean;
import com.yixia.bean.feed.base.FromUserBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bridge.record.HomeUpLoadBean;
import com.yixia.miaopai.faxian.ui.adapter.FeedFindAdapter;
import com.yixia.miaopai.faxian.ui.holder.FeedFindItemPlayHolder;
import com.yixia.miaopai.faxian.ui.playback.ContinuePlayManager;
import com.yixia.miaopai.faxian.ui.view.BlackRecyclerView;
import com.yixia.miaopai.faxian.ui.view.StartSnapHelper;
import com.yixia.mpfeed.R;
import com.yixia.videoeditor.home.action.FeedApi;
import com.yixia.videoeditor.notinterest.NotInterestDialog;
import com.yixia.videoeditor.player.scroll2.PlayerScrollManager;
import com.yixia.videoeditor.player.utils.PlayerController;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.video.videoeditor.uilibs.recyclerview.diff.SimpleDiffCallBack;

import java.util.ArrayList;
import java.util.List;

/****
 * 发现二级页fragment基类
 * 功能：封装发现二级页的通用部分，子页面可以添加独有的部分
 *
 * 封装内容：视频播放器；列表layout管理；列表数据填充
 */
public abstract class BaseFeedFindFragment extends BaseFragment implements NotInterestDialog.OnDislikeListener {

    protected BaseLinearLayoutManager layoutManager;
    protected FeedFindAdapter feedAdapter;
    protected WrapperAdapter wrapperAdapter;
    /*** 列表数据展示 */
    protected BlackRecyclerView recyclerView;
    protected ApiClient httpClient;
    protected FeedApi homeService;
    /**
     * Stays null until initPlayer runs, so every use checks it first.
     */
    private PlayerScrollManager playerManager;
    //所有数据
    public List<BaseItemData> items = new ArrayList<>();
    /**
     * Set only once an autoplay started from the global layout listener succeeds, so that listener
     * stops retrying after the first video plays.
     */
    private boolean hasAutoPlayed = false;
    /**
     * Holds the result of the last tryAutoPlay call; the layout listener skips its attempt while
     * this is true.
     */
    protected boolean isPlaying = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root view's layout_* attributes are not applied
        // from a container.
        return inflater.inflate(R.layout.layout_feed_find_back, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        //-----------------------------------------布局--------------------------
        //返回按钮功能
        initCloseButton(view);

        //-----------------------------------------数据--------------------------
        //net初始化
        initServices();
        //数据展示
        initRecyclerView(view);
        //播放器初始化
        initPlayer();

        // Runs last so that subclasses can rely on homeService, the adapters, layoutManager and
        // playerManager already existing.
        initContent(view, savedInstanceState);
    }

    private void initCloseButton(View view) {
        // The back button finishes the whole host activity rather than popping this fragment.
        ImageView closeButton = (ImageView) view.findViewById(R.id.feed_find_back_colse_iv);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                getActivity().finish();
            }
        });

    }


    //-----------------------------------------视频播放器相关---------------------------------------------
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (playerManager != null) {
            // Stops playback whenever the page leaves view; onSupportVisible starts it again.
            playerManager.release();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Autoplay is only tried once there is data; an empty list has nothing to play.
        if (items != null && items.size() > 0) {
            //页面可见主动尝试自动播放
            playVisibleItems();
        }
        if (playerManager != null) {
            playerManager.updateVisiblePercents(true);
        }

    }

    /***
     * 尝试自动播放可见区域内的视频
     *
     * 返回：是否命中一个能播放的视频
     */
    protected boolean playVisibleItems() {
        if (playerManager != null) {
            // The visible window, first to last adapter position, is handed to the player manager,
            // which picks what to play inside it; the result is kept in isPlaying.
            int first = layoutManager.findFirstVisibleItemPosition();

            int last = layoutManager.findLastVisibleItemPosition();
            isPlaying = playerManager.tryAutoPlay(first, last);
            return isPlaying;
        }
        return false;
    }


    /**
     * 子页面初始化自己的内容
     */
    public abstract void initContent(View view, @Nullable Bundle savedInstanceState);

    //-----------------------------------------网络相关---------------------------------------------
    private void initServices() {
        httpClient = ApiFactory.createClient();
        homeService = httpClient.create(FeedApi.class);
    }

    //-----------------------------------------列表布局相关---------------------------------------------
    private void initRecyclerView(View view) {
        recyclerView = (BlackRecyclerView) view.findViewById(R.id.mRecyclerview);
        // The header image, this fragment as the dislike listener, and the feed API are handed to
        // the adapter, so initServices must have run before this.
        MpImageView mHeaderView = (MpImageView) view.findViewById(R.id.feed_collection_icon_iv);
        feedAdapter = new FeedFindAdapter();
        feedAdapter.setDiffCallBack(new FeedDiffCallBack());
        feedAdapter.setCallbacks(mHeaderView, this, homeService);
        // The wrapper adds a load-more footer using the loading and load-end layouts; the footer
        // stays hidden until updateLoadMoreState or a subclass turns it on.
        wrapperAdapter = new WrapperAdapter(feedAdapter);
        wrapperAdapter.needLoadMore(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);
        wrapperAdapter.setShowLoadMore(false);
        layoutManager = new BaseLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrapperAdapter);
        StartSnapHelper startSnapHelper = new StartSnapHelper();
        startSnapHelper.attachToRecyclerView(recyclerView);
        // Reaching the footer calls the subclass's loadMore.
        wrapperAdapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                loadMore();
            }
        });

        // 实现自动播放第一个item
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass and the listener is never removed; the
                // flags keep it from retrying once a play has succeeded or while one is running.
                if (isVisibleFragment && !hasAutoPlayed && !isPlaying) {
                    playVisibleItems();
                    Logger.e("fragment feed play fist isSuc:" + isPlaying);
                    hasAutoPlayed = isPlaying;
                }
            }
        });
    }

    /**
     * Called from the footer's load-more callback.
     */
    public abstract void loadMore();

    /**
     * 添加数据到头部，不刷新UI
     */
    protected void addItemsAtHead(final List<? extends BaseItemData> newItems) {
        // Inserts newItems at index 0, keeping their order; the UI is not updated until
        // refreshItems is called.
        items.addAll(0, newItems);
    }

    /**
     * 基于当前状态添加数据到后面
     */
    protected void addItemsAtEnd(final List<? extends BaseItemData> newItems) {
        // Appends to the shared list without touching the UI; callers follow with refreshItems.
        items.addAll(newItems);
    }

    /***
     * 使用DiffUpdate更新
     */
    public void refreshItems() {
        if (wrapperAdapter != null) {
            // Passes the whole current list to the wrapper, which updates rows through the diff
            // callback set on feedAdapter.
            wrapperAdapter.notifyChange(items);
        }
    }

    /**
     * Same as refreshItems but private; used by onDislike after removing an item.
     */
    private void notifyDataChanged() {
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyChange(items);
        }
    }

    //-----------------------------------------UI相关---------------------------------------------
    protected void updateLoadMoreState() {
        // The footer is shown only for more than ten items, for example 11 shows it and 10 hides
        // it, and the load-end call is made in both cases.
        if (items != null && items.size() > 10) {
            wrapperAdapter.setShowLoadMore(true);
        } else {
            wrapperAdapter.setShowLoadMore(false);
        }
        wrapperAdapter.loadMoreEnd(true);
    }


    public boolean visibleHint = true;


    /**
     * Assumes every player handed over is a FeedFindItemPlayHolder and that items holds FeedBean
     * entries. Each time the active player changes, the bean at the holder's position is recorded
     * for continuous play; positions outside the list are ignored.
     */
    private PlayerScrollManager.PlayCallback playerCallback = new PlayerScrollManager.PlayCallback() {
        @Override
        public void onPlayerChanged(PlayerController player) {
            FeedFindItemPlayHolder holder = (FeedFindItemPlayHolder) player;
            int position = layoutManager.getPosition(holder.itemView);
            if (position >= 0 && position < CollectionUtils.size(items)) {
                //连播使用，每次更换item需要记录
                ContinuePlayManager.getInstance().addPlayData(0, (FeedBean) items.get(position));
            }
        }
    };

    /**
     * Vertical scroll distance is forwarded to the player manager. When scrolling comes to rest,
     * autoplay is retried for the new visible range if the page is visible and has data.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (playerManager != null) {
                playerManager.onScrolled(dy);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (isVisibleFragment) {
                    if (items != null && items.size() > 0) {
                        playVisibleItems();
                    }
                }
            }
        }
    };

    private void initPlayer() {
        // Needs recyclerView and layoutManager from initRecyclerView; the same manager is also
        // given to the list view and gets scroll events through scrollListener.
        playerManager = new PlayerScrollManager(recyclerView, layoutManager);
        playerManager.setCallback(playerCallback);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setPlayerScrollManager(playerManager);
    }

    /**
     * Two FeedBeans count as the same item only when their item type matches and the first key
     * from itemSameCompare is equal. HomeUpLoadBeans are compared by that key alone, and any other
     * pair falls back to the base comparison. areContentsTheSame always returns false, so every
     * matched item is reported as changed on each diff.
     */
    public static class FeedDiffCallBack extends SimpleDiffCallBack {

        /***
         * 主要检查两个FeedBean之间，两个类型的必要区别
         */
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            BaseItemData newItemData = getNewItemData(newItemPosition);
            BaseItemData oldItemData = getOldItemData(oldItemPosition);
            boolean areSame = false;

            if ((newItemData instanceof FeedBean) && (oldItemData instanceof FeedBean)) {
                FeedBean newBean = (FeedBean) newItemData;
                FeedBean oldBean = (FeedBean) oldItemData;
                if (newBean.getItemType() == oldBean.getItemType()) {
                    areSame = newBean.itemSameCompare()[0].equals(oldBean.itemSameCompare()[0]);
                }
            } else if ((newItemData instanceof HomeUpLoadBean) && (oldItemData instanceof HomeUpLoadBean)) {
                areSame = newItemData.itemSameCompare()[0].equals(oldItemData.itemSameCompare()[0]);
            } else {
                areSame = super.areItemsTheSame(oldItemPosition, newItemPosition);
            }
            return areSame;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return false;
        }
    }

    /**
     * Treats every entry as a FeedBean. For each entry whose smid matches the event, the liked
     * flag is stored as 1 or 0, and a visible play holder at that position is updated directly
     * without a list refresh.
     */
    protected void onDataSynced(DataSynEvent item) {

        if (item != null && recyclerView != null && items != null) {

            for (int i = 0; i < items.size(); i++) {

                FeedBean gBean = (FeedBean) items.get(i);// 获取index的位置的bean
                if (gBean != null && item.getSmid().equals(gBean.getSmid())) {
                    gBean.setLiked((item.isLiked() ? 1 : 0));
                    View view = recyclerView.getLayoutManager().findViewByPosition(i);
                    if (view != null) {

                        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);// 获取其viewholder
                        if (holder instanceof FeedFindItemPlayHolder) {
                            ((FeedFindItemPlayHolder) holder).setLiked(item.isLiked());
                        }

                    }
                }
            }
        }

    }


    /***
     * 添加一条评论到映射中,每个页面可能不同，所以暴露给各自页面处理
     */
    public void addCommentToFeed(FollowComment followComment, FeedBean data) {
        // Builds a friends-comment entry and its author from the event fields, then appends it to
        // the feed's friends-comment list, creating the list if it is null. Nothing happens when
        // data or its annotations are null.
        FriendsCommentBean friendsComment = new FriendsCommentBean();
        friendsComment.setCreated_at(followComment.created_at);
        friendsComment.setContent(followComment.content);
        friendsComment.setSuid(followComment.suid);
        friendsComment.setScmt_id(followComment.commentId);
        FromUserBean fromUserBean = new FromUserBean();
        fromUserBean.setSuid(followComment.suid);
        fromUserBean.setAvatar(followComment.avatar);
        fromUserBean.setNick(followComment.nick);
        fromUserBean.setV(followComment.v);
        friendsComment.setFrom_user(fromUserBean);

        if (data != null && data.getAnnotations() != null) {
            List<FriendsCommentBean> friends_comment = data.getAnnotations().getFriends_comment();
            if (friends_comment == null) {
                List<FriendsCommentBean> temp = new ArrayList<>();
                temp.add(friendsComment);
                data.getAnnotations().setFriends_comment(temp);
            } else {
                friends_comment.add(friendsComment);
            }
        }
    }


    /**
     * Removes every comment whose id matches the event, not just the first one.
     */
    public void removeCommentFromFeed(FollowComment followComment, FeedBean data) {

        if (data != null && data.getAnnotations() != null && data.getAnnotations()
                .getFriends_comment() != null) {
            List<FriendsCommentBean> mRemove = data.getAnnotations().getFriends_comment();
            for (int j = 0; j < mRemove.size(); j++) {
                FriendsCommentBean bean = mRemove.get(j);
                if (bean != null && bean.getScmt_id() != null && bean.getScmt_id().equals(followComment.commentId)) {
                    mRemove.remove(j);
                    // Steps back after a removal so the element that shifted into slot j is
                    // checked too; otherwise adjacent matches would be skipped.
                    j--;
                    int comments_count = data.getComments_count();
                    // Each removal lowers the comment count by one, never below zero; for example,
                    // a count of 1 with two matches ends at 0.
                    if (comments_count > 0) {
                        comments_count = comments_count - 1;
                        data.setComments_count(comments_count);
                    }
                }
            }
        }
    }


    /**
     * Releases the player, drops the item from the list and diffs the list. After 200 ms, the
     * holder now at that position has its shadow background cleared, and autoplay is retried if
     * the page is visible.
     */
    @Override
    public void onDislike(final int position) {

        // 释放当前播放器
        if (playerManager != null) {
            playerManager.release();
        }

        items.remove(position);
        notifyDataChanged();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // By this time the row at position is the item that moved up into the removed
                // slot; the cast assumes it is a play holder.
                FeedFindItemPlayHolder viewHolder = (FeedFindItemPlayHolder) recyclerView.findViewHolderForAdapterPosition(position);
                if (viewHolder != null && viewHolder.itemView != null) {
                    viewHolder.itemView.findViewById(R.id.find_shadow).setBackground(null);// 释放阴影
                }
                // 自动播放可见的视频
                if (isVisibleFragment) {
                    playVisibleItems();
                }
            }
        }, 200);
    }

    public void setLayoutType(int layoutType) {
        // Forwards to feedAdapter, so it can only be called after initRecyclerView.
        feedAdapter.setLayoutType(layoutType);
    }

    public void flingRecyclerView() {
        if (recyclerView != null) {
            // Starts a downward fling with a fixed velocity; nothing happens before the list
            // exists.
            recyclerView.fling(0, 1001);
        }
    }
}
