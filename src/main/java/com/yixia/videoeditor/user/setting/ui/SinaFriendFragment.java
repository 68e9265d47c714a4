/*
 * Lists the current user's Sina Weibo friends in a paged pull-to-refresh list. When there are no
 * friends to list it shows an unbind tip, an empty view or a loading or error overlay instead.
 * onViewCreated builds the views, calls refresh, and registers for login callbacks and EventBus
 * events; onDestroyView removes both. refresh picks a state from the current user and may call
 * loadData, which fetches one page into the shared items list. The retry, load-more and
 * pull-refresh callbacks also call loadData, and all of them share the page counter. Follow
 * results from the adapter (onResult) and relation events from EventBus rewrite the relation field
 * of matching items, and the two bind dialogs start Weibo binding.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.RelationEventBean;
import com.yixia.bean.feed.base.WeiboAndPhoneBindEvent;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.router.UserRouter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.RelationHelper;
import com.yixia.video.videoeditor.uilibs.ptr.MpPtrFrameLayout;
import com.yixia.video.videoeditor.uilibs.ptr.SimplePtrLoadCallBack;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.video.videoeditor.view.ViewDialog;
import com.yixia.videoeditor.user.login.ui.BindWeiboActivity;
import com.yixia.videoeditor.user.setting.ui.adapter.WeiboUserAdapter;
import com.yixia.videoeditor.user.setting.ui.util.ToastHelper;
import com.yixia.videoeditor.user.setting.ui.po.ListWeiboUserBean;
import com.yixia.videoeditor.user.setting.ui.po.WeiboUserBean;
import com.yixia.widget.load.LoadingOverlay;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新浪的朋友
 */

public class SinaFriendFragment extends BaseFragment implements UserManager.LoginListenerAdapter, RelationHelper.FollowCallback {
private LinearLayout unbindTipLayout;
private RelativeLayout rebindHeader;
private LinearLayout noUserLayout;

protected TextView bindButton;
private TextView actionText;
private TextView recommendText;

private LoadingOverlay loadingOverlay;
private MpPtrFrameLayout ptrLayout;
private RecyclerView recyclerView;
private WrapperAdapter wrapperAdapter;
private WeiboUserAdapter weiboAdapter;

/**
 * One-based page number sent with each request; page 1 means the list is replaced rather than
 * appended to.
 */
private int page = 1;
private int pageSize = 20;
/**
 * The request in flight, kept so loadData can cancel it before starting the next one.
 */
private ApiCall2<ListWeiboUserBean> listCall;

private List<BaseItemData> items = new ArrayList<>();
/**
 * The change-Weibo dialog from showBindDialog, kept in a field so its button listeners can dismiss
 * it.
 */
ViewDialog.Builder dialog = null;

@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
	View view = inflater.inflate(R.layout.fragment_friend_sina, container, false);
	return view;
}

@Override public void onViewCreated(View view, Bundle bundle) {
	super.onViewCreated(view, bundle);
	ViewGroup rootLayout = (ViewGroup)view.findViewById(R.id.mpuser_sina_user_rootview);
	loadingOverlay = new LoadingOverlay(getActivity(), rootLayout);
	loadingOverlay.hideLoading();
	loadingOverlay.setRetryListener(new LoadingOverlay.RetryListener() {
		// Retry repeats the request for whatever page was last set.
		@Override public void onRetry() {
			loadData();
		}
	});

	super.onViewCreated(view, bundle);
	bindViews(view);
	refresh();
	// Both registrations are undone in onDestroyView.
	UserManager.getInstance().addLoginListener(this);
	EventBus.getDefault().register(this);

}

