/*
 * Shows a paged feed of posts near the device: each load first asks the location manager for a
 * fix, stores its coordinates and address, then requests a page through NearbyApi and appends the
 * result to the inherited list and adapter. The refresh, load-more and location callbacks share
 * the fields page, loading and playDisabled and the single nearbyCall, and a response for page 1
 * clears the list before adding to it. A loading overlay and two placeholder views switch between
 * loading, error, no-data and no-permission states. Bus events keep follow state and friends'
 * comments in sync, and keyboard callbacks scroll the list by an amount computed from the keyboard
 * height and a reported screen offset.
 */
package com.yixia.miaopai.nearby;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.yixia.base.account.UserManager;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.DataSynEvent;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FollowComment;
import com.yixia.bean.feed.base.RelationEventBean;
import com.yixia.bean.feed.near.NearFeedbean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.map.LocationBean2;
import com.yixia.bridge.location.LocationCallback;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.feed.detail.FeedUiTypeFilter;
import com.yixia.miaopai.location.MPLocationManager;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.ui.KeyboardHeightHelper;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;
import com.yixia.videoeditor.home.holder.FeedItemBaseHolder;
import com.yixia.videoeditor.home.holder.FeedItemMoreHolder;
import com.yixia.videoeditor.home.holder.FeedItemPicHolder;
import com.yixia.videoeditor.home.holder.FeedItemPlayHolder;
import com.yixia.videoeditor.home.ui.BaseFeedFragment;
import com.yixia.videoeditor.home.ui.MRelativeLayout;
import com.yixia.widget.load.LoadingOverlay;
import com.yixia.widget.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 附近信息流
 */
public class NearbyFragment extends BaseFeedFragment implements KeyboardHeightHelper.OnKeyboardChangeListener {

    /**
     * Coordinates and address text from the latest location fix, set in locateAndLoad and reused
     * by every page request, including load-more, which does not locate again.
     */
    private float latitude = 0;
    private float longitude = 0;
    private String locationText = "";
    /**
     * Next page to request. It goes up only after a non-empty response, so an empty or failed page
     * is asked for again on the next load-more; 1 means the response replaces the list.
     */
    private int page = 1;
    /**
     * Sent as the count parameter of every request.
     */
    private int pageSize = 20;
    /**
     * Set by onSupportVisible and onSupportInvisible; onVisibleFrameChange ignores keyboard
     * changes while it is false.
     */
    private boolean visibleToUser;
    /**
     * The one request in flight; loadNearbyPage and refreshData cancel it before another can
     * replace the list.
     */
    private ApiCall2<NearFeedbean> nearbyCall;
    private LoadingOverlay loadView;
    private RelativeLayout noDataView;
    private RelativeLayout noPermissionView;
    private ApiClient netService;
    private NearbyApi nearbyApi;
    /**
     * Starts true so the first showLoadingState shows the loading overlay while the list is still
     * empty.
     */
    private boolean loading = true;

    /**
     * Passed to setFeedPosition and, through updateRefreshBean, to every refresh report.
     */
    private int refreshType = DeliverConstants.ContentType.banner;

    @Override
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
        setFeedPosition(refreshType);
        touchLayout = (MRelativeLayout) view.findViewById(R.id.feed_root_view);
        loadView = new LoadingOverlay(getActivity(), touchLayout);

