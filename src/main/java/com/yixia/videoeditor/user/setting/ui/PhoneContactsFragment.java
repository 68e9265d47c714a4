/*
 * Shows which of the signed-in user's phone contacts have accounts here, after reading the device
 * address book, encrypting it and uploading it. Control runs from the bind button through a
 * confirm dialog to bindPhone, which checks READ_CONTACTS (asking for it if needed) and reads and
 * encrypts contacts on a worker thread. The encrypted text goes to messageHandler on the main
 * thread, which starts the upload and the friend-list request. The fragment switches among
 * loading, friend-list, no-user and unbind screens by toggling one shared set of views. It keeps
 * friendList in step with follow changes from the adapter callback and from EventBus relation
 * events, and listeners registered in onViewCreated are removed in onDestroyView.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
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
import com.yixia.utils.RelationHelper;
import com.yixia.video.videoeditor.uilibs.ptr.MpPtrFrameLayout;
import com.yixia.video.videoeditor.uilibs.ptr.SimplePtrLoadCallBack;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.video.videoeditor.view.ViewDialog;
import com.yixia.videoeditor.user.login.ui.PhoneNextStepActivity;
import com.yixia.videoeditor.user.setting.ui.adapter.SimpleUserAdapter;
import com.yixia.videoeditor.user.setting.ui.api.UserApi;
import com.yixia.videoeditor.user.setting.ui.util.ContactsHelper;
import com.yixia.videoeditor.user.setting.ui.util.RsaEncryptor;
import com.yixia.videoeditor.user.setting.ui.util.ToastHelper;
import com.yixia.videoeditor.user.setting.ui.po.SimpleUserBean;
import com.yixia.widget.load.LoadingOverlay;
import com.yixia.widget.toast.ToastUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements UserManager.LoginListenerAdapter so a completed phone binding triggers a contacts
 * read (onBindSuccess), and RelationHelper.FollowCallback so the adapter can report a follow
 * change by list position (onResult).
 */
