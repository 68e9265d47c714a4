/*
 * Full-screen page that lists the signed-in user's followed users as chat recommendations. It has
 * a search entry and a loading overlay for loading, empty and network-error states. onViewCreated
 * wires the search click to a routed user-search fragment, where picking a user opens a private
 * conversation if the IM connection is up. It then builds the list, configures the overlay's empty
 * and retry actions, and starts loadRecommendUserList. The load sends the same page-1, 20-entry
 * request as ChatEmptyView but drives the overlay instead of a listener.
 */
package io.rong.imkit.recommend;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.account.UserManager;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.search.user.BaseApiListData;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.UserSearchResult;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.router.DiscoveryInfoFragmentRouter;
import com.yixia.router.UserSearchFragmentRuter;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.ui.BaseTitleBarFragment;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.video.videoeditor.uilibs.recyclerview.diff.SimpleDiffCallBack;
import com.yixia.videoeditor.user.search.UserSearchClickListener;
import com.yixia.videoeditor.user.search.UserSearchView;
import com.yixia.widget.toast.ToastUtils;
import com.yixia.widget.load.LoadingOverlay;
import com.yixia.widget.load.LoadStateView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.recommend.adapter.ChatRecommendUserAdapter;
import io.rong.imkit.recommend.api.UserSearchApi;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RecommentUserFragment extends BaseTitleBarFragment {
    private RecyclerView         mRecyclerView;
    private ChatRecommendUserAdapter chatRecommendUserAdapter;
    private View                 ll_recommend;
    private LoadingOverlay       yxLoadingView;
    private View                 mSearchEditView;
    private YxRouter             yxRouter;

    @Override
    protected int getLayoutId() {
        return R.layout.mpchat_recomment_chat_user;
    }

    @Override
    protected int getTitleBarId() {
        return R.layout.mpchat_recommend_chat_user_title_bar;
    }

    /**
     * Left empty; all view setup happens in onViewCreated, where the root view is available.
     */
    @Override
    protected void initView() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept in a field so the search click handler can reuse it.
        yxRouter = new YxRouter();
        mSearchEditView = findView(view, R.id.mSearchEditView);
        mSearchEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The routed fragment is cast to both UserSearchView and FragmentHolder, so the
                // router's fragment must implement both or the click throws ClassCastException.
                Fragment fragment = yxRouter.createRouterService(getActivity(), UserSearchFragmentRuter.class).getUserFragment().getV4Fragment();
                UserSearchView userSearchView = (UserSearchView) fragment;
                userSearchView.setClickListener(new UserSearchClickListener() {
                    @Override
                    public void onClickUser(UserSearchResult userSearchResult) {
                        // Does nothing if the IM context has not been created.
                        if (RongContext.getInstance() == null)
                            return;

                        // A conversation opens only while connected; in any other state a toast
                        // says the conversation connection failed.
                        if (RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                            if (userSearchResult != null) {
                                String userId = userSearchResult.getSuid();
                                String title = userSearchResult.getNick();
                                // Opens a PRIVATE conversation with the user's suid as target id
                                // and nick as title.
                                RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE, userId, title);
                            }
                        } else {
                            ToastUtils.show("会话连接失败");
                        }
                    }
                });

                // Pushes the search fragment onto this fragment's stack.
                RecommentUserFragment.this.start((FragmentHolder) fragment);
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext()));
        chatRecommendUserAdapter = new ChatRecommendUserAdapter();
        chatRecommendUserAdapter.setDiffCallBack(new SimpleDiffCallBack());
        mRecyclerView.setAdapter(chatRecommendUserAdapter);
        ll_recommend = view.findViewById(R.id.ll_recommend);

        // The root view must be a ViewGroup for the overlay; it starts hidden so nothing covers
        // the list before a request begins.
        yxLoadingView = new LoadingOverlay(getActivity(), (ViewGroup) view);
        yxLoadingView.hideLoading();
        // The empty state invites the user to find people to follow, and its description click
        // routes to the discover-users screen.
        LoadStateView emptyConfig = yxLoadingView.getEmptyView();
        emptyConfig.setTitle("我的消息");
        emptyConfig.setSubTitle("关注之后给他人发消息、照片或视频。");
        emptyConfig.setIcon(R.drawable.mpchat_icon_recommend_empty);
        emptyConfig.setShowTitle(true);
        emptyConfig.setShowSubTitle(true);
        emptyConfig.setShowDesc(true);
        emptyConfig.setDesc("查找用户并关注");
        emptyConfig.setDescOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YxRouter yxRouter = new YxRouter();
                yxRouter.createRouterService(getContext(), DiscoveryInfoFragmentRouter.class).gotoDiscoveryUserActivity();
            }
        });

        // Retry from the network-error state reruns the whole load.
        yxLoadingView.getNetworkErrorView().setDescOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRecommendUserList();
            }
        });

        // Called only after yxLoadingView exists, because the request callbacks use it.
        loadRecommendUserList();

        findView(view, R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    public void loadRecommendUserList() {
        POUser poUser = UserManager.getInstance().getCurrentUser();
        // Without a current user or suid only the list is hidden; the overlay keeps its current
        // state.
        if (poUser != null && !StringUtils.isEmpty(poUser.getSuid())) {
            ApiFactory.createClient().create(UserSearchApi.class).getUserFollow(1, 20, poUser.getSuid()).enqueue(new SimpleApiCall<BaseApiListData<UserSearchResult>>() {
                @Override
                public void onStart() {
                    yxLoadingView.showLoading();
                }

                @Override
                public void onComplete(BaseApiListData<UserSearchResult> dataApiListData) throws Exception {
                    // A non-empty result hides the overlay and shows the list.
                    if (dataApiListData.getList().size() > 0) {
                        yxLoadingView.hideLoading();
                        ll_recommend.setVisibility(View.VISIBLE);
                        chatRecommendUserAdapter.notify(dataApiListData.getList());
                    } else {
                        // An empty result shows the empty state, with its link to discovery.
                        yxLoadingView.showEmpty();
                        ll_recommend.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {
                    // Only NetWorkInvalidException shows the retryable network error; any other
                    // failure shows the empty state.
                    if (throwable instanceof NetWorkInvalidException) {
                        yxLoadingView.showNetworkError();
                    } else {
                        yxLoadingView.showEmpty();
                    }
                    ll_recommend.setVisibility(View.GONE);
                }
            });
        } else {
            ll_recommend.setVisibility(View.GONE);
        }
    }
}