        // The placeholder views and the API client must exist before locateAndLoad below, which
        // hides those views and sends the request.
        ViewGroup feedRecycleviewParent = (ViewGroup) view.findViewById(R.id.feed_recycleview_parent);
        // Both placeholders are inflated without a parent and then added to the list's parent at
        // full size, so they cover the list area when shown.
        noDataView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.nearby_no_data, null, false);
        noPermissionView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.nearby_no_open_location, null, false);
        noDataView.setVisibility(View.VISIBLE);
        noPermissionView.setVisibility(View.GONE);
        feedRecycleviewParent.addView(noDataView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        feedRecycleviewParent.addView(noPermissionView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The button in the no-permission view opens this app's system settings page.
        noPermissionView.findViewById(R.id.open_near_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocationPermission();
            }
        });

        showFollowText = true;
        feedAdapter.setShowFollowButton(true);
        hideKeyboardOnTouch = true;
        netService = ApiFactory.createClient();
        nearbyApi = netService.create(NearbyApi.class);

        // Retry repeats the whole sequence, location fix included, not just the last request.
        loadView.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                loadView.showLoading();
                locateAndLoad();
            }
        });
        // The overlay is hidden here, but locateAndLoad shows it again at once, because loading
        // starts true and the list is still empty.
        loadView.hideLoading();
        // Registration is paired with the unregister in onDestroyView; onDataSynEvent receives
        // events only between the two.
        EventBus.getDefault().register(this);

        updateRefreshBean(1, 1);
        locateAndLoad();
        // Passes this fragment as the listener, so keyboard and scroll changes reach
        // onKeyboardChange, onVisibleFrameChange and onScrollOffset.
        new KeyboardHeightHelper(getActivity(), ((RelativeLayout) view.findViewById(R.id.feed_root_view)), this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does nothing when the fragment is detached or the list is empty.
     */
    @Override
    protected void scrollToTop() {
        if (getContext() == null) {
            return;
        }
        if (recyclerView != null && itemList != null) {
            if (itemList.size() > 0) {
                recyclerView.scrollToPosition(0);
            }
        }
    }


    /**
     * Hides both placeholders and may show the overlay, then waits for a fix: a failure shows the
     * no-permission view, a null location shows the no-data view, and a real fix stores the
     * position and loads the current page.
     */
    public void locateAndLoad() {
        showLoadingState();
        MPLocationManager.get().startLocation(new LocationCallback() {
            @Override
            public void onFailed() {
                // Cleared here because no request is sent on this path, so no call callback will
                // reset it.
                loading = false;
                showNoPermission();
            }

            @Override
            public void onLocated(LocationBean2 location) {
                if (location != null) {
                    latitude = (float) location.getLatitude();
                    longitude = (float) location.getLongitude();
                    locationText = location.getAddress();
                    //通过网络获取数据
                    loadNearbyPage();
                } else {
                    showNoData();
                    loading = false;
                }
            }
        });
    }

    @Override
    public void refreshData() {
        // Page goes back to 1 before locating, so the new response clears and replaces the old
        // list; a load-more still in flight is cancelled, so its page can't take that place.
        if (nearbyCall != null) {
            nearbyCall.cancel();
        }
        // Records this as a refresh before stopping playback, so the report is made even if
        // locating fails.
        updateRefreshBean(2, 3);
        if (playerController != null) {
            playerController.stop();
        }
        loading = true;
        // Playback stays off until the response clears it in loadNearbyPage.
        playDisabled = true;
        page = 1;
        locateAndLoad();
    }

    /**
     * Requests the page after the last one loaded, with the stored coordinates, without a new
     * location fix.
     */
    @Override
    public void loadMore() {
        updateRefreshBean(2, 4);
        loadNearbyPage();
    }


    @Override
    public int titleBarId() {
        return 0;
    }

    /**
     * Sends one page request and handles its outcome. On success a page-1 response clears the
     * list, non-empty data is filtered, appended and advances page, and the footer and
     * pull-to-refresh state are updated. Failure, cancel and end all reset loading, so a later
     * showLoadingState stays correct.
     */
    public void loadNearbyPage() {
        try {
            // Cancels the previous call so a late response can't be added after this one.
            if (nearbyCall != null) {
                nearbyCall.cancel();
            }

            nearbyCall = nearbyApi.getAroundFeeds(latitude, longitude, locationText, page, pageSize);
            nearbyCall.enqueue(new SimpleApiCall<NearFeedbean>() {
                @Override
                public void onComplete(NearFeedbean nearFeedbean) throws Exception {
                    // Page 1 means a fresh load, so old items and the footer end state go before
                    // new items are added.
                    if (page == 1 && itemList != null) {
                        itemList.clear();
                        wrapperAdapter.loadMoreEnd(false, false);
                    }
                    if (nearFeedbean != null && nearFeedbean.list != null && nearFeedbean.list.size() > 0) {
                        FeedUiTypeFilter.filterMediaItems(nearFeedbean.list);
                        appendItems(nearFeedbean.list);
                        updateLoadMoreState();
                        refreshAdapterCompat();
                        // Example: the first response arrives with page 1 and leaves page at 2; a
                        // load-more then asks for page 2 and leaves 3.
                        page++;
                        //更新Footer
                        wrapperAdapter.setShowLoadMore(true);
                        wrapperAdapter.loadMoreEnd(true);
                        hideLoading();
                    } else {
                        // On page 1 the list was just cleared above, so an empty first page always
                        // shows the no-data view; an empty later page only marks the footer as
                        // ended.
                        if (page == 1 && itemList != null) {
                            if (itemList.size() <= 0) {
                                showNoData();
                            }
                        }
                        wrapperAdapter.setShowLoadMore(true);
                        wrapperAdapter.loadMoreEnd(false);
                    }
                    //刷新结束
                    if (ptrLayout != null) {
                        ptrLayout.loadEnd();
                    }
                    // page is 2 only right after a non-empty first page, so playback of the
                    // visible items is queued 500 ms later through message 1 of uiHandler.
                    if (page == 2) {
                        playDisabled = false;
                        uiHandler.sendEmptyMessageDelayed(1, 500);
                    }
                    loading = false;
                    playDisabled = false;
                    // Status 0 is reported after every completed response, empty or not; onFailed
                    // reports 1 with the error message.
                    updateRefreshStatus(0, "");
                }

                @Override
                public void onFailed(Throwable throwable) {
                    loading = false;
                    playDisabled = false;
                    // The overlay error shows only when the list is empty; with items present only
                    // the footer changes.
                    showError(throwable);
                    updateRefreshStatus(1, throwable.getMessage());
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    loading = false;
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    loading = false;
                }
            });
        } catch (Exception e) {
            // Any exception thrown while building or enqueuing the call is logged and swallowed,
            // so loading may stay as it was.
            Logger.e("nearby_feed", "-----------> 附近数据 加载异常");
        }
    }

    /**
     * Subscribes to Object, so it receives every event posted on the default bus, on the main
     * thread, and dispatches by type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(Object object) {
        if (object != null && object instanceof DataSynEvent) {
            onDataSyncEvent((DataSynEvent) object);
        } else if (object != null && object instanceof RelationEventBean) {
            RelationEventBean relationEventBean = (RelationEventBean) object;
            updateRelation(relationEventBean);
            // After a follow that asks for a dialog, the bind-phone tip shows only for a logged-in
            // user whose uploaded_contacts value isn't 1.
            if (relationEventBean.isFollowed() && relationEventBean.isShowDialog() && UserManager.getInstance().getCurrentUser() != null && UserManager.getInstance().getCurrentUser().getUploaded_contacts() != 1) {
                FeedLinkHelper.showBindPhoneTip(getContext());
            }
        } else if (object instanceof FollowComment) {
            // Every item whose smid matches gets the comment added or removed, the adapter is
            // refreshed, and a row on screen also has its holder refreshed at once.
            final FollowComment followComment = (FollowComment) object;
            if (recyclerView == null || itemList == null) {
                return;
            }
            for (int i = 0; i < itemList.size(); i++) {
                BaseItemData baseItemData = itemList.get(i);
                if (baseItemData instanceof FeedBean) {
                    FeedBean feedBean = (FeedBean) baseItemData;
                    if (feedBean != null) {
                        if (followComment.smid.equals(feedBean.getSmid())) {
                            if (followComment.isAdd) {
                                addFriendsComment(followComment, feedBean);
                            } else {
                                removeFriendsComment(followComment, feedBean);
                            }
                            refreshAdapter();
                            // findViewByPosition returns null for rows off screen; those show the
                            // new data when they are bound again.
                            View view = recyclerView.getLayoutManager().findViewByPosition(i);
                            if (view != null) {
                                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                                if (viewHolder instanceof FeedItemBaseHolder) {
                                    FeedItemBaseHolder holder = (FeedItemBaseHolder) viewHolder;
                                    holder.refreshFriendsComments(feedBean);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets relation to 1 or 0 on every item whose author's suid matches, then updates the follow
     * button of any matching row on screen by holder type.
     */
    protected void updateRelation(RelationEventBean relationEventBean) {
        if (relationEventBean == null) {
            return;
        }
        if (recyclerView == null || itemList == null) {
            return;
        }

        for (int i = 0; i < itemList.size(); i++) {
            FeedBean feedBean = (FeedBean) itemList.get(i);
            if (feedBean != null) {
                if (feedBean.getUser() != null && relationEventBean.getSuid().equals(feedBean.getUser().getSuid())) {
                    feedBean.getUser().setRelation(relationEventBean.isFollowed() ? 1 : 0);
                    Logger.e("nearby_feed", "发现页二级页面-- 关注操作完成 = " + feedBean.getUser().getRelation());
                    View view = recyclerView.getLayoutManager().findViewByPosition(i);
                    if (view != null) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                        if (viewHolder instanceof FeedItemPlayHolder) {
                            FeedItemPlayHolder feedItemPlayHolder = (FeedItemPlayHolder) viewHolder;
                            feedItemPlayHolder.setFollowed(relationEventBean.isFollowed());
                        } else if (viewHolder instanceof FeedItemPicHolder) {
                            FeedItemPicHolder feedItemPicHolder = (FeedItemPicHolder) viewHolder;
                            feedItemPicHolder.setFollowed(relationEventBean.isFollowed());
                        } else if (viewHolder instanceof FeedItemMoreHolder) {
                            FeedItemMoreHolder feedItemMoreHolder = (FeedItemMoreHolder) viewHolder;
                            feedItemMoreHolder.setFollowed(relationEventBean.isFollowed());
                        }
                    }
                }
            }
        }
    }

    /**
     * The overlay shows only for a load with an empty list, so a refresh over existing items keeps
     * them visible; both placeholders are always hidden.
     */
    public void showLoadingState() {
        if (loadView != null) {
            if (loading && itemList != null) {
                if (itemList.size() <= 0) {
                    loadView.showLoading();
                }
            }
        }
        noDataView.setVisibility(View.GONE);
        noPermissionView.setVisibility(View.GONE);
    }

    public void hideLoading() {
        if (loadView != null) {
            loadView.hideLoading();
        }
        noDataView.setVisibility(View.GONE);
        noPermissionView.setVisibility(View.GONE);
    }

    /**
     * A network error keeps the load-more footer able to retry, while any other error turns the
     * footer off; in both cases the overlay error shows only when the list is empty.
     */
    public void showError(Throwable throwable) {
        if (throwable instanceof NetWorkInvalidException) {
            // 显示网络加载错误
            if (itemList != null) {
                if (itemList.size() <= 0) {
                    loadView.showNetworkError();
                }
            }
            wrapperAdapter.setShowLoadMore(true);
            wrapperAdapter.loadMoreEnd(true);
        } else {
            // 显示内容加载错误
            if (itemList != null) {
                if (itemList.size() <= 0) {
                    loadView.showLoadFailed();
                }
            }
            wrapperAdapter.setShowLoadMore(false);
            wrapperAdapter.loadMoreEnd(false);
        }
        noDataView.setVisibility(View.GONE);
        noPermissionView.setVisibility(View.GONE);
    }

    /**
     * Hides the overlay and shows only the no-data placeholder.
     */
    public void showNoData() {
        if (loadView != null) {
            loadView.hideLoading();
        }
        noDataView.setVisibility(View.VISIBLE);
        noPermissionView.setVisibility(View.GONE);
    }

    /**
     * Hides the overlay and shows only the no-permission placeholder.
     */
    public void showNoPermission() {
        if (loadView != null) {
            loadView.hideLoading();
        }
        noDataView.setVisibility(View.GONE);
        noPermissionView.setVisibility(View.VISIBLE);
    }

    /**
     * If opening settings throws, for example when no activity handles the intent, a toast asks
     * the user to enable location by hand.
     */
    public void openLocationPermission() {
        try {
            openAppSettings(getContext());
        } catch (Exception e) {
            ToastUtils.show("请在设置中手动打开定位权限");
        }
    }

    /**
     * 打开本应用的系统详情设置页
     */
    public static void openAppSettings(Context context) throws Exception {
        // NEW_TASK lets the activity start from a context that is not an activity.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9 the app details screen is opened by action with a package URI; older versions
        // name the settings class and pass the package as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", context.getPackageName(), "");
            intent.setData(uri);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }

    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment. Message 1
     * stops the player and, when the fragment is visible, plays the visible items; message 2 hides
     * the soft keyboard.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (playerController != null) {
                        playerController.stop();
                    }
                    if (isVisibleFragment) {
                        playVisibleItems();
                    }
                    break;
                case 2:
                    DeviceUtils.hideSoftInput(getActivity());
                    break;
            }
        }
    };

    /**
     * Last frame value above 300 from onVisibleFrameChange; this class never sets it back to 0, so
     * once set every onScrollOffset call scrolls the list.
     */
    int keyboardHeight = 0;
    /**
     * Row and offset from the latest onScrollOffset, used by clearCommentFocus and
     * scrollListForKeyboard.
     */
    int focusedPosition;
    int screenOffset = 0;

    /**
     * Stops onVisibleFrameChange from scrolling twice for one keyboard show; onScrollOffset sets
     * or clears it.
     */
    boolean keyboardShown = false;

    /**
     * Set once the views are made: from then on a touch on the root hides the keyboard.
     */
    private boolean hideKeyboardOnTouch;

    /**
     * Only logs; scrolling is driven by onVisibleFrameChange and onScrollOffset.
     */
    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        Log.e("keyboard_tag", "onStatusBarShowOrHide isShow = " + isShow
                + "  height = " + keyboardHeight);
    }

    private long lastKeyboardTime;

    @Override
    public void onVisibleFrameChange(boolean isShow, int visibleFrame) {

        // Ignored while the fragment is not visible, so stored keyboard values come only from the
        // visible page.
        if (!visibleToUser) {
            return;
        }
        if (visibleFrame > 300) {
            lastKeyboardTime = System.currentTimeMillis();
            this.keyboardHeight = visibleFrame;
        }

        // A hide clears focus from the comment box of the focused row.
        if (!isShow) {
            clearCommentFocus();
        }

        if (isShow && !keyboardShown) {
            scrollListForKeyboard();
            keyboardShown = true;
        }
    }

    /**
     * Stores the offset and focused row, then scrolls at once if a keyboard height above 10 is
     * known; otherwise it marks the keyboard as not shown.
     */
    @Override
    public void onScrollOffset(int screenOffset, int focusedPosition) {
        this.focusedPosition = focusedPosition;
        this.screenOffset = screenOffset;
        if (keyboardHeight > 10) {
            scrollListForKeyboard();
            keyboardShown = true;
        } else {
            keyboardShown = false;
        }
    }

    private void scrollListForKeyboard() {

        // 找出上面要被遮盖的距离
        int screenHeight = DeviceUtils.getScreentHeight(getActivity());
        // Example: screen 1920, offset 1500, keyboard 700 gives overlay -280, so scrollBy(0, 280)
        // scrolls forward; with offset 1000 overlay is 220 and the list scrolls back by 220.
        int overlay = screenHeight - this.screenOffset - this.keyboardHeight;

        recyclerView.scrollBy(0, -overlay);
        Log.e("keyboard_tag", " 移动距离" + (-overlay));
    }

    /**------------------------------------------
     ---- Clear the comment focus when keyboard hide
     ------------------------------------------**/

    private void clearCommentFocus() {
        // Nothing happens when the focused row is off screen.
        View itemView = layoutManager.findViewByPosition(focusedPosition);
        if (itemView == null) {
            return;
        }

        EditText commentFocus = (EditText) itemView.findViewById(R.id.feed_item_comment_edittext);
        MpImageView commentIcon = (MpImageView) itemView.findViewById(R.id.feed_item_comment_icon_iv);
        if (commentFocus != null && commentFocus.hasFocus()) {
            commentFocus.clearFocus();
            // The icon shrinks by 10 px and the box gets its plain background only when the icon
            // has been laid out and the text is blank, so typed text keeps the box as it is.
            if (commentIcon != null && commentIcon.getHeight() != 0 && StringUtils.isEmpty(commentFocus.getText().toString().trim())) {
                FeedLinkHelper.animateViewSize(commentIcon, commentIcon.getHeight(), commentIcon.getHeight() - 10);
                commentFocus.setBackground(getResources().getDrawable(R.drawable.rc_white_bg_shape));
            }
        }
    }

    /**------------------------------------------
     --------------- Event Handler ----------------
     ------------------------------------------**/

    @Override
    public void onRootTouch() {
        // Hides the keyboard 500 ms later, unless onDispatchTouch removes the message within that
        // time.
        if (hideKeyboardOnTouch) {
            uiHandler.sendEmptyMessageDelayed(2, 500);
        }
    }

    @Override
    public void onDispatchTouch() {
        if (hideKeyboardOnTouch) {
            uiHandler.removeMessages(2);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Lets onVisibleFrameChange respond to keyboard changes again.
        visibleToUser = true;
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // From here onVisibleFrameChange ignores keyboard changes.
        visibleToUser = false;
    }

    //刷新数据
    public void updateRefreshBean(int refreshState, int refreshWay) {
        // Does nothing until upRefreshBean exists; refreshType is always sent with the given state
        // and way.
        if (upRefreshBean != null) {
            upRefreshBean.setRefreshBean(refreshState, refreshType, refreshWay);
        }
    }

    public void updateRefreshStatus(int status, String errorMessage) {
        // Stores the status and message on the same bean set by updateRefreshBean, then reports
        // it.
        if (upRefreshBean != null) {
            upRefreshBean.setRefreshStatusBea(status, errorMessage);
            DeliverStatistics.getInstance().refresh(upRefreshBean);
        }
    }

    /**
     * Turns pull-to-refresh on, when the layout exists.
     */
    public void enablePullRefresh() {
        if (ptrLayout != null) {
            ptrLayout.setPtrEnable(true);
        }
    }

    /**
     * Turns pull-to-refresh off, when the layout exists.
     */
    public void disablePullRefresh() {
        if (ptrLayout != null) {
            ptrLayout.setPtrEnable(false);
        }
    }

    /**
     * Stops playback, then starts the pull-to-refresh layout's own automatic refresh instead of
     * calling refreshData directly.
     */
    public void refreshData2() {
        if (playerController != null) {
            playerController.stop();
        }
        if (ptrLayout != null) {
            ptrLayout.autoRefresh();
        }
    }

    /**
     * Scrolls to the first item, when the list has any, then starts the automatic refresh.
     */
    public void scrollAndRefresh() {
        scrollToTop();
        refreshData2();
    }
}