private void bindViews(View rootview) {
	unbindTipLayout = (LinearLayout)rootview.findViewById(R.id.mpuser_sina_unbind_tip);
	rebindHeader = (RelativeLayout)rootview.findViewById(R.id.mpuser_sina_rebind_header);
	noUserLayout = (LinearLayout)rootview.findViewById(R.id.mpuser_sina_nouser);

	bindButton = (TextView)rootview.findViewById(R.id.mpuser_sina_bind);
	actionText = (TextView)rootview.findViewById(R.id.mpuser_friend_sina_action);
	recommendText = (TextView)rootview.findViewById(R.id.mpuser_look_recomend_user);
	ptrLayout = (MpPtrFrameLayout)findView(rootview, R.id.mMpPtr);
	recyclerView = (RecyclerView)findView(rootview, R.id.mRecyclerView);
	weiboAdapter = new WeiboUserAdapter(this);
	weiboAdapter.setFragment(this);

	recyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext()));
	wrapperAdapter = new WrapperAdapter(weiboAdapter);
	wrapperAdapter.needLoadMore(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);
	recyclerView.setAdapter(wrapperAdapter);

	wrapperAdapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
		@Override public void loadMoreCall() {
			// The next page comes from the item count: 40 items gives 40 / 20 + 1 = 3. Load-more
			// is shown only after a full page of pageSize rows.
			page = items.size() / pageSize + 1;
			loadData();
		}
	});

	ptrLayout.setPtrLoadCallBack(new SimplePtrLoadCallBack() {
		@Override public void load() {
			// Pull-to-refresh restarts at page 1, which makes handleUserList clear the old items.
			page = 1;
			loadData();
		}

		@Override public void loadBefore() {
			super.loadBefore();
		}

		@Override public void loadAfter() {
			super.loadAfter();
		}
	});

	//查看推荐用户
	recommendText.setOnClickListener(new View.OnClickListener() {
		@Override public void onClick(View v) {
			// The tab switches only when the parent is a DiscoveryUserFragment; under any other
			// parent the tap does nothing.
			if (getParentFragment() instanceof DiscoveryUserFragment) {
				((DiscoveryUserFragment)getParentFragment()).selectRecommendTab();
			}
		}
	});

}

/**
 * 刷新新浪微博用户好友列表
 */
public void refresh() {
	//未绑定新浪微博
	if (UserManager.getInstance().getCurrentUser() != null && UserManager.getInstance().getCurrentUser().getBindSinaWeibo() == 0) {
		// A user whose bindSinaWeibo is 0 sees only the unbind tip, and no request is sent.
		showUnbindState();
	} else if (UserManager.getInstance().getCurrentUser() == null || UserManager.getInstance().getCurrentUser().getSinaWeibo() == null) {
		// loadData sends no request without a user carrying Sina Weibo data.
		showEmptyState();
	} else {
		// Only this branch requests data, with the overlay showing until handleUserList or
		// handleError replaces it.
		showLoadingState();
		loadData();
	}
	// The rebind header is hidden only when otherLoginMode equals 3, and is set again on each
	// refresh.
	if (UserManager.getInstance().getCurrentUser() != null && UserManager.getInstance().getCurrentUser().getOtherLoginMode() == 3) {
		rebindHeader.setVisibility(View.GONE);
	} else {
		rebindHeader.setVisibility(View.VISIBLE);
	}

	// setOnClickListener replaces the earlier listener, so repeated refreshes do not stack
	// listeners.
	actionText.setOnClickListener(new View.OnClickListener() {
		@Override public void onClick(View v) {
			showBindDialog();
		}
	});

	bindButton.setOnClickListener(new View.OnClickListener() {
		// Held in the listener so the cancel and confirm buttons inside it can dismiss the same
		// dialog.
		ViewDialog.Builder builder = null;

		@Override public void onClick(View v) {
			//显示获取微博好友的弹框
			builder = new ViewDialog.Builder(getContext(), R.style.DimEnabledDialog,
					R.layout.fragment_friend_bind_report).create();
			View contentview = builder.getContentView();
			// The dialog is shown and wired only when its content view exists.
			if (contentview != null) {
				TextView bindTitle = (TextView)contentview.findViewById(R.id.mpuser_bind_repore_title);
				TextView bindDes = (TextView)contentview.findViewById(R.id.mpuser_bind_repore_des);
				TextView cancle = (TextView)contentview.findViewById(R.id.mpuser_bind_report_cancle);
				TextView confim = (TextView)contentview.findViewById(R.id.mpuser_bind_report_confim);
				bindTitle.setText(getText(R.string.discoveryuser_sina_user_bind_report));
				bindDes.setText(getText(R.string.discovery_weibo_user_bind_report_small));

				builder.showWithAnimation();
				cancle.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						builder.dismissWithAnimation();
					}
				});
				confim.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						builder.dismissWithAnimation();
						// Binding starts only if the user is still unbound at confirm time; this
						// dereferences getCurrentUser() without a null check. Any router failure
						// is caught and printed.
						if (UserManager.getInstance().getCurrentUser().getBindSinaWeibo() == 0) {
							RouterCall routerCall1 = new YxRouter().createRouterService(getContext(), UserRouter.class).startBindWeibo();
							try {
								routerCall1.go();
							} catch(Throwable throwable) {
								throwable.printStackTrace();
							}
						}
					}
				});
			}
		}
	});
}

