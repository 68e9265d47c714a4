/*
 * Base fragment for a scrolling feed that auto-plays the video items currently on screen.
 * onViewCreated wires things up in a fixed order: API client, then the RecyclerView with
 * FeedListAdapter wrapped in WrapperAdapter, then pull-to-refresh, then the PlayerScrollManager,
 * and finally the subclass's onViewReady. Subclasses fetch data through loadMore and refreshData,
 * edit the shared itemList, and push it to the adapter with refreshAdapter. Autoplay is attempted
 * on global layout until the first play succeeds, on every scroll-idle, and whenever the fragment
 * becomes visible; playback is released when it becomes invisible or a refresh starts. Pending
 * uploads are shown as adapter headers and tracked in upLoadHolders.
 */
package com.yixia.videoeditor.home.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.utils.Logger;
import com.yixia.bean.feed.base.CollectionEventBean;
import com.yixia.bean.feed.base.DataSynEvent;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FeedNoLoginBean;
import com.yixia.bean.feed.base.FollowComment;
import com.yixia.bean.feed.base.FriendsCommentBean;
import com.yixia.bean.feed.base.FromUserBean;
import com.yixia.bean.feed.base.UpRefreshBean;
import com.yixia.bean.feed.home.HomeFeedBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bridge.record.HomeUpLoadBean;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.ui.BaseTitleBarFragment;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.ptr.MpPtrFrameLayout;
import com.yixia.video.videoeditor.uilibs.ptr.SimplePtrLoadCallBack;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;
import com.yixia.videoeditor.home.action.FeedApi;
import com.yixia.videoeditor.home.adapter.FeedListAdapter;
import com.yixia.videoeditor.home.holder.FeedItemPicHolder;
import com.yixia.videoeditor.home.holder.FeedItemPlayHolder;
import com.yixia.videoeditor.home.holder.FeedItemUpLoadHolder;
import com.yixia.videoeditor.notinterest.NotInterestDialog;
import com.yixia.videoeditor.player.scroll2.PlayerScrollManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the dislike callback and the touch listener for the root layout and comment edit
 * texts, so items and views can report back to the list.
 */
