/*
 * Shows the topics a user follows as a paged list, followed by a hot-topic section from the same
 * response. The user is the "suid" argument or, without one, the signed-in user. loadFirstPage
 * runs on view creation, retry and pull-to-refresh and rebuilds items. loadNextPage runs from the
 * adapter's load-more callback and inserts further pages ahead of the hot section. Follow and
 * unfollow do not edit the list directly: on success they post a SearchOption event, and
 * onReceiveFollowEvent, subscribed on EventBus from onViewCreated until onDestroy, updates the
 * matching topic's followed flag.
 */
package com.yixia.videoeditor.user.follow.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.account.UserManager;
import com.yixia.base.utils.CollectionUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.follow.MyFollowListBean;
import com.yixia.bean.follow.PoFollowSelectionBean;
import com.yixia.bean.follow.PoFollowTopicBean;
import com.yixia.bean.follow.PoFollowTopicNodataBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.search.option.SearchOption;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.mpuser.R;
import com.yixia.router.TopicFragmentRouter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.unfollow.UnfollowDialog;
import com.yixia.video.videoeditor.uilibs.ptr.MpPtrFrameLayout;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.videoeditor.user.follow.adapter.FollowTopicAdapter;
import com.yixia.videoeditor.user.follow.api.FollowApi;
import com.yixia.videoeditor.user.follow.holder.FollowingTopicHolder;
import com.yixia.widget.load.LoadingOverlay;
import com.yixia.widget.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowTopicFragment extends BaseFragment implements WrapperAdapter.OnLoadMoreCall, FollowingTopicHolder.TopicActionListener {

    private View rootView;
    private RecyclerView recyclerView;
    private MpPtrFrameLayout ptrLayout;
    private FrameLayout rootLayout;
    private FollowTopicAdapter topicAdapter;
    private WrapperAdapter wrapperAdapter;
    private ApiClient requestClient;
    private FollowApi followService;

    private String userId;

    private LoadingOverlay loadingView;
    /**
     * This is the single list passed to wrapperAdapter.notifyChange. The first page clears and
     * refills it, and later pages are added before the hot-topic section.
     */
    private List<BaseItemData> items = new ArrayList<>();

    /**
     * page is the page number the next request asks for. loadFirstPage resets it to 1, and it
     * advances only after a page arrives, so a failed load-more asks for the same page again.
     */
    private int page = 1;
    /**
     * A response with fewer than pageSize topics is taken as the last page.
     */
    private int pageSize = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused when the view is created again, so
        // inflation and the view lookups happen once per fragment instance.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.mpuser_fragment_topic_follow, container, false);
            recyclerView = (RecyclerView) findView(rootView, R.id.mpuser_follow_list);
            ptrLayout = (MpPtrFrameLayout) findView(rootView, R.id.mpuser_topic_refresh_ptr);
            rootLayout = (FrameLayout) findView(rootView, R.id.mpuser_topic_follow_root);
        }

        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFollowEvent(SearchOption searchOption){
        if(searchOption != null){
            for (BaseItemData itemData : items) {
                if(itemData instanceof PoFollowTopicBean) {
                    if (((PoFollowTopicBean) itemData).getStid().equals(searchOption.getKeyword())) {
                        ((PoFollowTopicBean) itemData).setIs_followed(searchOption.isEnabled() ? 1 : 0);
                        wrapperAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The check avoids a second registration when the view is recreated, since registration
        // lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // An explicit "suid" argument selects whose topics are shown. Otherwise the signed-in
        // user's suid is used, which isSelf then treats as the viewer's own list.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getString("suid") != null) {
            userId = bundle.getString("suid");
        } else {
            userId = UserManager.getInstance().getSuid();
        }


        // The overlay covers rootLayout until the first response arrives. After a failure, its
        // retry calls loadFirstPage.
        loadingView = new LoadingOverlay(getActivity(), rootLayout);
        loadingView.setClickable(true);
        loadingView.showLoading();

        topicAdapter = new FollowTopicAdapter(_mActivity);
        topicAdapter.setTopicListener(this);
        requestClient = ApiFactory.createClient();
        followService = requestClient.create(FollowApi.class);

        wrapperAdapter = new WrapperAdapter(topicAdapter);
        wrapperAdapter.setOnLoadMoreCall(this);
        wrapperAdapter.needLoadMore(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);
        // The load-more footer starts hidden. Each response then calls loadMoreEnd, passing true
        // as the second argument only after a full page.
        wrapperAdapter.setShowLoadMore(false);

        recyclerView.setLayoutManager(new BaseLinearLayoutManager(_mActivity));
        recyclerView.setAdapter(wrapperAdapter);

        loadingView.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                loadFirstPage();
            }
        });

        // Only load() does anything, so pull-to-refresh always reloads from page 1.
        ptrLayout.setPtrLoadCallBack(new MpPtrFrameLayout.PtrLoadCallBack() {
            @Override
            public void loadBefore() {

            }

            @Override
            public void load() {
                loadFirstPage();
            }

            @Override
            public void loadAfter() {

            }
        });

        loadFirstPage();
    }

    private void loadFirstPage() {
        // Refresh and retry restart from the first page. items is replaced only when the response
        // arrives, so the old list stays on screen while the request runs.
        page = 1;
        followService.loadFollowing(userId, page, pageSize).enqueue(new SimpleApiCall() {
            @Override
            public void onComplete(Object o) throws Exception {
                handleFirstPage((MyFollowListBean) o);
            }

            // On failure, the load-more footer and the refresh indicator are closed, and the
            // overlay switches to its failed state with retry.
            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                wrapperAdapter.loadMoreEnd(false, false);
                ptrLayout.loadEnd();
                loadingView.showLoadFailed();
            }

            public void handleFirstPage(MyFollowListBean bean) throws Exception {
                loadingView.hideLoading();
                // A short page means nothing more is available, so page is not advanced. Example:
                // 7 topics give 7 < 20, so the 7 topics and the hot section are shown and load
                // more is closed. Zero topics show a no-data item instead, carrying isSelf().
                if (CollectionUtils.size(bean.getList()) < pageSize) {
                    items.clear();
                    if (CollectionUtils.isEmpty(bean.getList())) {
                        PoFollowTopicNodataBean nodata = new PoFollowTopicNodataBean();
                        nodata.setMy(isSelf());
                        items.add(nodata);
                    } else {
                        items.addAll(bean.getList());
                    }
                    // When present, the hot section is a PoFollowSelectionBean header followed by
                    // the hot topics. hotSectionIndex later relies on that header to place further
                    // pages.
                    if (CollectionUtils.isNotEmpty(bean.getHot_list())) {
                        PoFollowSelectionBean selectionBean = new PoFollowSelectionBean();
                        selectionBean.setTitle("热门话题标签");
                        selectionBean.setTopDivider(true);
                        items.add(selectionBean);
                        items.addAll(bean.getHot_list());
                    }
                    wrapperAdapter.notifyChange(items);
                    wrapperAdapter.loadMoreEnd(false, false);
                    ptrLayout.loadEnd();
                } else if (CollectionUtils.size(bean.getList()) >= pageSize) {
                    page++;
                    items.clear();
                    items.addAll(bean.getList());
                    if (CollectionUtils.isNotEmpty(bean.getHot_list())) {
                        PoFollowSelectionBean selectionBean = new PoFollowSelectionBean();
                        selectionBean.setTitle("热门话题标签");
                        selectionBean.setTopDivider(true);
                        items.add(selectionBean);
                        items.addAll(bean.getHot_list());
                    }
                    wrapperAdapter.notifyChange(items);
                    wrapperAdapter.loadMoreEnd(false, true);
                    ptrLayout.loadEnd();
                }
            }
        });
    }

    private void loadNextPage() {
        followService.loadFollowing(userId, page, pageSize).enqueue(new SimpleApiCall() {
            @Override
            public void onComplete(Object o) throws Exception {
                handleNextPage((MyFollowListBean) o);
            }

            // page advances on every successful response. The new topics are inserted at
            // hotSectionIndex, so they follow the topics already shown and stay above the hot
            // header. Example: with 20 followed topics, a header and 5 hot topics, the next 20 go
            // to indices 20–39 and the header moves to 40.
            public void handleNextPage(MyFollowListBean bean) throws Exception {
                page += 1;
                items.addAll(hotSectionIndex(), bean.getList());
                // A full page keeps load more open, and a short one closes it.
                if (CollectionUtils.size(bean.getList()) >= pageSize) {
                    wrapperAdapter.loadMoreEnd(false, true);
                } else {
                    wrapperAdapter.loadMoreEnd(false, false);
                }
                wrapperAdapter.notifyChange(items);
            }

            @Override
            public void onFailed(Throwable throwable) {
                // A failed next page leaves page unchanged and closes load more.
                wrapperAdapter.loadMoreEnd(false, false);
            }
        });
    }

    @Override
    public void onTopicClick(PoFollowTopicBean bean) {

        RouterCall routerCall = new YxRouter().createRouterService(_mActivity, TopicFragmentRouter.class).startTopicFragment();
        Fragment fragment2 = routerCall.getV4Fragment();
        Bundle localBundle = routerCall.getBundleData();
        localBundle.putString("stid", bean.getStid());
        fragment2.setArguments(localBundle);
        ((BaseFragment) getParentFragment()).start((FragmentHolder) fragment2);
    }

    @Override
    public void onFollow(final PoFollowTopicBean topic) {
        // On success, an enabled SearchOption keyed by the stid is posted. This fragment's own
        // subscriber then sets the topic's followed flag, and a toast confirms.
        followService.follow(topic.getStid()).enqueue(new SimpleApiCall() {
            @Override
            public void onComplete(Object o) throws Exception {
                onFollowSuccess((String) o);
            }

            public void onFollowSuccess(String result) throws Exception {
                SearchOption searchOption = new SearchOption();
                searchOption.setEnabled(true);
                searchOption.setKeyword(topic.getStid());
                EventBus.getDefault().post(searchOption);
                ToastUtils.show(_mActivity, "关注成功");
            }

            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                ToastUtils.show(_mActivity, "关注失败");
            }
        });
    }

    @Override
    public void onUnfollow(final PoFollowTopicBean topic) {
        // Topics without an avatar show the default topic drawable in the confirmation dialog.
        String avatar = topic.getAvatar();
        if (TextUtils.isEmpty(avatar)) {
            avatar = PhotoUtils.getResUri(R.drawable.default_topic_avatar).toString();
        }
        UnfollowDialog confirmMsgDialog = new UnfollowDialog(_mActivity,
                com.example.mp_business.R.style.ListDialog, avatar);
        confirmMsgDialog.setTitleText("确定不再关注此话题?");
        confirmMsgDialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the dialog's unfollow button sends the request; any other button sends
                // nothing.
                if (v.getId() == com.example.mp_business.R.id.tv_unfollow) {
                    followService.unfollow(topic.getStid()).enqueue(new SimpleApiCall() {
                        @Override
                        public void onComplete(Object o) throws Exception {
                            onUnfollowSuccess((String) o);
                        }

                        // Mirrors onFollowSuccess with a disabled SearchOption, which clears the
                        // followed flag through onReceiveFollowEvent.
                        public void onUnfollowSuccess(String result) throws Exception {
                            SearchOption searchOption = new SearchOption();
                            searchOption.setEnabled(false);
                            searchOption.setKeyword(topic.getStid());
                            EventBus.getDefault().post(searchOption);
                            ToastUtils.show(_mActivity, "取消关注成功");
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            super.onFailed(throwable);
                            ToastUtils.show(_mActivity, "取消关注失败");
                        }
                    });
                }
            }
        });
        if (confirmMsgDialog != null) {
            confirmMsgDialog.showAtGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void loadMoreCall() {
        loadNextPage();
    }

    /**
     * Returns the index of the hot-section header. With no header it returns items.size(), so
     * later pages are appended at the end.
     */
    private int hotSectionIndex() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof PoFollowSelectionBean) {
                return i;
            }
        }
        return items.size();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated. Because the view can be reused, the
        // subscription follows the fragment's lifetime rather than the view's.
        EventBus.getDefault().unregister(this);
    }

    protected boolean isSelf() {
        // An empty userId counts as the viewer's own list. Otherwise the list is the viewer's own
        // only when userId equals the current user's suid.
        return TextUtils.isEmpty(userId) ? true : StringUtils.equals(userId, UserManager.getInstance().getSuid());
    }


}