private void loadData() {
	com.yixia.videoeditor.user.setting.ui.api.UserApi userApi = ApiFactory.createClient()
			.create(com.yixia.videoeditor.user.setting.ui.api.UserApi.class);
	POUser user = UserManager.getInstance().getCurrentUser();
	// Without a user carrying Sina Weibo data, nothing is requested and the visible state stays as
	// it was.
	if (user != null && user.getSinaWeibo() != null) {
		// Cancelling first means only the newest page request can deliver a result.
		if (listCall != null) {
			listCall.cancel();
		}
		listCall = userApi.listWeiboFriends(user.getSinaWeibo().getWeiboId(),
				user.getSinaWeibo().getWeiboToken(), pageSize, page);
		listCall.enqueue(new SimpleApiCall() {
			@Override public void onComplete(Object weiboUserBean) throws Exception {
				handleUserList((ListWeiboUserBean)weiboUserBean);
			}

			@Override public void onFailed(Throwable throwable) {
				super.onFailed(throwable);
				// A failure ends the pull animation and hides the load-more footer before
				// handleError picks the overlay.
				if (ptrLayout != null) {
					ptrLayout.loadEnd();
				}
				if (wrapperAdapter != null) {
					wrapperAdapter.setShowLoadMore(false);
					wrapperAdapter.loadMoreEnd(false);
				}
				handleError(throwable);
			}

			public void handleUserList(ListWeiboUserBean userData) throws Exception {
				if (ptrLayout != null) {
					ptrLayout.loadEnd();
				}
				// On page 1 the old rows are cleared and drawn empty before any new rows are
				// added.
				if (page == 1) {
					items.clear();
					wrapperAdapter.notifyChange(items);
				}
				// A null response leaves an empty state on page 1; on later pages it returns
				// without touching the footer.
				if (userData == null) {
					if (page == 1) {
						showEmptyState();
					}
					return;
				}
				if (userData != null && userData.list != null && userData.list.size() > 0) {
					items.addAll(userData.list);
					wrapperAdapter.notifyChange(items);
					showListState();
					// A full page keeps load-more available: 20 rows keeps the footer, while 12
					// rows ends paging.
					if (userData.list.size() >= pageSize) {
						wrapperAdapter.loadMoreEnd(true);
						wrapperAdapter.setShowLoadMore(true);
					} else {
						wrapperAdapter.loadMoreEnd(false);
						wrapperAdapter.setShowLoadMore(false);
					}
				} else {
					wrapperAdapter.loadMoreEnd(false);
					wrapperAdapter.setShowLoadMore(false);
				}
				// Covers a first page that came back non-null but with no rows.
				if (page == 1 && items.size() == 0) {
					showEmptyState();
				}
			}
		});
	}
}

/**
 * Every show*State method sets the overlay and the same four areas, so calling any one of them
 * replaces the previous state.
 */
private void showLoadingState() {
	loadingOverlay.showLoading();
	ptrLayout.setVisibility(View.GONE);
	recyclerView.setVisibility(View.GONE);
	noUserLayout.setVisibility(View.GONE);
	unbindTipLayout.setVisibility(View.GONE);
}

private void showListState() {
	loadingOverlay.hideLoading();
	ptrLayout.setVisibility(View.VISIBLE);
	recyclerView.setVisibility(View.VISIBLE);
	noUserLayout.setVisibility(View.GONE);
	unbindTipLayout.setVisibility(View.GONE);
}

private void showEmptyState() {
	loadingOverlay.hideLoading();
	ptrLayout.setVisibility(View.GONE);
	recyclerView.setVisibility(View.GONE);
	noUserLayout.setVisibility(View.VISIBLE);
	unbindTipLayout.setVisibility(View.GONE);
}