public abstract class BaseFeedFragment extends BaseTitleBarFragment implements NotInterestDialog.OnDislikeListener,
        MEditText.OnDispatchTouchListener, MRelativeLayout.OnRootTouchListener {

    /**
     * Assigned in initRecyclerView; null until onViewCreated has run.
     */
    public RecyclerView recyclerView;

    /**
     * Not assigned in this class, so the root-touch hookup in onViewCreated only happens if a
     * subclass sets it before that check.
     */
    public MRelativeLayout touchLayout;

    protected WrapperAdapter wrapperAdapter;
    protected BaseLinearLayoutManager layoutManager;
    protected FeedListAdapter feedAdapter;
    /**
     * Backing data for feedAdapter. Edits here show on screen only after refreshAdapter or
     * notifyAdapterChanged. Indexes exclude WrapperAdapter headers.
     */
    public List<BaseItemData> itemList = new ArrayList<>();

    protected PlayerScrollManager playerController;

    protected MpPtrFrameLayout ptrLayout;

    protected FeedApi feedService;
    protected ApiClient netClient;
    /**
     * Shared singleton obtained in initApi.
     */
    protected UpRefreshBean upRefreshBean;

    protected ApiCall2<HomeFeedBean> feedCallback;

    protected boolean firstPlayDone = false;// are the first play action is done?

    public boolean showFollowText;

    public int itemPosition;

    /**
     * Called by the WrapperAdapter load-more callback set in initRecyclerView.
     */
    public abstract void loadMore();

    /**
     * Called by the pull-to-refresh load callback after the player has been released.
     */
    public abstract void refreshData();

    public abstract int titleBarId();

    /**
     * Runs last in onViewCreated, after the list, refresh layout and player exist, so subclasses
     * can use all of them here.
     */
    public abstract void onViewReady(View view, @Nullable Bundle savedInstanceState);

    /**
     * Not invoked anywhere in this class.
     */
    public abstract void onScrollOffset(int dx, int dy);

    /**
     * Empty until initImageDownloadPath fills it during onViewCreated.
     */
    public String imageDownloadPath = "";

    /**
     * When true, the RecyclerView touch listener stops parent views from intercepting a gesture
     * that started on the list.
     */
    public boolean interceptTouch;

    @Override
    protected int getTitleBarId() {
        return titleBarId();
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

        // initApi must come first, because initRecyclerView hands feedService to the adapter.
        // initPlayer needs the recyclerView and layoutManager that initRecyclerView creates.
        initApi();
        initRecyclerView(view);

        initPtrLayout();
        initPlayer();

        initImageDownloadPath();

        onViewReady(view, savedInstanceState);

        // Root touch and edit-text dispatch listeners are registered only if the adapter reports
        // loading complete at this point and touchLayout has been set.
        if (feedAdapter.isLoadComplete() && touchLayout != null) {
            touchLayout.setIRootViewTouchListener(this);

            feedAdapter.setEditTextListener(this);

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_feed_main;
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();

        Log.e("FragmentFeedMain", "onSupportInvisible..");

        // Leaves fullscreen and frees the player whenever the page is hidden. lastOrientation is
        // reset to portrait so the next landscape rotation is treated as a fresh entry to
        // fullscreen.
        if (playerController != null) {
            lastOrientation = Configuration.ORIENTATION_PORTRAIT;
            playerController.exitFullscreen(getActivity());
            playerController.release();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        Log.e("FragmentFeedMain", "onSupportVisible..");

        // Autoplay is tried over the visible range first. If nothing starts there, playCurrent is
        // the fallback. An empty list skips both steps.
        if (itemList != null && itemList.size() > 0) {
            if (!playVisibleItems()) {

                if (playerController != null) {
                    playerController.playCurrent();
                }
            }
        }

        if (playerController != null) {
            playerController.updateVisiblePercents(true);
        }
    }

    /**
     * When true, playVisibleItems does nothing and returns false.
     */
    protected boolean playDisabled = false;

    /**
     * Result of the last autoplay attempt; the global layout listener keeps retrying while this is
     * false.
     */
    protected boolean playSucceeded = false;

    /**
     * Passes the first and last visible adapter positions to the player. Returns false when there
     * is no player or play is disabled.
     */
    protected boolean playVisibleItems() {
        boolean succeed = false;

        if (playerController != null && !playDisabled) {

            succeed = playerController.tryAutoPlay(layoutManager.findFirstVisibleItemPosition(),
                    layoutManager.findLastVisibleItemPosition());

            playSucceeded = succeed;
        }
        return succeed;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Also removed on window detach. Removing it here as well covers the case where detach
        // never ran.
        if (layoutListener != null && recyclerView != null) {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    private void initApi() {
        // create request entity
        netClient = ApiFactory.createClient();
        feedService = netClient.create(FeedApi.class);

        // Shared singleton instance used by subclasses for upward-refresh state.
        upRefreshBean = UpRefreshBean.getInstance();
    }

    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerview);
        MpImageView mCollectBtn = (MpImageView) view.findViewById(R.id.feed_collection_icon_iv);

        feedAdapter = new FeedListAdapter();
        feedAdapter.bindViews(mCollectBtn, this, feedService);

        // The wrapper adds headers and a load-more footer around feedAdapter. It starts with the
        // footer hidden until updateLoadMoreState or setLoadMoreShown turns it on.
        wrapperAdapter = new WrapperAdapter(feedAdapter);
        wrapperAdapter.needLoadMore(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);
        wrapperAdapter.setShowLoadMore(false);

        layoutManager = new BaseLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrapperAdapter);
        wrapperAdapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                loadMore();
            }
        });

        // Built only once per fragment instance; if the view is recreated, the same listener is
        // added to the new RecyclerView.
        if (layoutListener == null) {
            // Layout passes happen whenever items are bound or resized, so this keeps retrying
            // autoplay until it first succeeds while visible. After firstPlayDone is set it stays
            // registered but does nothing, until onDislike resets the flags.
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (isVisibleFragment) {
                        if (!firstPlayDone) {
                            if (!playSucceeded) {
                                playVisibleItems();

                                Logger.e("fragment feed play fist isSuc:" + playSucceeded);
                                if (playSucceeded) {
                                    firstPlayDone = true;
                                }
                            }
                        }
                    }
                }
            };
        }
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            // Unregisters itself and the layout listener once the list leaves the window, so the
            // observer does not keep calling into a detached view.
            @Override
            public void onViewDetachedFromWindow(View v) {
                recyclerView.removeOnAttachStateChangeListener(this);
                if (layoutListener != null) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                }
            }
        });
        // Returning false keeps RecyclerView's own scrolling intact. The listener only toggles
        // parent interception: disallowed on DOWN, allowed again on UP or CANCEL.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (interceptTouch) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
    }

    private void initPtrLayout() {
        //下拉刷新组件
        ptrLayout = (MpPtrFrameLayout) mRootView.findViewById(R.id.feed_home_ptr);
        // Horizontal drags do not start a pull-to-refresh.
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setPtrLoadCallBack(new SimplePtrLoadCallBack() {

            @Override
            public void loadBefore() {
            }

            @Override
            public void load() {
                // Playback is stopped before the list data is refreshed and replaced.
                if (playerController != null) {
                    playerController.release();
                }
                refreshData();
            }

            @Override
            public void loadAfter() {
            }
        });
    }

    private void initPlayer() {
        //scroll to play controller
        playerController = new PlayerScrollManager(recyclerView, layoutManager);
        // scrollListener drives autoplay on scroll-idle and forwards scroll deltas to the player.
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void initImageDownloadPath() {
        imageDownloadPath = FeedLinkHelper.getImageDownloadPath(getContext());
    }

    /**
     * These list helpers only change itemList; callers must notify the adapter afterward.
     */
    protected void prependItems(List<? extends BaseItemData> itemData) {
        itemList.addAll(0, itemData);
    }

    protected void prependItem(BaseItemData item) {
        if (item != null) {
            itemList.add(0, item);
        }
    }

    /**
     * Clears, then copies the new items into the same list instance, so the reference the adapter
     * receives through notifyChange stays the same.
     */
    protected void replaceItems(List<? extends BaseItemData> itemData) {
        if (itemList != null) {
            itemList.clear();
            itemList.addAll(itemData);
        }
    }

    protected void appendItems(List<? extends BaseItemData> itemData) {
        itemList.addAll(itemData);
    }

    /**
     * Content type (DeliverConstants.ContentType) of the feeds this page shows.
     */
    protected int contentType;

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    protected void clearFeeds() {
        itemList.clear();
    }

    /**
     * Page visibility hooks for pages that host this list; they do nothing by default.
     */
    public void onPageShown() {
    }

    public void onPageHidden() {
    }

    public void refreshAdapter() {
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyChange(itemList);
        }
    }

    public void refreshAdapterCompat() {
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyChangeCompat(itemList);
        }
    }

    public void notifyAdapterChanged() {
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyChange(itemList);
        }
    }

    /**
     * Shows or hides the load-more footer directly, without the size threshold used by
     * updateLoadMoreState.
     */
    protected void setLoadMoreShown(boolean needShow) {
        if (needShow) {
            wrapperAdapter.setShowLoadMore(true);
        } else {
            wrapperAdapter.setShowLoadMore(false);
        }
    }

    //更新加载更多状态
    protected void updateLoadMoreState() {
        // The footer appears only when there are more than 10 items. For example, 11 items show it
        // and 10 hide it. In both cases loadMoreEnd(true) is then signalled.
        if (itemList != null && itemList.size() > 10) {
            wrapperAdapter.setShowLoadMore(true);
        } else {
            wrapperAdapter.setShowLoadMore(false);
        }
        wrapperAdapter.loadMoreEnd(true);
    }

    // recyclerview scroll helper
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Autoplay is retried only when scrolling settles and the page is visible, not on
            // every scrolled frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && isVisibleFragment) {

                if (itemList != null && itemList.size() > 0) {
                    playVisibleItems();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Every vertical delta goes to the player, so it can track how much of the playing
            // item is still on screen.
            if (playerController != null) {
                playerController.onScrolled(dy);
            }
        }
    };

    protected void scrollToTop() {
        // Does nothing when the list is empty or the view has not been built.
        if (recyclerView == null || itemList == null || itemList.size() <= 0) {
            return;
        }
        recyclerView.scrollToPosition(0);
    }

    // prepend the pending upload items to the list
    public void prependUpLoadBeans() {
        // Upload beans are inserted as list items at index 0. This is separate from the header
        // views created by addUpLoadHolder.
        itemList.addAll(0, upLoadBeans);
    }

    //dislike listener
    @Override
    public void onDislike(int position) {
        if (playerController != null) {
            playerController.stop();
        }

        itemList.remove(position - wrapperAdapter.getHeadersCount());
        notifyAdapterChanged();

        // Clearing both play flags makes the global layout listener try autoplay again after the
        // list relayouts without the removed item.
        if (isVisibleFragment && itemList != null && itemList.size() > 0) {
            playSucceeded = false;
            firstPlayDone = false;
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;


    public List<HomeUpLoadBean> upLoadBeans = new ArrayList<>();

    /**
     * One holder per header added by addUpLoadHolder; removeUpLoadHolder and findUpLoadHolder look
     * them up by upId.
     */
    protected List<FeedItemUpLoadHolder> upLoadHolders = new ArrayList<>();

    /**
     * Adds a new upload header. The header type returned by the wrapper is stored on the bean, so
     * removeUpLoadHolder can later remove the right header. The header count it adds shifts every
     * adapter position used by onDislike and the sync handlers.
     */
    protected FeedItemUpLoadHolder addUpLoadHolder(HomeUpLoadBean homeUpLoadBean) {
        FeedItemUpLoadHolder holder = new FeedItemUpLoadHolder(getContext(), R.layout.feed_item_up_load_layout);
        int type = wrapperAdapter.addHeaderView(holder);

        homeUpLoadBean.itemType = type;
        wrapperAdapter.bindHeaderView(type, homeUpLoadBean);

        holder.setListener(this, homeUpLoadBean);
        holder.setData(homeUpLoadBean);

        upLoadHolders.add(holder);
        wrapperAdapter.notifyDataSetChanged();
        return holder;
    }

    /**
     * Returns early on an empty holder list or a null item. Otherwise it removes the first holder
     * whose upId matches, plus its header, and stops.
     */
    protected void removeUpLoadHolder(HomeUpLoadBean item) {
        if (upLoadHolders == null || (upLoadHolders != null && upLoadHolders.size() <= 0)) {
            return;
        }
        if (item == null) {
            return;
        }

        for (int i = 0; i < upLoadHolders.size(); i++) {
            FeedItemUpLoadHolder holder = upLoadHolders.get(i);
            if (holder.getUpId().equals(item.upId)) {
                upLoadHolders.remove(i);
                // The header is removed only when the holder's item is a HomeUpLoadBean, since its
                // itemType is the header key.
                if (holder.getUpItem() instanceof HomeUpLoadBean) {
                    HomeUpLoadBean bean = (HomeUpLoadBean) holder.getUpItem();
                    wrapperAdapter.removeHeaderView(bean.itemType);
                }
                break;
            }
        }
    }

    /**
     * Linear search by upId; returns the first match, or null if no holder matches.
     */
    protected FeedItemUpLoadHolder findUpLoadHolder(HomeUpLoadBean item) {
        FeedItemUpLoadHolder holder = null;
        for (int i = 0; i < upLoadHolders.size(); i++) {
            if (upLoadHolders.get(i).getUpId().equals(item.upId)) {
                holder = upLoadHolders.get(i);
                Log.i("UpLoadTrace", "-------> FeedItemUpLoadHolder 不为空");
                return holder;
            }
        }
        Log.i("UpLoadTrace", "-------> FeedItemUpLoadHolder null");
        return holder;
    }

    protected boolean hasItems() {
        return itemList != null && itemList.size() > 0;
    }

    /**
     * Passes the position straight to the adapter as its mode.
     */
    public void setFeedPosition(int position) {
        this.feedAdapter.setMode(position);
    }


    /**
     * Updates the liked flag (1 or 0) on every FeedBean with the event's smid. Only the on-screen
     * views are refreshed directly, instead of rebinding the whole list.
     */
    protected void onDataSyncEvent(DataSynEvent event) {
        if (event != null && recyclerView != null && itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                BaseItemData baseItemData = itemList.get(i);
                if (baseItemData instanceof FeedBean) {
                    FeedBean bean = (FeedBean) baseItemData;
                    if (bean != null && event.getSmid().equals(bean.getSmid())) {
                        bean.setLiked(event.isLiked() ? 1 : 0);

                        // Header count is added to turn the itemList index into an adapter
                        // position. For example, index 2 with one header maps to position 3.
                        View view = recyclerView.getLayoutManager().findViewByPosition(i + wrapperAdapter.getHeadersCount());

                        // findViewByPosition returns null for items off screen; those only get
                        // their bean updated.
                        if (view != null) {
                            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                            if (viewHolder instanceof FeedItemPlayHolder) {
                                FeedItemPlayHolder holder1 = (FeedItemPlayHolder) viewHolder;
                                holder1.setLiked(event.isLiked());
                            } else if (viewHolder instanceof FeedItemPicHolder) {
                                FeedItemPicHolder holder2 = (FeedItemPicHolder) viewHolder;
                                holder2.setLiked(event.isLiked());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same pattern as onDataSyncEvent, applied to the collected flag.
     */
    protected void onCollectionEvent(CollectionEventBean collectionEventBean) {
        if (collectionEventBean != null && recyclerView != null && itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                BaseItemData baseItemData = itemList.get(i);
                if (baseItemData instanceof FeedBean) {
                    FeedBean bean = (FeedBean) baseItemData;
                    if (bean != null && collectionEventBean.getSmid().equals(bean.getSmid())) {
                        bean.setCollected(collectionEventBean.isCollected() ? 1 : 0);

                        View view = recyclerView.getLayoutManager().findViewByPosition(i + wrapperAdapter.getHeadersCount());
                        if (view != null) {
                            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                            if (viewHolder instanceof FeedItemPlayHolder) {
                                FeedItemPlayHolder holder1 = (FeedItemPlayHolder) viewHolder;
                                holder1.setCollected(collectionEventBean.isCollected());
                            } else if (viewHolder instanceof FeedItemPicHolder) {
                                FeedItemPicHolder holder2 = (FeedItemPicHolder) viewHolder;
                                holder2.setCollected(collectionEventBean.isCollected());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends a not-logged-in marker at the end of the list, but only when the list already has
     * items.
     */
    public void addNoLoginItem() {
        FeedNoLoginBean noLoginBean = new FeedNoLoginBean();
        if (itemList != null && itemList.size() > 0) {
            itemList.add(itemList.size(), noLoginBean);
        }
    }

    /**
     * Existing entries with the same commentTimeId are dropped first, so re-sending a comment does
     * not duplicate it. A new entry is then built from followComment and appended.
     */
    public void addFriendsComment(FollowComment followComment, FeedBean item) {
        if (item != null && item.getAnnotations() != null && item.getAnnotations().getFriends_comment() != null) {
            List<FriendsCommentBean> annoList = item.getAnnotations().getFriends_comment();
            for (int i = 0; i < annoList.size(); i++) {
                FriendsCommentBean bean = annoList.get(i);
                if (bean != null && (bean.getCommentTimeId() == followComment.commentTimeId)) {
                    annoList.remove(i);
                }
            }
        }
        FriendsCommentBean commentBean = new FriendsCommentBean();
        commentBean.setCreated_at(followComment.created_at);
        commentBean.setContent(followComment.content);
        commentBean.setScmt_id(followComment.commentId);
        commentBean.setSuid(followComment.suid);
        commentBean.setCommentType(followComment.commentSendType);
        commentBean.setCommentTimeId(followComment.commentTimeId);
        FromUserBean userBean = new FromUserBean();
        userBean.setSuid(followComment.suid);
        userBean.setAvatar(followComment.avatar);
        userBean.setNick(followComment.nick);
        userBean.setV(followComment.v);

        commentBean.setFrom_user(userBean);

        // If item or its annotations are null, the comment is built but not attached, and the
        // count is unchanged.
        if (item != null) {
            if (item.getAnnotations() != null) {
                List<FriendsCommentBean> list = item.getAnnotations().getFriends_comment();
                if (list == null) {
                    list = new ArrayList<FriendsCommentBean>();
                    list.add(commentBean);

                    item.getAnnotations().setFriends_comment(list);
                } else {
                    list.add(commentBean);
                }

                int countOld = item.getComments_count();
                // Only commentType 1 adds to the count. For example, 4 becomes 5 for type 1, and
                // stays 4 for any other type.
                if (commentBean.getCommentType() == 1) {
                    item.setComments_count(++countOld);
                }
            }
        }
    }


    /**
     * Removes entries whose scmt_id equals comment.commentId, decrementing the comment count for
     * each removal.
     */
    public void removeFriendsComment(FollowComment comment, FeedBean item) {
        if (item != null && item.getAnnotations() != null && item.getAnnotations().getFriends_comment() != null) {
            List<FriendsCommentBean> list = item.getAnnotations().getFriends_comment();
            for (int i = 0; i < list.size(); i++) {
                FriendsCommentBean commentBean = list.get(i);
                if (commentBean != null) {
                    String smt_id = commentBean.getScmt_id();
                    if (smt_id != null && smt_id.equals(comment.commentId)) {
                        list.remove(i);

                        int count = item.getComments_count();
                        // The count never goes below zero. A count of 0 stays 0 even when an entry
                        // is removed.
                        if (count > 0) {
                            item.setComments_count(--count);
                        }
                    }
                }
            }
        }
    }

    /**
     * Tracks the orientation last acted on, so repeated configuration events with the same
     * orientation do not toggle fullscreen again.
     */
    private int lastOrientation = Configuration.ORIENTATION_PORTRAIT;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerController != null && isVisibleFragment) {
            Logger.e("FragmentFeedMain", " lastOrientation:" + lastOrientation + " new：" + newConfig.orientation);
            // Enters fullscreen only on a portrait-to-non-portrait change and exits only on the
            // reverse. Both are ignored unless the page is visible and a player exists.
            if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT && lastOrientation == Configuration.ORIENTATION_PORTRAIT) {
                Logger.e("FragmentFeedMain", " onConfig:landscape");
                lastOrientation = newConfig.orientation;
                playerController.fullscreen(getActivity());
            } else if (lastOrientation != Configuration.ORIENTATION_PORTRAIT && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                Logger.e("FragmentFeedMain", " onConfig:portrait");
                lastOrientation = Configuration.ORIENTATION_PORTRAIT;
                playerController.exitFullscreen(getActivity());
            }
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        Logger.e("FragmentFeedMain", " onBackPressedSupport...");
        boolean hand = false;
        if (isVisibleFragment && playerController != null) {
            // While visible with a player, back is consumed by whatever exitFullscreen
            // reports, and the activity is forced to portrait. Otherwise the superclass decides.
            hand = playerController.exitFullscreen(getActivity());
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            hand = super.onBackPressedSupport();
        }
        return hand;
    }


}
