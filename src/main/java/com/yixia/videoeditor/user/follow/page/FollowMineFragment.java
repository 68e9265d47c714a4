/*
 * Shows the signed-in user's "follow mine" feed as a paged, pull-to-refresh list, and fills the
 * rest of a short or empty list with recommended users. loadFeed fetches a page using the create
 * time of the previous page's last item as a cursor, and its callback rebuilds or appends to
 * dataList, the one list the WrapperAdapter draws. On the first page it may also put a
 * notification prompt row at the top, then either append recommendations or show a no-data header
 * with recommendations. Follow-state changes arrive either directly through onResult or as
 * RelationEventBean posts on the EventBus, and both update rows in place.
 */
package com.yixia.videoeditor.user.follow.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.account.UserManager;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.RelationEventBean;
import com.yixia.bean.follow.CommonUserBean;
import com.yixia.bean.follow.FollowMineBean;
import com.yixia.bean.follow.PoFollowMineBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.utils.NotificationUtils;
import com.yixia.utils.RelationHelper;
import com.yixia.video.videoeditor.uilibs.ptr.MpPtrFrameLayout;
import com.yixia.video.videoeditor.uilibs.ptr.SimplePtrLoadCallBack;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.videoeditor.user.follow.adapter.FollowMineAdapter;
import com.yixia.videoeditor.user.follow.holder.FollowMineNodataHeader;
import com.yixia.videoeditor.user.follow.navigation.SpanLinkHelper;
import com.yixia.videoeditor.user.setting.ui.DiscoveryUserFragment;
import com.yixia.videoeditor.user.setting.ui.api.UserApi;
import com.yixia.videoeditor.user.setting.ui.po.FollowmineNotificationBean;
import com.yixia.videoeditor.user.setting.ui.po.RecommendMoreBean;
import com.yixia.videoeditor.user.setting.ui.po.RecommendTitleBean;
import com.yixia.videoeditor.user.setting.ui.po.RecommendleUserBean;
import com.yixia.videoeditor.user.setting.ui.po.SimpleUserBean;
import com.yixia.widget.load.LoadingOverlay;
import com.yixia.widget.toast.ToastUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowMineFragment extends BaseFragment implements RelationHelper.FollowCallback {

    private FollowMessageApi followApi;
    private WrapperAdapter adapter;
    private MpPtrFrameLayout ptrLayout;
    private RecyclerView recyclerView;
    private LoadingOverlay loadingLayout;
    private FollowMineNodataHeader nodataHeader;
    /**
     * Backing list shared with the adapter: section titles, follow items, the optional
     * notification row and recommendation rows are all mixed in it, so indexes count every kind of
     * row.
     */
    private List<BaseItemData> dataList = new ArrayList();
    /**
     * Follow items of the latest loaded page; its last element's create time is the cursor for the
     * next page.
     */
    List<PoFollowMineBean> followList;
    private List<BaseItemData> recommendUsers = new ArrayList();
    /**
     * Index returned by addHeaderView, kept so loadRecommendUsers can remove the no-data header
     * again.
     */
    private int nodataHeaderPosition = 0;

    /**
     * Set once the prompt row is removed, so later first-page reloads don't insert it again.
     */
    private boolean notificationDismissed = false;//用户是否已关闭通知提示
    private boolean returnedFromSettings = false;//用户是否从设置页面返回

    private ApiCall2<FollowMineBean> followMineCall;
    private ApiClient netRequestManager;
    private ApiClient recommendClient;

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if(returnedFromSettings){
            // The prompt row can only be at index 0, so the check is limited to the first element
            // before removing it.
            if(recyclerView != null &&  adapter != null && dataList != null && dataList.size() > 0 && dataList.get(0) instanceof FollowmineNotificationBean){
                if(NotificationUtils.isNotificationEnabled(getContext())){
                    adapter.notifyItemRemoved(0);
                    dataList.remove(0);
                    notificationDismissed = true;
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mpuser_follow_mine_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewGroup targetView = (ViewGroup) view.findViewById(R.id.mpuser_follow_mine);
        loadingLayout = new LoadingOverlay(getActivity(), targetView);
        // Starts hidden; loadFeed's onStart shows it only for a first load into an empty list.
        loadingLayout.hideLoading();
        loadingLayout.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                loadFeed();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        // Registered here and unregistered in onDestroyView, so relation events reach
        // onDataSynEvent only while the view exists.
        EventBus.getDefault().register(this);

        BaseLinearLayoutManager manager = new BaseLinearLayoutManager(getActivity());
        // The fragment is passed twice, apparently once as the follow callback that reaches
        // onResult, plus the three click listeners below.
        FollowMineAdapter followMineAdapter = new FollowMineAdapter(getActivity(), this, this, findFriendsListener, openNotificationListener, dismissNotificationListener);

        recyclerView.setLayoutManager(manager);
        // The wrapper adds header views and the load-more footer around the real adapter, which is
        // why positions are shifted by getHeadersCount in some places.
        adapter = new WrapperAdapter(followMineAdapter);
        adapter.needLoadMore(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);
        recyclerView.setAdapter(adapter);

        // Creates the client whose requests onDestroyView cancels with cancelAll.
        netRequestManager = ApiFactory.createClient();
        followApi = netRequestManager.createApi(FollowMessageApi.class);

        // A call left over from an earlier view of this fragment instance is cancelled before new
        // requests start.
        if (followMineCall != null) {
            followMineCall.cancel();
        }

        // Scrolling to the footer fetches the next page with the current pageIndex, which
        // handleFollowMine has already advanced.
        adapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                loadFeed();
            }
        });

        ptrLayout = (MpPtrFrameLayout) view.findViewById(R.id.mpptr_layout);
        ptrLayout.setPtrLoadCallBack(new SimplePtrLoadCallBack() {
            @Override
            public void load() {
                // Pull-to-refresh restarts from the first page, which makes handleFollowMine clear
                // and rebuild the list.
                pageIndex = 1;
                loadFeed();
            }

            @Override
            public void loadBefore() {
                super.loadBefore();
            }

            @Override
            public void loadAfter() {
                super.loadAfter();
            }
        });

        // Removed again in onDestroyView.
        UserManager.getInstance().addLoginListener(userChangeListener);

        // First load; pageIndex starts at 1 so the list is built from scratch.
        loadFeed();
    }

    private View.OnClickListener findFriendsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((BaseFragment) getParentFragment()).start(new DiscoveryUserFragment());
        }
    };

    private View.OnClickListener openNotificationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                NotificationUtils.openNotificationSettings(getContext());
                // Marks that settings were opened, so onSupportVisible rechecks the permission
                // when the fragment is shown again.
                returnedFromSettings = true;
            }catch (Exception e){
                // If the settings screen can't be opened, a toast asks the user to go there
                // themselves.
                ToastUtils.show("前往设置打开通知");
            }
        }
    };

    private View.OnClickListener dismissNotificationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(recyclerView == null || adapter == null || dataList == null || dataList.size() <= 0){
                return;
            }
            // Removes the prompt only when it is really the first row, keeping adapter and list
            // indexes in step.
            if(dataList.get(0) instanceof FollowmineNotificationBean){
                adapter.notifyItemRemoved(0);
                dataList.remove(0);
                notificationDismissed = true;
            }
        }
    };


    /**
     * 1 means the next response replaces the list; larger values mean it is appended.
     */
    private int pageIndex = 1;
    /**
     * Page size sent to the server; handleFollowMine compares against the literal 20 to decide
     * whether more pages exist.
     */
    private int pageSize = 20;

    private UserManager.LoginListener userChangeListener = new UserManager.LoginListener() {
        @Override
        public void onLogin(POUser poUser) {
            pageIndex = 1;
            loadFeed();
        }

        @Override
        public void onLogout() {
            pageIndex = 1;
            // Empties the shared list on logout so no previous user's rows stay on screen.
            dataList.clear();
            if (adapter != null) {
                adapter.notifyChangeCompat(dataList);
            }
        }
    };

    private void loadFeed() {

        // Only one feed request is in flight; a refresh or load-more cancels the previous one so
        // its response can't land on the wrong page.
        if (followMineCall != null) {
            followMineCall.cancel();
        }

        long maxtime = 0;

        // For pages after the first the cursor is the last follow item's create time; a first-page
        // request sends 0.
        if (followList != null && followList.size() > 0 && pageIndex > 1)
            maxtime = followList.get(followList.size() - 1).getCreate_time();

        followMineCall = followApi.getSelfFollow(pageSize, maxtime);

        followMineCall.execute(new SimpleApiCall() {
            @Override
            public void onComplete(Object obj) throws Exception {
                handleFollowMine((FollowMineBean) obj);
            }

            @Override
            public void onStart() {
                super.onStart();
                //显示加载view
                if (pageIndex == 1 && dataList != null && dataList.size() <= 0) {
                    // Full-screen loading only for a first load into an empty list, so refreshing
                    // over existing rows keeps them visible.
                    loadingLayout.showLoading();
                }
            }

            public void handleFollowMine(FollowMineBean mainData) throws Exception {

                // Runs on every successful response, whatever page it is.
                loadingLayout.hideLoading();

                SpanLinkHelper.filterFollowMine(mainData);

                if (ptrLayout != null) {
                    ptrLayout.loadEnd();
                }

                recyclerView.setVisibility(View.VISIBLE);

                if (pageIndex == 1) {
                    // First page: the list is emptied and load-more is switched off until the
                    // result below decides whether there are more pages.
                    dataList.clear();
                    adapter.notifyChangeCompat(dataList);
                    adapter.setShowLoadMore(false);
                    adapter.loadMoreEnd(false);
                }

                // When there are new items, dataList becomes a "newest" title, the new items, then
                // a "before" title ahead of the regular list.
                if (pageIndex == 1 && mainData.getNew_list() != null && mainData.getNew_list().size() > 0) {
                    RecommendTitleBean newestTitle = new RecommendTitleBean();
                    newestTitle.title = getResources().getString(R.string.followmine_newest_title);
                    dataList.add(0, newestTitle);
                    dataList.addAll(mainData.getNew_list());
                    RecommendTitleBean beforeTitel = new RecommendTitleBean();
                    beforeTitel.title = getResources().getString(R.string.followmine_before_title);
                    dataList.add(beforeTitel);
                }

                if (pageIndex == 1) {
                    List<PoFollowMineBean> newlist = null;
                    if (mainData.getNew_list() != null && mainData.getNew_list().size() > 0) {
                        newlist = mainData.getNew_list();
                    }
                    if(newlist == null){//无最新视频
                        // Without new items the regular list alone is both the displayed rows and
                        // the cursor source.
                        followList = mainData.getList();
                        if (followList != null) {
                            dataList.addAll(followList);
                        }
                    }else{//有最新列表部分
                        if(mainData.getList() != null){
                            // New items and regular items are merged into newlist so the cursor
                            // comes from the last regular item. Example: 3 new and 20 regular give
                            // 25 rows (two titles) and followList of 23.
                            newlist.addAll(mainData.getList());
                            dataList.addAll(mainData.getList());
                        }
                        followList = newlist;
                    }
                } else if (mainData.getList() != null) {
                    // Later pages replace followList with just that page and append it, so the
                    // cursor moves forward.
                    followList = mainData.getList();
                    dataList.addAll(followList);
                }

                //数据加载完成后，判断是否需要显示消息通知的头文件
                if(pageIndex == 1){
                    // Prompt row only on a first page that holds follow items, that the user
                    // hasn't dismissed, and when system notifications are off.
                    if(!notificationDismissed && dataList.size() > 0 && followList != null && followList.size() > 0){
                        boolean notificationShow = NotificationUtils.isNotificationEnabled(getContext());
                        if(!notificationShow){
                            FollowmineNotificationBean notificationBean = new FollowmineNotificationBean();
                            // Index 0 is where onSupportVisible and the dismiss listener look for
                            // it.
                            dataList.add(0, notificationBean);
                        }
                    }
                }

                // Both checks must pass; a page with no follow items goes to the empty branch even
                // if dataList has titles.
                if ((dataList.size() > 0) && (followList != null && followList.size() > 0)) {
                    adapter.notifyChangeCompat(dataList);
                    if (followList.size() >= 20) {
                        // A full page means more may exist: pageIndex moves on and the footer
                        // stays. In the 23-item example this sets pageIndex to 2.
                        pageIndex += 1;
                        adapter.setShowLoadMore(true);
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.setShowLoadMore(false);
                        adapter.loadMoreEnd(false);
                    }

                    //正常数据-且是第一页再重新加载推荐用户数据
                    if(pageIndex == 1){
                        // Reached only when the first page held fewer than 20 follow items,
                        // because a full page has already moved pageIndex to 2.
                        loadRecommendUsers();
                    }
                } else {
                    if(pageIndex == 1){
                        // Only a first page with no follow items switches to the empty layout; an
                        // empty later page just ends load-more.
                        showEmptyWithRecommend();
                    }
                    adapter.setShowLoadMore(false);
                    adapter.loadMoreEnd(false);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                if (ptrLayout != null) {
                    ptrLayout.loadEnd();
                }
                loadingLayout.hideLoading();
                // Connectivity errors keep the load-more footer active so scrolling can retry;
                // other failures switch it off.
                if (throwable instanceof NetWorkInvalidException || throwable instanceof UnknownHostException) {
                    if (dataList != null && dataList.size() <= 0) {
                        loadingLayout.showNetworkError();
                    }
                    adapter.setShowLoadMore(true);
                    adapter.loadMoreEnd(true);
                } else {
                    // Error screens replace the list only when nothing is shown; otherwise
                    // existing rows stay and just the footer state changes.
                    if (dataList != null && dataList.size() <= 0) {
                        loadingLayout.showLoadFailed();
                    }
                    adapter.setShowLoadMore(false);
                    adapter.loadMoreEnd(false);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Cancels feed and recommendation requests so their callbacks don't touch the destroyed
        // views.
        if (netRequestManager != null) {
            netRequestManager.cancelAll();
        }
        if (recommendClient != null) {
            recommendClient.cancelAll();
        }
        UserManager.getInstance().removeLoginListener(userChangeListener);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets the returned relation value b on the row at position, either the first sender of a
     * follow item or a recommended user, then redraws that adapter position.
     */
    @Override
    public void onResult(int position, String suid, int b) {

        if (dataList.get(position) instanceof PoFollowMineBean) {
            ((CommonUserBean) ((PoFollowMineBean) dataList.get(position)).getFrom_users().get(0)).setRelation(b);
        }

        if (dataList.get(position - adapter.getHeadersCount()) instanceof SimpleUserBean) {
            ((SimpleUserBean) dataList.get(position - adapter.getHeadersCount())).relation = b;
        }

        adapter.notifyItemChanged(position);
    }

    /**
     * Receives every object posted on the default bus on the main thread and passes on only
     * relation events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(Object event) {
        if (event instanceof RelationEventBean) {
            updateRelationFromEvent((RelationEventBean) event);
        }
    }


    /**
     * Applies a follow or unfollow made elsewhere to every matching row, then redraws one adapter
     * position. Any exception is swallowed.
     */
    public void updateRelationFromEvent(RelationEventBean eventBean) {

        try {
            if (dataList != null && eventBean != null && StringUtils.isNotEmpty(eventBean.getSuid())) {

                // Ends as the last matching index; if nothing matches it stays 0 and the first row
                // is redrawn.
                int position = 0;

                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i) == null || !(dataList.get(i) instanceof PoFollowMineBean))
                        continue;

                    PoFollowMineBean poFollowMineBean = (PoFollowMineBean) dataList.get(i);

                    // Only follow items whose object data has type 2 and that have a first sender
                    // are compared by suid.
                    if (poFollowMineBean.getObject_data() != null && poFollowMineBean.getObject_data().getType() == 2 && poFollowMineBean.getFrom_users() != null && poFollowMineBean.getFrom_users().size() > 0) {
                        CommonUserBean commonUserBean = poFollowMineBean.getFrom_users().get(0);
                        if (StringUtils.isNotEmpty(commonUserBean.getSuid()) && eventBean.getSuid().equals(commonUserBean.getSuid())) {
                            commonUserBean.setRelation(eventBean.isFollowed() ? 1 : 0);
                            position = i;
                        }
                    }
                }

                // Recommended-user rows are matched by their own suid, so a user in both sections
                // is updated in both.
                for (int i = 0; i < dataList.size(); i++){
                    if (dataList.get(i) == null || !(dataList.get(i) instanceof SimpleUserBean)){
                        continue;
                    }
                    SimpleUserBean bean = (SimpleUserBean)dataList.get(i);
                    if (bean != null && StringUtils.isNotEmpty(bean.suid) && eventBean.getSuid().equals(bean.suid)){
                        bean.relation = eventBean.isFollowed() ? 1 : 0;
                        position = i;
                    }
                }

                // dataList indexes exclude the wrapper's headers, so the header count is added to
                // reach the adapter position.
                if(adapter != null)
                    adapter.notifyItemChanged(position + adapter.getHeadersCount());
            }
        } catch (Exception e) {
        }

    }

    /** Cancels the recommendation request still pending, so only the latest one answers. */
    private UserApi newRecommendApi() {
        if (recommendClient != null) {
            recommendClient.cancelAll();
        }
        // The new client is kept in recommendClient so onDestroyView can cancel its request.
        recommendClient = ApiFactory.createClient();
        return recommendClient.createApi(UserApi.class);
    }

    public void showEmptyWithRecommend(){
        // recommendUsers is initialized at declaration, so in practice the list is always cleared
        // here.
        if(recommendUsers != null) {
            dataList.clear();
        }
        // The no-data header is added when it is not shown. loadRecommendUsers removes it when data
        // arrives.
        if(nodataHeader == null) {
            // Created once; nodataHeader stays non-null until loadRecommendUsers removes it, which
            // stops repeated empty results from adding it twice.
            nodataHeader = new FollowMineNodataHeader(getContext(), R.layout.mpuser_followmine_nodata_header);
            nodataHeaderPosition = adapter.addHeaderView(nodataHeader);
        }

        // Recommendations are fetched only when the list is still empty after clearing.
        if(recommendUsers != null && dataList.size() <= 0){
            UserApi discoveryUserApi = newRecommendApi();

            // Requests the first 20 recommended users; the result replaces recommendUsers and is
            // appended to dataList.
            discoveryUserApi.getRecommendUsers("area_0011", 1, 20).execute(new SimpleApiCall() {
                @Override
                public void onComplete(Object obj) throws Exception {
                    handleRecommendUsers((RecommendleUserBean) obj);
                }

                public void handleRecommendUsers(RecommendleUserBean mainData) throws Exception {

                    recommendUsers.clear();

                    // An empty or missing answer leaves the list and footer as they are, so only
                    // the no-data header shows.
                    if(mainData != null  && mainData.list != null && mainData.list.size() > 0){
                        List<SimpleUserBean> recomUsers = mainData.list;
                        recommendUsers.addAll(recomUsers);
                        if (recommendUsers != null && recommendUsers.size() > 0) {
                            RecommendTitleBean recommendTitleBean = new RecommendTitleBean();
                            recommendTitleBean.title = getResources().getString(R.string.discoveryuser_sina_user_recommend_title);

                            dataList.add(recommendTitleBean);


                            dataList.addAll(recommendUsers);

                            RecommendMoreBean moreBean = new RecommendMoreBean();
                            moreBean.title = getResources().getString(R.string.discoveryuser_sina_user_recommend_more_title);

                            dataList.add(moreBean);
                        }

                        // Title, users and a "more" row have been added; load-more stays off
                        // because this list has no further pages.
                        adapter.notifyChange(dataList);
                        adapter.setShowLoadMore(false);
                        adapter.loadMoreEnd(false);
                    }

                }

                @Override
                public void onFailed(Throwable throwable) {
                    super.onFailed(throwable);
                }
            });
        }
    }

    public void loadRecommendUsers(){
        //如果添加过header view，需要删除掉
        if(adapter != null && adapter.getHeadersCount() > 0){
            // Removal errors are ignored so the recommendation load below still runs.
            try{
                adapter.removeHeaderView(nodataHeaderPosition);
                nodataHeader = null;
            }catch (Exception e){}

        }
        //数据不足20条时追加推荐用户
        if(dataList != null && dataList.size() < 20){
            // The 20 compares against all rows, titles and the prompt included, not just follow
            // items.
            UserApi discoveryUserApi = newRecommendApi();

            discoveryUserApi.getRecommendUsers("area_0011", 1, 20).execute(new SimpleApiCall() {
                @Override
                public void onComplete(Object obj) throws Exception {
                    handleRecommendUsers((RecommendleUserBean) obj);
                }

                public void handleRecommendUsers(RecommendleUserBean mainData) throws Exception {

                    // Unlike showEmptyWithRecommend, the title and "more" rows are appended even
                    // when the answer has no users.
                    recommendUsers.clear();

                    if(mainData != null  && mainData.list != null && mainData.list.size() > 0){
                        List<SimpleUserBean> recomUsers = mainData.list;
                        recommendUsers.addAll(recomUsers);
                    }

                    RecommendTitleBean recommendTitleBean = new RecommendTitleBean();
                    recommendTitleBean.title = getResources().getString(R.string.discoveryuser_sina_user_recommend_title);

                    dataList.add(recommendTitleBean);


                    dataList.addAll(recommendUsers);

                    RecommendMoreBean moreBean = new RecommendMoreBean();
                    moreBean.title = getResources().getString(R.string.discoveryuser_sina_user_recommend_more_title);

                    dataList.add(moreBean);

                    // Recommendations end the list, so the load-more footer is switched off.
                    adapter.notifyChange(dataList);
                    adapter.setShowLoadMore(false);
                    adapter.loadMoreEnd(false);

                }

                @Override
                public void onFailed(Throwable throwable) {
                    super.onFailed(throwable);
                }
            });
        }
    }



}