private void showUnbindState() {
	loadingOverlay.hideLoading();
	ptrLayout.setVisibility(View.GONE);
	recyclerView.setVisibility(View.GONE);
	noUserLayout.setVisibility(View.GONE);
	unbindTipLayout.setVisibility(View.VISIBLE);
}

private void handleError(Throwable throwable) {
	// Network errors keep an existing list on screen and show the network-error overlay only when
	// no items are loaded. Any other error always shows the load-failed overlay.
	if (throwable instanceof NetWorkInvalidException || throwable instanceof UnknownHostException) {
		if (items != null && items.size() <= 0) {
			loadingOverlay.showNetworkError();
		} else {
			showListState();
		}
	} else {
		loadingOverlay.showLoadFailed();
	}
	if (wrapperAdapter != null) {
		// The two-argument loadMoreEnd runs for every error.
		wrapperAdapter.loadMoreEnd(true, true);
	}
}

private void showBindDialog() {
	dialog = new ViewDialog.Builder(getContext(), R.style.DimEnabledDialog,
					R.layout.fragment_sina_bind_report).create();
	View contentview = dialog.getContentView();
	if (contentview != null) {
		TextView bindTitle = (TextView)contentview.findViewById(R.id.mpuser_bind_repore_title);
		TextView bindDes = (TextView)contentview.findViewById(R.id.mpuser_bind_repore_des);
		TextView cancle = (TextView)contentview.findViewById(R.id.mpuser_bind_report_cancle);
		TextView confim = (TextView)contentview.findViewById(R.id.mpuser_bind_report_confim);
		bindTitle.setText(getText(R.string.hint));
		bindDes.setText(getText(R.string.change_weibo_tips));

		dialog.showWithAnimation();
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dialog.dismissWithAnimation();
			}
		});
		confim.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dialog.dismissWithAnimation();
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					// The activity starts the bind screen with request code 900, so the result
					// goes to the activity's onActivityResult, not to this fragment.
					getActivity().startActivityForResult(new Intent(getActivity(), BindWeiboActivity.class), 900);
				} else {
					ToastHelper.showNetworkError();
				}
			}
		});
	}
}


@Override public void onLoginSuccess(POUser pOUser) {
	// Logs the tag "onBindSuccess" for any successful login.
	Logger.e("onBindSuccess");
	refresh();
	WeiboAndPhoneBindEvent eventBus = new WeiboAndPhoneBindEvent();
	// id and binds are set through the class name, so they are static, and every event of this
	// type sees these values.
	WeiboAndPhoneBindEvent.id = "recommend_weibo";
	WeiboAndPhoneBindEvent.binds = true;
	EventBus.getDefault().post(eventBus);
}

@Override public void onDestroyView() {
	super.onDestroyView();
	// Undoes the registrations made in onViewCreated.
	UserManager.getInstance().removeLoginListener(this);
	EventBus.getDefault()
			.unregister(this);

}

@Override public void onResult(int position, String message, int relation) {
	((WeiboUserBean)items.get(position)).relation = relation;
	wrapperAdapter.notifyItemChanged(position);
}

/**
 * Delivered on the main thread; the handler accepts any posted object and acts only on
 * RelationEventBean.
 */
@Subscribe(threadMode = ThreadMode.MAIN)
public void onDataSynEvent(Object action) {
	if (action instanceof RelationEventBean) {
		handleRelationEvent((RelationEventBean)action);
	}
}

public void handleRelationEvent(RelationEventBean eventBean) {
	try {
		// Every entry with the matching suid is updated, duplicates included, with isFollowed() mapped to
		// 1 or 0. Any exception is swallowed.
		if (items != null && eventBean != null && StringUtils.isNotEmpty(eventBean.getSuid())) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) != null && items.get(i) instanceof WeiboUserBean
						&& StringUtils.isNotEmpty(((WeiboUserBean)items.get(i)).suid)) {
					if (eventBean.getSuid().equals(((WeiboUserBean)items.get(i)).suid)) {
						((WeiboUserBean)items.get(i)).relation = eventBean.isFollowed() ? 1 : 0;
					}
				}
			}
			if (wrapperAdapter != null) {
				wrapperAdapter.notifyChange(items);
			}
		}
	} catch(Exception e) {
	}

}
}