public class PhoneContactsFragment extends BaseFragment implements UserManager.LoginListenerAdapter,
        RelationHelper.FollowCallback {
    private LinearLayout noUserLayout;
    private LinearLayout unbindLayout;
    private LoadingOverlay loadingView;
    private TextView lookRecommendButton;
    private TextView bindPhoneButton;
    private TextView noUserTitle;
    private TextView reuploadButton;
    private MpPtrFrameLayout ptrLayout;
    private RecyclerView recyclerView;
    private SimpleUserAdapter friendsAdapter;
    private WrapperAdapter wrapperAdapter;
    /**
     * Backing list shared with the adapter through wrapperAdapter.notifyChange; replaced as a
     * whole on each non-empty fetch, and its emptiness decides whether a failed load shows a
     * full-page error.
     */
    private List<BaseItemData> friendList = new ArrayList<BaseItemData>();
    private UserApi contactsApi;
    private ApiClient requestManager;
    /**
     * Overwritten on every requestFriendList call without cancelling the previous call; both calls
     * go through requestManager, so cancelAll in onDestroyView stops them.
     */
    private ApiCall2<List<SimpleUserBean>> contactsRequest;
    /**
     * Kept so uploadContacts can cancel an upload still in flight before starting another one.
     */
    private ApiCall2<String> uploadRequest;
    private boolean uploadedContacts = false;

    /**
     * Codes that messageHandler switches on: MSG_LOAD_CONTACTS carries the encrypted contacts in
     * its Bundle under "data", and MSG_SHOW_UNBIND and MSG_SHOW_NO_CONTACTS only switch screens;
     * other codes fall to the default case.
     */
    private final int MSG_LOAD_CONTACTS = 1;
    private final int MSG_RESERVED_2 = 2;
    private final int MSG_RESERVED_3 = 3;
    private final int MSG_RESERVED_4 = 4;
    private final int MSG_SHOW_UNBIND = 5;
    private final int MSG_SHOW_NO_CONTACTS = 6;
    private TextView reportButton;

    /**
     * 此Handler用来处理包括拿通讯录、加密后上传通讯录、请求推荐好友
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The contacts thread can still post after the view is gone.
            if (msg == null || getView() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD_CONTACTS:
                    // An empty "data" value skips the upload, but the friend list is still
                    // requested and the spinner dialog is still closed.
                    if (msg.getData() != null) {
                        String data = msg.getData().getString("data");
                        if (StringUtils.isNotEmpty(data)) {
                            uploadContacts(data);
                        }
                        // Runs as soon as the upload is enqueued, not after it finishes; the
                        // upload's onComplete requests the list again once the server has the
                        // contacts.
                        requestFriendList();
                        if (uploadDialog != null) {
                            uploadDialog.dismissWithAnimation();
                        }
                    }
                    break;
                case MSG_SHOW_UNBIND:
                    showUnbind();
                    break;
                case MSG_SHOW_NO_CONTACTS:
                    showNoContacts();
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Spinner dialog created by showUploadDialog; stays null until the first bind, and is closed
     * by the handler, by the upload callbacks and by showReportDialog.
     */
    ViewDialog.Builder uploadDialog = null;
    private String permissionName = Manifest.permission.READ_CONTACTS;
    /**
     * Set to true once the permission is known to be held; showReportDialog shows its failure
     * dialog only while this is still false.
     */
    private boolean permissionGranted;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friend_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The overlay draws over the root view and starts hidden; its retry button asks for the
        // friend list again.
        ViewGroup rootView = view.findViewById(R.id.mp_user_discoveryuser_rootview);
        loadingView = new LoadingOverlay(getActivity(), rootView);
        loadingView.hideLoading();
        loadingView.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                requestFriendList();
            }
        });
        // Registration pairs with the unregister in onDestroyView; onDataSynEvent receives events
        // only between the two.
        EventBus.getDefault().register(this);
        // Order matters: initViews finds the views that the show methods use, and initApi creates
        // contactsApi, before initRecycler may call showLoading and requestFriendList.
        initViews(view);
        initApi();
        initRecycler();
        UserManager.getInstance().addListener(this);
    }


    private void initViews(View view) {
        ptrLayout = (MpPtrFrameLayout) findView(view, R.id.mMpPtr);
        recyclerView = (RecyclerView) findView(view, R.id.recycleview);
        unbindLayout = view.findViewById(R.id.mpuser_phone_unbind_layout);
        noUserLayout = view.findViewById(R.id.mpuser_phone_nouser_layout);
        lookRecommendButton = view.findViewById(R.id.mpuser_look_recomend_user);
        reportButton = view.findViewById(R.id.mpuser_nuuser_report);
        noUserTitle = view.findViewById(R.id.mpuser_nuuser_title);
        //点击绑定手机号
        bindPhoneButton = view.findViewById(R.id.mpuser_phone_bind);

        // The label depends on whether getOtherLoginMode is non-zero; with no signed-in user the
        // upload label is used.
        if (UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().getOtherLoginMode() != 0) {
            bindPhoneButton.setText(R.string.bind_phone_number_text);
        } else {
            bindPhoneButton.setText(R.string.upload_phone_number_text);
        }
        // The network check comes first, so no confirm dialog opens while offline; each click
        // builds a new dialog into the listener's own field, which the cancel and confirm buttons
        // then close.
        bindPhoneButton.setOnClickListener(new View.OnClickListener() {
            ViewDialog.Builder dialog = null;

            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastHelper.showNetworkError();
                    return;
                } else {
                    dialog = new ViewDialog.Builder(getContext(), R.style.DimEnabledDialog, R.layout.fragment_friend_bind_report).create();
                    View view = dialog.getContentView();
                    if (view != null) {

                        TextView mpuser_bind_report_title = view.findViewById(R.id.mpuser_bind_repore_title);
                        TextView mpuser_bind_repore_des = view.findViewById(R.id.mpuser_bind_repore_des);
                        TextView mpuser_bind_report_cancle = view.findViewById(R.id.mpuser_bind_report_cancle);
                        TextView mpuser_bind_report_confim = view.findViewById(R.id.mpuser_bind_report_confim);
                        mpuser_bind_report_title.setText(getText(R.string.discoveryuser_sina_user_phone_report));
                        mpuser_bind_repore_des.setText(getText(R.string.discovery_contact_user_bind_report_small));
                        dialog.showWithAnimation();
                        mpuser_bind_report_cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismissWithAnimation();
                            }
                        });
                        mpuser_bind_report_confim.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The confirm dialog is closed before bindPhone, which may open
                                // the permission prompt or the spinner dialog.
                                dialog.dismissWithAnimation();
                                bindPhone();
                            }
                        });
                    }
                }
            }
        });
        // The unbind layout is shown unless the user's uploaded-contacts flag is exactly 1.
        if (UserManager.getInstance().getUser().getUploaded_contacts() != 1) {
            uploadedContacts = false;
            unbindLayout.setVisibility(View.VISIBLE);
        } else {
            uploadedContacts = true;
            unbindLayout.setVisibility(View.GONE);
        }

        lookRecommendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click does nothing unless the parent fragment is a DiscoveryUserFragment.
                if (getParentFragment() instanceof DiscoveryUserFragment) {
                    ((DiscoveryUserFragment) getParentFragment()).selectRecommendTab();
                }
            }
        });

        reuploadButton = view.findViewById(R.id.reupload);
        reuploadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs the read, encrypt and upload pipeline again, without the spinner dialog
                // that bindPhone adds.
                loadContacts();
            }
        });
        initApi();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * With no signed-in user, starts PhoneNextStepActivity from the host activity with request
     * code 1000, so the result is delivered to the activity. Otherwise it reads contacts and then
     * shows the spinner right away, even if loadContacts has only opened the permission prompt.
     */
    public void bindPhone() {
        if (UserManager.getInstance().getUser() == null) {
            Intent intentToBind = new Intent(getActivity(), PhoneNextStepActivity.class);
            getActivity().startActivityForResult(intentToBind, 1000);
        } else {
            loadContacts();
            showUploadDialog();
        }
    }


    /**
     * The icon turns from 0 to 359 degrees every 1000 ms and restarts forever; ending at 359 keeps
     * the restart at 0 from showing the same angle twice. The animator is not stopped here, and
     * closing the dialog is left to the handler and the upload and report paths.
     */
    public void showUploadDialog() {
        uploadDialog = new ViewDialog.Builder(getContext(), R.style.DimEnabledDialog, R.layout.fragment_friend_uploaduser)
                .create();
        View v = uploadDialog.getContentView();
        ImageView refreshImg = v.findViewById(com.yixia.video.videoeditor.uilibs.R.id.iv_loading);
        ObjectAnimator anim = ObjectAnimator.ofFloat(refreshImg, "rotation", 0f, 359f);
        anim.setDuration(1000);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ObjectAnimator.RESTART);
        anim.start();
        uploadDialog.showWithAnimation();
    }

    private void initApi() {
        requestManager = ApiFactory.createClient();
        contactsApi = requestManager.create(UserApi.class);
    }

    /**
     * Wraps the user adapter so that loading and load-end footers can be shown; pull-to-refresh
     * simply fetches the friend list again.
     */
    private void initRecycler() {
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext()));
        friendsAdapter = new SimpleUserAdapter(this);
        friendsAdapter.setFragment(this);
        wrapperAdapter = new WrapperAdapter(friendsAdapter);
        wrapperAdapter.needLoadMore(R.layout.mpuilibs_loading_view_layout,
                R.layout.mpuilibs_loadend_view_layout);
        recyclerView.setAdapter(wrapperAdapter);
        ptrLayout.setPtrLoadCallBack(new SimplePtrLoadCallBack() {
            @Override
            public void load() {
                requestFriendList();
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

        // Only a flag of 1 fetches the list at once; both branches below show the unbind screen,
        // and they differ only in what they log.
        if (UserManager.getInstance().getUser().getUploaded_contacts() == 1) {
            Log.e("MM", "是否上传过通讯录？");
            showLoading();
            requestFriendList();
        } else {
            Log.e("MM", UserManager.getInstance().getUser().getOtherLoginMode() + "，" + UserManager.getInstance().getUser().getPhone());
            if (UserManager.getInstance().getUser().getOtherLoginMode() != 0
                    && !StringUtils.isNotEmpty(UserManager.getInstance().getUser().getPhone())) {
                Log.e("MM", "绑定？");
                showUnbind();
            } else {
                Log.e("MM", "重新上传？");
                showUnbind();
            }
        }
    }

    /**
     * Public entry used from outside this class; the null checks keep it from fetching or touching
     * views before onViewCreated has run.
     */
    public void refreshUnbindState() {
        if (UserManager.getInstance().getUser() != null &&
                UserManager.getInstance().getUser().getUploaded_contacts() == 1) {
            if (contactsApi != null) {
                requestFriendList();
            }
        } else {
            if (unbindLayout != null) {
                unbindLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * When the permission is missing and a rationale is due, execution falls through to the read
     * below. Otherwise permission is requested with code 200 and this returns;
     * onRequestPermissionsResult calls loadContacts again once the user answers. After "don't ask
     * again" no rationale is due, so the request is made again and Android denies it at once,
     * which leads to showNoContacts.
     */
    private void loadContacts() {
        if (!hasPermission(getContext(), permissionName)) {
            Log.e("MM", "没有权限");
            //第二次进入
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionName)) {
                Log.e("MM", "请去设置页允许权限");
            } else {
                //第一次进入
                requestPermissions(new String[]{permissionName}, 200);
                Log.e("MM", "申请权限");
                // The contacts are read once the request is answered, in onRequestPermissionsResult.
                return;
            }
        } else {
            permissionGranted = true;
            Log.e("MM", "有权限");
        }
        //需要异步处理通讯录
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                try {
                    String phoneContacts = ContactsHelper.readPhoneContacts(getContext());
                    // Every occurrence is removed, not just a prefix: "+86 138-0000" becomes "
                    // 138-0000" and then " 1380000".
                    phoneContacts = phoneContacts.replace("+86", "");
                    phoneContacts = phoneContacts.replace("-", "");
                    // An address book that is empty after stripping leads to the no-contacts
                    // screen and the report dialog, with no upload.
                    if (StringUtils.isEmpty(phoneContacts)) {
                        if (messageHandler != null) {
                            messageHandler.sendEmptyMessage(MSG_SHOW_NO_CONTACTS);
                        }
                        return;
                    }
                    result = RsaEncryptor.encryptWithPublicKey(getActivity(), phoneContacts);
                } catch (Exception e) {
                    if (StringUtils.isEmpty(result)) {
                        if (messageHandler != null) {
                            messageHandler.sendEmptyMessage(MSG_SHOW_UNBIND);
                        }
                        return;
                    }
                }
                if (messageHandler != null) {
                    // The key "data" must match the one read back in handleMessage.
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("data", result);
                    msg.setData(data);
                    msg.what = MSG_LOAD_CONTACTS;
                    messageHandler.sendMessage(msg);
                }
            }
        });
        thread.start();
    }

    /**
     * 上传通讯录
     */
    private void uploadContacts(String encryptStr) {
        if (StringUtils.isNotEmpty(encryptStr)) {
            if (uploadRequest != null) {
                uploadRequest.cancel();
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("token", UserManager.getInstance().getToken());
            uploadRequest = contactsApi.uploadContacts(encryptStr, UserManager.getInstance().getToken(), "ver1");
            uploadRequest.enqueue(new SimpleApiCall<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Switches to the loading screen as soon as the call starts, covering whatever
                    // screen was shown before.
                    showLoading();
                }

                @Override
                public void onComplete(String result) throws Exception {
                    POUser user = UserManager.getInstance().getUser();
                    user.setUploaded_contacts(1);
                    UserManager.getInstance().setUser(user);
                    UserManager.getInstance().saveUser(user);
                    if (uploadDialog != null) {
                        uploadDialog.dismissWithAnimation();
                    }
                    requestFriendList();
                    WeiboAndPhoneBindEvent eventBean = new WeiboAndPhoneBindEvent();
                    eventBean.id = "recommend_phone";
                    eventBean.binds = true;
                    EventBus.getDefault().post(eventBean);
                }

                @Override
                public void onFailed(Throwable e) {
                    super.onFailed(e);
                    if (uploadDialog != null) {
                        uploadDialog.dismissWithAnimation();
                    }
                    showUnbind();
                    // The toast needs resources, so it is skipped once the fragment is detached.
                    if (getContext() != null) {
                        ToastUtils.show(getContext().getResources().getString(R.string.discoveryuser_post_user_error));
                    }
                }
            });
        }
    }

    /**
     * A non-empty result replaces friendList, ends the pull-to-refresh and turns off the load-more
     * footer, because the whole list comes in a single response. A null or empty result leaves
     * friendList unchanged, so the no-user screen appears only if the list was already empty.
     */
    private void requestFriendList() {
        contactsRequest = contactsApi.getContactsFriends();
        contactsRequest.enqueue(new SimpleApiCall<List<SimpleUserBean>>() {
            @Override
            public void onComplete(List<SimpleUserBean> result) throws Exception {
                if (result != null && result.size() > 0) {
                    if (ptrLayout != null) {
                        ptrLayout.loadEnd();
                    }

                    if (wrapperAdapter != null) {
                        wrapperAdapter.loadMoreEnd(false);
                        wrapperAdapter.setShowLoadMore(false);
                    }
                    Log.e("MM", "getContactfriends .result.size=" + result.size());
                    friendList.clear();
                    friendList.addAll(result);
                    wrapperAdapter.notifyChange(friendList);
                    showFriendList();
                }

                if (friendList.size() == 0) {
                    showNoUser();
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                Log.e("MM", "解析出错e=" + e.getLocalizedMessage());
                if (ptrLayout != null) {
                    ptrLayout.loadEnd();
                }

                if (wrapperAdapter != null) {
                    wrapperAdapter.loadMoreEnd(true);
                }
                handleLoadError(e);
            }
        });


    }

    /**
     * NetWorkInvalidException and UnknownHostException show the full-page network error only when
     * nothing is loaded, so a failed refresh keeps the old list on screen; any other error always
     * shows the load-failed state.
     */
    private void handleLoadError(Throwable e) {
        if (e instanceof NetWorkInvalidException) {
            if (friendList != null && friendList.size() <= 0) {
                loadingView.showNetworkError();
            }
        } else if (e instanceof UnknownHostException) {
            if (friendList != null && friendList.size() <= 0) {
                loadingView.showNetworkError();
            }
        } else {
            loadingView.showLoadFailed();
        }

        if (wrapperAdapter != null) {
            wrapperAdapter.loadMoreEnd(true, true);
        }
    }

    /**
     * Each show method sets the same five views plus the re-upload button, so each one fully
     * replaces the screen before it; here only the overlay spinner stays visible.
     */
    private void showLoading() {
        unbindLayout.setVisibility(View.GONE);
        loadingView.showLoading();
        ptrLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        noUserLayout.setVisibility(View.GONE);
        if (reuploadButton != null) {
            reuploadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the overlay and shows the pull-to-refresh list.
     */
    private void showFriendList() {
        unbindLayout.setVisibility(View.GONE);
        loadingView.hideLoading();
        ptrLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        noUserLayout.setVisibility(View.GONE);
        if (reuploadButton != null) {
            reuploadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Empty-result screen, reached when the server returns no matching users.
     */
    private void showNoUser() {
        unbindLayout.setVisibility(View.GONE);
        loadingView.hideLoading();
        ptrLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        noUserLayout.setVisibility(View.VISIBLE);
        noUserTitle.setText(getString(R.string.discoveryuser_phone_user_mp_no));
        if (reuploadButton != null) {
            reuploadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Differs from showNoUser only in its title string and in also calling showReportDialog.
     */
    private void showNoContacts() {
        unbindLayout.setVisibility(View.GONE);
        loadingView.hideLoading();
        ptrLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        noUserLayout.setVisibility(View.VISIBLE);
        noUserTitle.setText(getString(R.string.discoveryuser_phone_user_no));
        if (reuploadButton != null) {
            reuploadButton.setVisibility(View.GONE);
        }
        showReportDialog();
    }

    /**
     * Screen that offers the bind button; also the fallback when reading, encrypting or uploading
     * fails.
     */
    private void showUnbind() {
        unbindLayout.setVisibility(View.VISIBLE);
        loadingView.hideLoading();
        ptrLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        noUserLayout.setVisibility(View.GONE);
        if (reuploadButton != null) {
            reuploadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Failure dialog created by showReportDialog and closed by its own confirm button.
     */
    ViewDialog.Builder reportDialog = null;


    /**
     * Closes the spinner first. The explanation dialog appears only while permissionGranted is
     * false, so an empty address book read with the permission granted shows just the no-contacts
     * screen.
     */
    private void showReportDialog() {
        if (uploadDialog != null) {
            uploadDialog.dismissWithAnimation();
        }
        if (!permissionGranted) {
            reportDialog = new ViewDialog.Builder(getContext(), R.style.DimEnabledDialog, R.layout.fragment_friend_bind_faile_report).create();
            View view = reportDialog.getContentView();
            if (view != null) {
                TextView repore_title = view.findViewById(R.id.mpuser_bind_repore_title);
                TextView repore_des = view.findViewById(R.id.mpuser_bind_repore_des);
                TextView mpuser_bind_report_confim = view.findViewById(R.id.mpuser_bind_report_confim);
                repore_title.setText(getText(R.string.hint));
                repore_des.setText(getText(R.string.relation_contactfriends_nothing));

                reportDialog.showWithAnimation();
                mpuser_bind_report_confim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportDialog.dismissWithAnimation();
                    }
                });
            }
        }
    }


    /**
     * Cancelling every call made through requestManager keeps their callbacks from touching views
     * after they are destroyed; the listener and EventBus registrations from onViewCreated are
     * undone here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestManager != null) {
            requestManager.cancelAll();
        }
        UserManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }


    /**
     * After a phone binding finishes elsewhere, the contacts are read again, without the spinner
     * dialog.
     */
    @Override
    public void onBindSuccess(POUser user) {
        Logger.e("onBindSuccess");
        loadContacts();
    }

    /**
     * Code 200 matches the request in loadContacts. An empty grantResults, as when the request is
     * interrupted, counts as a denial: showNoContacts then runs with permissionGranted still
     * false, so the report dialog appears.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("MM", "获得权限");
                    permissionGranted = true;
                    loadContacts();
                } else {
                    Log.e("MM", "请去设置页允许权限");
                    showNoContacts();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The same position indexes both friendList and the wrapper adapter, so positions reported by
     * the adapter must equal list indices.
     */
    @Override
    public void onResult(int position, String suid, int relation) {
        ((SimpleUserBean) friendList.get(position)).relation = relation;
        wrapperAdapter.notifyItemChanged(position);
    }

    /**
     * 检查权限
     */
    public boolean hasPermission(Context context, String permission) {

        // Android 6.0以前默认返回true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;

            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                // android 6.0以上（含6.0）使用
                return (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            } else {
                // android 6.0以下使用
                return (PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Receives every Object posted on the default bus, including this fragment's own
     * WeiboAndPhoneBindEvent, and acts only on RelationEventBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(Object object) {
        //刷新数据
        if (object instanceof RelationEventBean) {
            updateRelation((RelationEventBean) object);
        }
    }

    /**
     * Every row whose suid matches is set to 1 when followed and 0 otherwise, duplicates included,
     * and the adapter is refreshed once after the loop; any exception is swallowed, leaving the
     * list as far as it got.
     */
    public void updateRelation(RelationEventBean relationEventBean) {
        try {
            if (friendList != null && relationEventBean != null && StringUtils.isNotEmpty(relationEventBean.getSuid())) {
                for (int i = 0; i < friendList.size(); i++) {
                    if (friendList.get(i) != null && friendList.get(i) instanceof SimpleUserBean) {
                        if (StringUtils.isNotEmpty(((SimpleUserBean) friendList.get(i)).suid) && relationEventBean.getSuid().equals(((SimpleUserBean) friendList.get(i)).suid)) {
                            ((SimpleUserBean) friendList.get(i)).relation = relationEventBean.isFollowed() ? 1 : 0;
                        }
                    }
                }
                if (wrapperAdapter != null) {
                    wrapperAdapter.notifyChange(friendList);
                }
            }
        } catch (Exception e) {

        }
    }
}
