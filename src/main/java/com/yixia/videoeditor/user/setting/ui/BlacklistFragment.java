/*
 * Shows the user's blacklist as a paged list with pull-to-refresh and load-more, and lets the user
 * unblock an entry or open that user's profile. loadFirstPage and loadNextPage share the page
 * counter, the items list and the single pendingRequest, so starting either one cancels any list
 * request still outstanding. Each reply updates items and then hands the whole list to the
 * WrapperAdapter, and the reply size decides whether the load-more footer is on. Unblocking goes
 * through a confirmation dialog, and a successful reply removes that bean from items. showContent
 * and showEmpty switch the loading overlay, empty view and recycler view together.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.CollectionUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.mpuser.R;
import com.yixia.utils.VerifiedBadgeUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.ptr.MpPtrFrameLayout;
import com.yixia.video.videoeditor.uilibs.ptr.SimplePtrLoadCallBack;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.videoeditor.user.mine.ui.OtherUserFragment;
import com.yixia.videoeditor.user.setting.ui.api.UserApi;
import com.yixia.videoeditor.user.setting.ui.po.SimpleUserBean;
import com.yixia.widget.dialog.ConfirmDialog;
import com.yixia.widget.load.LoadingOverlay;
import com.yixia.widget.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单列表
 */
public class BlacklistFragment extends TitleBarFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    BlacklistAdapter blacklistAdapter;
    private WrapperAdapter wrapperAdapter;
    private FrameLayout rootLayout;
    private LoadingOverlay loadingView;
    /**
     * Backing list handed to the adapter on every change. It holds the SimpleUserBean entries from
     * list replies and is cleared only by a first-page reply.
     */
    private List<BaseItemData> items = new ArrayList<>();
    /**
     * Next page number to request. It starts at 1, a refresh resets it to 1, and it goes up by one
     * after each first page and after each non-empty later page.
     */
    private int page = 1;
    /**
     * A first page of exactly this many users is taken as a sign that more may follow.
     */
    private int pageSize = 20;
    /**
     * The one list request that may be in flight, kept so that a new list request can cancel it.
     */
    private ApiCall2<List<SimpleUserBean>> pendingRequest;
    private UserApi blacklistService;
    /**
     * Created once per view. List requests, unblock requests and the cancelAll in onDestroyView
     * all go through this client.
     */
    private ApiClient netClient;
    private View emptyView;
    protected MpPtrFrameLayout ptrLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.mpuser_black_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleText(R.string.setting_blacklist_title);
        initPtrLayout(view);
        rootLayout = (FrameLayout) findView(view, R.id.mpuser_blacklist_root);
        loadingView = new LoadingOverlay(_mActivity, rootLayout);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        blacklistAdapter = new BlacklistAdapter();
        emptyView = (FrameLayout) view.findViewById(R.id.nodata);
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext()));
        wrapperAdapter = new WrapperAdapter(blacklistAdapter);
        // Load-more starts hidden and only a reply turns it on, so the footer cannot trigger
        // loadNextPage before the first page has arrived.
        wrapperAdapter.setShowLoadMore(false);
        wrapperAdapter.loadMoreEnd(false);
        // Supplies the footer layouts shown while the next page loads and after the end is
        // reached.
        wrapperAdapter.needLoadMore(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);
        recyclerView.setAdapter(wrapperAdapter);
        netClient = ApiFactory.createClient();
        blacklistService = netClient.create(UserApi.class);
        // The overlay stays up until the first reply reaches showContent or showEmpty, or until a
        // network failure replaces it with the network error.
        showLoading();
        loadFirstPage();
        // Reaching the footer calls loadNextPage, which requests whatever page currently holds.
        wrapperAdapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                loadNextPage();
            }
        });
    }

    private void initPtrLayout(View view) {
        ptrLayout = (MpPtrFrameLayout) view.findViewById(R.id.back_layout_ptr);
        ptrLayout.setPtrLoadCallBack(new SimplePtrLoadCallBack() {
            @Override
            public void loadBefore() {
            }

            @Override
            public void load() {
                // page is reset here and again inside loadFirstPage, so a pull always restarts
                // from the first page and replaces items.
                page = 1;
                loadFirstPage();
            }

            @Override
            public void loadAfter() {

            }
        });
    }

    public void loadFirstPage() {
        page = 1;
        // Cancelling stops a load-more reply that is still running from appending its page after
        // the refreshed list has been cleared.
        if (null != pendingRequest) {
            pendingRequest.cancel();
        }
        pendingRequest = blacklistService.getBlackList(page, pageSize);
        pendingRequest.enqueue(new SimpleApiCall<List<SimpleUserBean>>() {

            @Override
            public void onComplete(List<SimpleUserBean> body) throws Exception {
                // Ends the pull-to-refresh indicator whatever the reply contains.
                ptrLayout.loadEnd();
                // page is raised even for an empty reply. After the first page it is 2, so
                // loadNextPage asks for the second page.
                page++;
                if (body != null && body.size() > 0) {
                    showContent();
                } else {
                    showEmpty();
                }
                // items is cleared only here, after the reply has arrived, so the old list stays
                // on screen during a refresh.
                items.clear();
                if (body != null) {
                    items.addAll(body);
                }
                wrapperAdapter.notifyChange(items);
                // A full page suggests there may be more. With pageSize 20, a reply of 20 users
                // shows the load-more footer and a reply of 13 hides it.
                if (CollectionUtils.size(body) == pageSize) {
                    wrapperAdapter.setShowLoadMore(true);
                    wrapperAdapter.loadMoreEnd(true);
                } else {
                    wrapperAdapter.setShowLoadMore(false);
                    wrapperAdapter.loadMoreEnd(false);
                }

            }

            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                if (ptrLayout != null) {
                    ptrLayout.loadEnd();
                }
                // A network error shows the overlay's network message. Other failures show the
                // empty view only while no users are loaded yet.
                if (throwable instanceof NetWorkInvalidException) {
                    loadingView.showNetworkError();
                } else {
                    if (items.isEmpty()) {
                        showEmpty();
                    }
                }
            }
        });
    }

    public void loadNextPage() {
        // Cancels any earlier list request, including a first-page load, before asking for the
        // page that the counter points to.
        if (null != pendingRequest) {
            pendingRequest.cancel();
        }
        pendingRequest = blacklistService.getBlackList(page, pageSize);
        pendingRequest.enqueue(new SimpleApiCall<List<SimpleUserBean>>() {

            @Override
            public void onComplete(List<SimpleUserBean> body) throws Exception {
                // Any non-empty page, even a short one, keeps load-more on, and the end is reached
                // only when a later request returns nothing. With 25 users, page 1 brings 20 and
                // page 2 brings 5, which keeps the footer. A third request returns empty and hides
                // it.
                if (body != null && body.size() > 0) {
                    page++;
                    items.addAll(body);
                    wrapperAdapter.notifyChange(items);
                    wrapperAdapter.setShowLoadMore(true);
                    wrapperAdapter.loadMoreEnd(true);
                } else {
                    wrapperAdapter.setShowLoadMore(false);
                    wrapperAdapter.loadMoreEnd(false);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                Log.e("MM", "getLikedListApi onFailed" + throwable.getLocalizedMessage());
                // A failed page hides load-more and leaves page unchanged, so the users already
                // shown stay in place.
                wrapperAdapter.setShowLoadMore(false);
                wrapperAdapter.loadMoreEnd(false);
            }
        });
    }

    /**
     * Handles a click on a view with id status whose tag holds an Integer row index. The holder's
     * status button sets its own listener, which calls confirmRemove with the adapter position.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.status) {
            final int position = (int) v.getTag();
            if (getContext() != null) {
                confirmRemove(getContext(), position);
            }
        }
    }

    /**
     * Asks for confirmation before unblocking the user at position in items. Nothing is sent until
     * the positive button is pressed.
     */
    private void confirmRemove(Context context, final int position) {
        // items only ever receives SimpleUserBean entries from the list replies. A bean without a suid
        // cannot be removed and is ignored.
        final SimpleUserBean blackBean = (SimpleUserBean) items.get(position);
        if (blackBean == null || !StringUtils.isNotEmpty(blackBean.suid)) {
            return;
        }

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Built from netClient, so this call goes through the same client whose cancelAll
                // runs in onDestroyView.
                ApiClient client = netClient;
                UserApi service = client.create(UserApi.class);
                ApiCall2<String> call = service.unblockUser(blackBean.suid);
                call.enqueue(new SimpleApiCall<String>() {
                    @Override
                    public void onComplete(String body) throws Exception {
                        // The removal below goes by bean rather than by position, so the right
                        // user is dropped even if rows shifted while the dialog or request was
                        // open.
                        ToastUtils.show(getString(R.string.remove_blackuser_message));
                        // Removes the user that was clicked. The empty view
                        // appears once the last user is gone.
                        items.remove(blackBean);
                        wrapperAdapter.notifyChange(items);
                        if (items.isEmpty()) {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        super.onFailed(throwable);
                        // On failure the user stays in items and only a toast is shown.
                        ToastUtils.show(getString(R.string.operation_error));
                    }
                });
            }
        };

        ConfirmDialog confirmDialog = new ConfirmDialog.ConfirmDialogBuilder(context)
                .setTitle(context.getString(R.string.delete_block_user_title))
                .setNegativeButton(context.getString(R.string.block_user_canle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(context.getString(R.string.block_user_confirm), listener)
                .create();
        // Touching outside the dialog does not dismiss it.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    /**
     * Opens OtherUserFragment with the bean's suid and nick as its arguments. A null bean does
     * nothing.
     */
    private void openUserProfile(SimpleUserBean blackBean) {
        if (blackBean == null)
            return;

        OtherUserFragment otherUserFragment = new OtherUserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("suid", blackBean.suid);
        bundle.putString("nick", blackBean.nick);
        otherUserFragment.setArguments(bundle);
        start(otherUserFragment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels through netClient when the view is torn down. Every list and unblock request
        // here is created from that client.
        if (netClient != null) {
            netClient.cancelAll();
        }
    }

    private void showLoading() {
        loadingView.showLoading();
    }

    /**
     * showContent and showEmpty both hide the loading overlay and then show exactly one of the
     * empty view and the list.
     */
    private void showContent() {
        loadingView.hideLoading();
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        loadingView.hideLoading();
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Creates one BlacklistHolder per row, and each holder binds its entry as a SimpleUserBean.
     */
    class BlacklistAdapter extends BaseAdapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public BaseHolder<BaseItemData> createHolder(ViewGroup parent, int viewType) {
            // The raw cast lets the untyped holder stand in for a BaseHolder<BaseItemData>.
            return (BaseHolder) new BlacklistHolder(parent);
        }

        private class BlacklistHolder extends BaseHolder {
            public MpImageView avatarView;
            public ImageView verifiedIcon;
            public TextView nickView;
            public TextView summaryView;
            public View statusView;

            @Override
            public void bindData(Object data) {
                bind((SimpleUserBean) data);
            }

            /**
             * Passes the parent and the row layout id to BaseHolder.
             */
            public BlacklistHolder(View itemView) {
                super((ViewGroup) itemView, R.layout.mpuser_list_item_blacklist);
            }

            @Override
            protected void initView() {
                verifiedIcon = (ImageView) itemView.findViewById(R.id.icon_sina_v);
                avatarView = (MpImageView) itemView.findViewById(R.id.icon);
                nickView = (TextView) itemView.findViewById(R.id.nickname);
                summaryView = (TextView) itemView.findViewById(R.id.summary);
                statusView = itemView.findViewById(R.id.status);
            }

            /**
             * Listeners are set again on every bind, so a recycled row always acts on the bean it
             * currently shows.
             */
            public void bind(final SimpleUserBean bean) {
                Log.e("MM", "bean.nick=" + bean.nick);
                nickView.setText(bean.nick);
                // The summary line is shown only when desc is non-empty. Otherwise it is removed
                // from the layout.
                if (StringUtils.isNotEmpty(bean.desc)) {
                    summaryView.setVisibility(View.VISIBLE);
                    summaryView.setText(bean.desc);
                } else {
                    summaryView.setVisibility(View.GONE);
                }

                nickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUserProfile(bean);
                    }
                });

                VerifiedBadgeUtils.setVipSmallIconWithFlag(verifiedIcon, bean.v, false);
                PhotoUtils.setImage(avatarView, Uri.parse(bean.avatar));
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUserProfile(bean);
                    }
                });

                statusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time rather than bind time, so after an
                        // earlier removal the index still matches the row's current place in the
                        // adapter.
                        final int position = getAdapterPosition();
                        if (getContext() != null) {
                            confirmRemove(getContext(), position);
                        }
                    }
                });
            }
        }
    }
}
