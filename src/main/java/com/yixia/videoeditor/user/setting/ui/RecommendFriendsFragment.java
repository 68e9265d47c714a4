/*
 * Shows a paged list of recommended users, with prompt rows for linking Weibo and for uploading
 * phone contacts, and runs the contacts upload. onViewCreated registers listeners and calls
 * loadRecommendUsers, whose callback rebuilds itemList (a title row, then users) and, on page 1 or
 * a forced refresh, posts msgRefreshList so buildContactItems inserts prompt rows and then posts
 * msgNotifyList to redraw. Tapping a prompt opens a confirm dialog; the contacts path runs
 * uploadPhoneContacts, then loadPhoneContacts on a background thread, then msgUploadContacts, then
 * uploadContactData, which caches the list, marks the user as uploaded and reloads page 1.
 * uiHandler carries every step from the background thread to the main thread, and itemList is the
 * one list that every path changes and hands to the adapter.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.BaseApp;
import com.yixia.base.ConfigHelper;
import com.yixia.base.manager.AppInfo;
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
import com.yixia.router.UserRouter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.RelationHelper;
import com.yixia.video.videoeditor.uilibs.ptr.MpPtrFrameLayout;
import com.yixia.video.videoeditor.uilibs.ptr.SimplePtrLoadCallBack;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.video.videoeditor.view.ViewDialog;
import com.yixia.videoeditor.user.setting.ui.adapter.RecommendAdapter;
import com.yixia.videoeditor.user.setting.ui.api.UserApi;
import com.yixia.videoeditor.user.setting.ui.util.ContactsHelper;
import com.yixia.videoeditor.user.setting.ui.util.RsaEncryptor;
import com.yixia.videoeditor.user.setting.ui.util.ToastHelper;
import com.yixia.videoeditor.user.setting.ui.po.AddFriendTypeBean;
import com.yixia.videoeditor.user.setting.ui.po.AddWeiboUserBean;
import com.yixia.videoeditor.user.setting.ui.po.RecommendTitleBean;
import com.yixia.videoeditor.user.setting.ui.po.RecommendleUserBean;
import com.yixia.videoeditor.user.setting.ui.po.SimpleUserBean;
import com.yixia.widget.toast.ToastUtils;
import com.yixia.widget.load.LoadingOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the login listener, whose onBindSuccess reloads after a Weibo bind, and as the follow
 * callback, whose onResult updates one row's relation.
 */
public class RecommendFriendsFragment extends BaseFragment implements UserManager.LoginListenerAdapter, RelationHelper.FollowCallback{


    /**
     * Client and API for the recommend list and the Weibo friends request, created in initApi
     * before the first load.
     */
    protected ApiClient netFactory;
    private UserApi recommendApi;
    /**
     * Separate client and API for the contacts upload, created anew each time uploadPhoneContacts
     * runs.
     */
    private ApiClient uploadNetFactory;
    private UserApi uploadApi;

    private LoadingOverlay loadingView;
    private MpPtrFrameLayout ptrLayout;
    private RecyclerView recyclerView;
    private RecommendAdapter recommendAdapter;
    private WrapperAdapter adapter;
    private RelativeLayout noDataView;
    
    /**
     * Page numbers start at 1, and page 1 means the list is rebuilt from scratch. Load-more
     * increments this before the request and pull-to-refresh resets it to 1.
     */
    private int page = 1;
    private int pageSize = 20;

    /**
     * Kept so that a new request cancels the one still in flight before it replaces it.
     */
    private ApiCall2<RecommendleUserBean> recommendCall;

    /**
     * Holds title rows (RecommendTitleBean), prompt rows (AddFriendTypeBean) and user rows
     * (SimpleUserBean) in display order, and is passed to the adapter on each redraw.
     */
    private List<BaseItemData> itemList = new ArrayList<>();
    /**
     * Set by pull-to-refresh and after a contacts upload so the next response rebuilds the prompt
     * rows; the response handler clears it at its end.
     */
    private boolean forceRefresh = false;

    /**
     * Told when a Weibo bind or a contacts upload succeeds; it may be null, and each use checks
     * for that.
     */
    public Callback callback;

    private StateListener stateListener;

    /**
     * Message codes for uiHandler; each value is distinct, so every message maps to exactly one
     * case below.
     */
    private final int msgUploadContacts = 0x0001;
    private final int msgRefreshList = 0x0002;
    private final int msgNotifyList = 0x0003;
    private final int msgLoadContacts = 0x0004;
    private final int msgUnreadableContacts = 0x0005;
    private final int msgEmptyContacts = 0x0006;


    /**
     * Created with no Looper argument, so the handler runs on the Looper of the thread that builds
     * the fragment. The contacts thread sends its results here to reach the UI.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case msgUploadContacts:
                        // The upload payload travels under the "data" key. An empty payload, which
                        // is sent after a missing permission, a read failure or an empty address
                        // book, is dropped here, so no request goes out.
                        if(msg.getData() != null) {
                            String content = msg.getData().getString("data");
                            if (StringUtils.isNotEmpty(content)) {
                                uploadContactData(content);
                            }
                        }
                        break;
                    case msgRefreshList:
                        buildContactItems();
                        break;
                    case msgNotifyList:
                        // Re-arms needLoadFriends, which buildContactItems cleared, so the next
                        // refresh can insert prompt rows again.
                        needLoadFriends = true;
                        if(adapter != null && itemList != null){
                            adapter.notifyChangeCompat(itemList);
                        }
                        break;
                    case msgLoadContacts:
                        loadPhoneContacts();
                        break;
                    case msgUnreadableContacts:
                        showUnreadableContactsDialog();
                        break;
                    case msgEmptyContacts:
                        showEmptyContactsDialog();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Handles taps on prompt rows. It needs a network connection and an AddFriendTypeBean tag;
     * type 0 opens the Weibo dialog and type 1 opens the contacts dialog. The dialog field is
     * shared, and the inner listeners act on whichever dialog was built last.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        ViewDialog.Builder dialog = null;
        @Override
        public void onClick(View v) {
            if(!NetworkUtils.isNetworkAvailable(getActivity())){
                ToastHelper.showNetworkError();
                return;
            }
            if(v.getTag() == null)
                return;
            if(!(v.getTag() instanceof AddFriendTypeBean))
                return;
            AddFriendTypeBean item = (AddFriendTypeBean)v.getTag();
            // Weibo prompt: the dialog is shown before its buttons are wired, and the return skips
            // the type 1 check below.
            if(item.type == 0){
                dialog = new ViewDialog.Builder(getContext(), R.style.DimEnabledDialog,
                        R.layout.fragment_friend_bind_report).create();

                View view = dialog.getContentView();
                if(view != null){
                    TextView title = (TextView) view.findViewById(R.id.mpuser_bind_repore_title);
                    TextView desc = (TextView) view.findViewById(R.id.mpuser_bind_repore_des);
                    TextView cancle = (TextView) view.findViewById(R.id.mpuser_bind_report_cancle);
                    TextView confim = (TextView) view.findViewById(R.id.mpuser_bind_report_confim);
                    title.setText(getText(R.string.discoveryuser_sina_user_bind_report));
                    desc.setText(getText(R.string.discovery_weibo_user_bind_report_small));
                    dialog.showWithAnimation();
                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismissWithAnimation();
                        }
                    });
                    confim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismissWithAnimation();
                            // Routing to the bind screen happens only while the account has no
                            // Weibo bound; errors from the router call are printed and ignored
                            // after the dialog is already dismissed.
                            if(UserManager.getInstance().getUser().getBindSinaWeibo() == 0) {
                                RouterCall call = new YxRouter().createRouterService(getContext(),
                                        UserRouter.class).startBindWeibo();
                                try {
                                    call.go();
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                        }
                    });
                    return;
                }
            }
            // Contacts prompt: confirming starts the permission check, the read, the encryption
            // and the upload.
            if(item.type == 1){
                dialog = new ViewDialog.Builder(getContext(), R.style.DimEnabledDialog,
                        R.layout.fragment_friend_bind_report).create();

                View view = dialog.getContentView();
                if(view != null){
                    TextView title = (TextView) view.findViewById(R.id.mpuser_bind_repore_title);
                    TextView desc = (TextView) view.findViewById(R.id.mpuser_bind_repore_des);
                    TextView cancle = (TextView) view.findViewById(R.id.mpuser_bind_report_cancle);
                    TextView confim = (TextView) view.findViewById(R.id.mpuser_bind_report_confim);
                    title.setText(getText(R.string.discoveryuser_sina_user_phone_report));
                    desc.setText(getText(R.string.discovery_contact_user_bind_report_small));
                    dialog.showWithAnimation();
                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismissWithAnimation();
                        }
                    });
                    confim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismissWithAnimation();
                            uploadPhoneContacts();
                        }
                    });
                }
            }
        }
    };

    /**
     * Guards buildContactItems: it is cleared when insertion starts and set again only when
     * msgNotifyList is handled, so a second refresh that arrives before the notify inserts
     * nothing.
     */
    public boolean needLoadFriends = true;
    /**
     * The same string as Manifest.permission.READ_CONTACTS; it is used both for the checks and for
     * the runtime request.
     */
    private String contactPermission = "android.permission.READ_CONTACTS";
    /**
     * Set to true only by checkContactPermission or by a granted request result; the class never
     * sets it back to false.
     */
    private boolean hasContactPermission;
    /**
     * The last contact list that was read, before encryption. The background thread writes it and
     * the upload success handler caches it as the baseline for checkContactsChanged.
     */
    public String plainContacts = "";
    public void setCallback(Callback callback){
        this.callback = callback;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_discovery_user_recommend,container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The call order matters: initViews must run before initApi because showLoadingState uses
        // the views, and initApi must run before loadRecommendUsers because it creates
        // recommendApi.
        super.onViewCreated(view, savedInstanceState);
        noDataView = (RelativeLayout) view.findViewById(R.id.nodata);
        ViewGroup rootview = (ViewGroup) view.findViewById(R.id.mpuser_recommenuser_rootview);
        // The retry button reloads whatever page the page field holds at that moment.
        loadingView = new LoadingOverlay(getActivity(),rootview);
        loadingView.hideLoading();
        loadingView.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                loadRecommendUsers();
            }
        });
        // The login listener and the EventBus subscription are registered here and removed in
        // onDestroyView, which ties both to the view's lifetime.
        UserManager.getInstance().addLoginListener(this);
        EventBus.getDefault().register(this);
        initViews(view);
        initApi();
        loadRecommendUsers();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UserManager.getInstance().removeLoginListener(this);
        EventBus.getDefault().unregister(this);
    }

    private void initViews(View rootView){
        ptrLayout = findView(rootView, R.id.mMpPtr);
        recyclerView = findView(rootView, R.id.recycleview);
        // RecommendAdapter draws the rows and WrapperAdapter wraps it to add the loading and
        // load-end footer layouts.
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext()));
        recommendAdapter = new RecommendAdapter(this,itemClickListener,this);
        adapter = new WrapperAdapter(recommendAdapter);
        adapter.needLoadMore(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                // A failed request leaves page at the incremented value, so a retry from the
                // overlay asks for that same page.
                page ++;
                loadRecommendUsers();
            }
        });

        ptrLayout.setPtrLoadCallBack(new SimplePtrLoadCallBack(){
            @Override
            public void load() {
                // Pull-to-refresh goes back to page 1 and forces the prompt rows to be rebuilt.
                forceRefresh = true;
                page = 1;
                loadRecommendUsers();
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
    }

    private void initApi(){
        netFactory = ApiFactory.createClient();
        recommendApi = netFactory.create(UserApi.class);
        
        // Hides the list, pull layout and empty view behind the loading overlay until the first
        // response arrives.
        showLoadingState();
    }

    private void loadRecommendUsers(){
        if(recommendCall != null){
            recommendCall.cancel();
        }
        // Asks for page `page` with pageSize rows each; the previous call, if any, has just been
        // cancelled.
        recommendCall = recommendApi.getRecommendUsers("area_0011",page,pageSize);
        recommendCall.enqueue(new SimpleApiCall(){
            @Override
            public void onComplete(Object data) throws Exception {
                handleResult((RecommendleUserBean)data);
            }
            public void handleResult(RecommendleUserBean resultDao) throws Exception {
                if(ptrLayout != null){
                    // Stops the pull-to-refresh spinner whether or not the page has rows.
                    ptrLayout.loadEnd();
                }
                // On page 1 the list is rebuilt with the title row at index 0. The Weibo friends
                // request fires here, and its reply may later insert a row ahead of the title.
                if(page == 1){
                    itemList.clear();
                    RecommendTitleBean titleBean = new RecommendTitleBean();
                    titleBean.title = getResources().getString(R.string.discoveryuser_sina_user_recommend_title);
                    itemList.add(titleBean);
                    loadWeiboFriends();
                }

                // An empty or missing page hides the load-more footer and marks the end; itemList
                // keeps only what it already held, which on page 1 is the title row.
                if(resultDao == null || resultDao.list == null || resultDao.list.size() <= 0){
                    adapter.setShowLoadMore(false);
                    adapter.loadMoreEnd(false);
                }else{

                    List<SimpleUserBean> infoList = resultDao.list;
                    // Users are appended after the existing rows, so later pages grow the list in
                    // order.
                    itemList.addAll(infoList);
                    adapter.notifyChange(itemList);
                    if(resultDao.list.size() > 0){
                        adapter.setShowLoadMore(true);
                        adapter.loadMoreEnd(true);
                    }else {
                        adapter.setShowLoadMore(true);
                        adapter.loadMoreEnd(false);
                    }

                }

                if(itemList != null && itemList.size() > 0){
                    adapter.notifyChange(itemList);
                }

                showContentState();
                // The delay lets the adapter apply the new list before buildContactItems inserts
                // its rows.
                if (page == 1 || forceRefresh) {
                    uiHandler.sendEmptyMessageDelayed(msgRefreshList, 200);
                }
                if(page == 1 && itemList.size() == 0){
                    showEmptyState();
                }
                // Cleared here, after the refresh check above has read it, so it affects exactly
                // one response.
                forceRefresh = false;
            }
            @Override
            public void onFailed(Throwable throwable) {
                // Ends the pull spinner, leaves the footer able to load more, and lets showError
                // pick the overlay.
                super.onFailed(throwable);
                if(ptrLayout != null){
                    ptrLayout.loadEnd();
                }
                if(adapter != null) {
                    adapter.loadMoreEnd(false);
                    adapter.setShowLoadMore(true);
                }
                showError(throwable);
            }
        });

    }

    /**
     * Runs on uiHandler and inserts the Weibo and contact prompt rows into itemList. The list
     * is redrawn only later, through msgNotifyList on uiHandler. Any exception is logged and
     * swallowed, and needLoadFriends then stays false until a later notify.
     */
    public void buildContactItems(){
        // Posting defers the work to a later pass of the main loop instead of running it inside
        // the current message.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(needLoadFriends) {
                        needLoadFriends = false;
                        
                        // The Weibo prompt needs a signed-in user, a config where
                        // ConfigHelper.isSchool() is false, a login mode other than 3, and no
                        // Weibo bound. It goes to index 0, ahead of the title.
                        if (UserManager.getInstance().getUser() != null && !ConfigHelper.isSchool() && UserManager.getInstance().getUser().getOtherLoginMode() != 3) {
                            if (UserManager.getInstance().getUser().getBindSinaWeibo() == 0) {
                                
                                AddFriendTypeBean weiboTitle = new AddFriendTypeBean();
                                weiboTitle.imgId = R.drawable.mpuser_sina_icon;
                                weiboTitle.title = "关联微博";
                                weiboTitle.des = "你有很多微博好友在" + AppInfo.getAppName(BaseApp.getApp());
                                weiboTitle.action = "去看看";
                                weiboTitle.type = 0;
                                itemList.add(0, weiboTitle);
                            }
                        }


                        // Once contacts are uploaded and readable, checkContactsChanged adds an
                        // update row only if the address book grew. Otherwise the plain contacts
                        // prompt is added.
                        if (isContactsUploaded() && hasPermission(getContext(), contactPermission)) {
                            checkContactsChanged();
                        } else {
                            AddFriendTypeBean typeBean = new AddFriendTypeBean();
                            typeBean.imgId = R.drawable.mpuser_contact_icon;
                            typeBean.title = getResources().getString(R.string.discoveryuser_sina_user_phone_report);
                            typeBean.des = getResources().getString(R.string.discoveryuser_sina_user_bind_des, AppInfo.getAppName(BaseApp.getApp()));
                            typeBean.action = "去看看";
                            typeBean.type = 1;
                            // If index 0 is the title, the row goes in front of it; otherwise it
                            // goes after the Weibo row. For example, [title, u1] becomes [contact,
                            // title, u1], and [weibo, title, u1] becomes [weibo, contact, title,
                            // u1].
                            if (itemList.size() > 0) {
                                if (itemList.get(0) instanceof RecommendTitleBean) {
                                    itemList.add(0, typeBean);
                                } else {
                                    itemList.add(1, typeBean);
                                }
                            } else {
                                itemList.add(0, typeBean);
                            }
                        }


                        // The redraw and the re-arming of needLoadFriends both happen when this
                        // message is handled.
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessage(msgNotifyList);
                        }
                    }
                }catch (Exception e){
                    // Only the log line runs here; needLoadFriends stays false and the list is not
                    // redrawn.
                    Logger.e("devtrace","--------组合数据异常");
                }
            }
        });
    }

    /**
     * 获取微博好友
     */
    public void loadWeiboFriends(){
        // Runs only for accounts that have Weibo bound, which is the opposite of the condition for
        // the Weibo prompt in buildContactItems.
        if(UserManager.getInstance() == null || UserManager.getInstance().getUser() == null || UserManager.getInstance().getUser().getBindSinaWeibo() == 0)
            return;

        POUser user = UserManager.getInstance().getUser();
        if(user != null && user.getSinaWeibo() != null && recommendApi != null){
            Logger.e("devtrace","---------->微博 id = "+ user.getSinaWeibo().getWeiboId());
            recommendApi.addWeiboFriends(user.getSinaWeibo().getWeiboId(),user.getSinaWeibo().getWeiboToken()).enqueue(new SimpleApiCall(){
                @Override
                public void onComplete(Object data) throws Exception {
                    handleResult((AddWeiboUserBean)data);
                }

                public void handleResult(AddWeiboUserBean weiboUsers) throws Exception {
                    // The reply is asynchronous, so this row may reach index 0 before or after
                    // buildContactItems inserts its rows. A total of 0 or less adds nothing.
                    if(weiboUsers != null && weiboUsers.total > 0){
                        addWeiboTipItem(weiboUsers.total);
                    }
                }
            });
        }
    }

    /**
     * Puts a Weibo row at index 0 with the count in its text. For example, newFriendCount = 5
     * yields "微博中新增5个好友,想知道都是谁".
     */
    public void addWeiboTipItem(int newFriendCount){
        AddFriendTypeBean typeBean = new AddFriendTypeBean();
        typeBean.imgId = R.drawable.mpuser_sina_icon;
        typeBean.title = "关联微博";
        typeBean.des = "微博中新增" +newFriendCount + "个好友,想知道都是谁";
        typeBean.action = "去看看";
        typeBean.type = 0;
        itemList.add(0, typeBean);
        // Redraws at once, unlike buildContactItems, which waits for msgNotifyList.
        adapter.notifyChange(itemList);
    }

    public boolean isContactsUploaded(){
        // The flag is read from the stored user, which uploadContactData sets to 1 after a
        // successful upload.
        return UserManager.getInstance().getUser().getUploaded_contacts() == 1;
    }

    public void uploadPhoneContacts(){
        uploadNetFactory = ApiFactory.createClient();
        uploadApi = uploadNetFactory.create(UserApi.class);
        // The uploading dialog is created and shown on the main thread before any message from the
        // background thread is handled, so the failure dialogs can dismiss it.
        if (UserManager.getInstance().getUser() != null){
            loadPhoneContacts();
            showUploadingDialog();
        }
    }

    /**
     * Shared by the upload success, upload failure and both failure dialogs, each of which
     * dismisses it.
     */
    ViewDialog.Builder uploadingDialog = null;
    public void showUploadingDialog(){
        uploadingDialog = new ViewDialog.Builder(getContext(), R.style.DimEnabledDialog, R.layout.fragment_friend_uploaduser).create();
        View view = uploadingDialog.getContentView();
        ImageView img = (ImageView) view.findViewById(com.yixia.video.videoeditor.uilibs.R.id.iv_loading);
        // Spins the loading icon once per 1000 ms until the dialog's views are detached. Ending at
        // 359 instead of 360 keeps the last frame from repeating the first frame when it restarts.
        final ObjectAnimator rotate = ObjectAnimator.ofFloat(img, "rotation", 0, 359);
        rotate.setDuration(1000);
        rotate.setRepeatCount(ValueAnimator.INFINITE);//无限循环
        rotate.setRepeatMode(ValueAnimator.RESTART);//重新从头执行
        // Cancelling on detach stops the infinite animation once the dialog closes.
        img.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                rotate.cancel();
            }
        });
        rotate.start();
        // The dialog is shown after the animation starts, so the icon is already spinning when it
        // appears.
        uploadingDialog.showWithAnimation();
    }

    /**
     * Checks the permission without blocking. With the permission missing and a rationale due, it
     * only logs; otherwise it asks with request code 200, and the answer arrives later in
     * onRequestPermissionsResult.
     */
    public void checkContactPermission(){
        boolean hasPermission = hasPermission(getContext(),contactPermission);
        if (!hasPermission) {
            Log.e("MM","没有权限");
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), contactPermission)) {
                Log.e("MM","请去设置页允许权限");
            } else {
                requestPermissions(new String[]{contactPermission},
                        200);
                Log.e("MM","申请权限");
            }
        } else {
            hasContactPermission = true;
            Log.e("MM","有权限");
        }
    }

    public void loadPhoneContacts(){
        // The thread starts right after the check and reads hasContactPermission at once, so while
        // a request is still pending it takes the unreadable path. A later grant calls this method
        // again.
        checkContactPermission();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String phoneStr = "";
                if(hasContactPermission) {


                    try {
                        // "+86" prefixes and dashes are stripped before encrypting. plainContacts
                        // keeps this plain form so that it can be cached after a successful
                        // upload.
                        String contacts = ContactsHelper.readPhoneContacts(getContext()).replace("+86","").replace("-","");
                        // Written from the background thread and read on the main thread when the
                        // upload succeeds.
                        plainContacts = contacts;

                        if(StringUtils.isEmpty(contacts)){
                            if(uiHandler != null){
                                // An empty address book shows its own dialog and leaves phoneStr
                                // empty, so the upload message below is dropped by the handler.
                                uiHandler.sendEmptyMessage(msgEmptyContacts);
                            }
                        } else {
                            // The plain list is encrypted with the public key held by
                            // RsaEncryptor; the encrypted result is what gets uploaded.
                            phoneStr = RsaEncryptor.encryptWithPublicKey(getActivity(), contacts);
                        }
                    } catch (Exception e) {
                        // Covers a failure in reading or encrypting: the unreadable-contacts
                        // dialog is shown and the payload stays empty.
                        if(StringUtils.isEmpty(phoneStr)){
                            if(uiHandler != null){
                                uiHandler.sendEmptyMessage(msgUnreadableContacts);
                            }
                        }
                    }
                }else{
                    if(uiHandler != null){
                        uiHandler.sendEmptyMessage(msgUnreadableContacts);
                    }
                }
                

                // The message is always sent, even after a failure dialog; the handler keeps only
                // non-empty payloads.
                if(uiHandler != null){
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("data", phoneStr);
                    msg.setData(bundle);
                    msg.what = msgUploadContacts;
                    uiHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Kept so that a second upload cancels the one in flight.
     */
    private ApiCall2<String> uploadCall;
    private void uploadContactData(String data){
        if(StringUtils.isNotEmpty(data)){
            if(uploadCall != null){
                uploadCall.cancel();
            }
            Map<String, Object> options = new HashMap<>();
            options.put("token", UserManager.getInstance().getToken());
            options.put("format", "ver1");
            options.put("data", data);
            // Sends the encrypted payload, the user token and the format "ver1" as separate
            // arguments.
            uploadCall = uploadApi.uploadContacts(data, UserManager.getInstance().getToken(), "ver1");
            uploadCall.enqueue(new SimpleApiCall(){

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onComplete(Object data) throws Exception {
                    handleResult((String) data);
                }

                public void handleResult(String result) throws Exception {
                    if(uploadingDialog != null)
                        uploadingDialog.dismissWithAnimation();
                    // The cache key is the user's suid, or "user" when no suid is present;
                    // checkContactsChanged reads the same key.
                    String tag = UserManager.getInstance() != null && UserManager.getInstance().getUser() != null && StringUtils.isNotEmpty(UserManager.getInstance().getUser().getSuid())?
                            UserManager.getInstance().getUser().getSuid():"user";
                    com.yixia.base.prefs.ConfigHelper.putString(getContext(), tag, plainContacts);
                    POUser user = UserManager.getInstance().getUser();
                    // Marks the user as uploaded and saves the change, so isContactsUploaded turns
                    // true and later rebuilds take the change check instead of the plain prompt.
                    user.setUploaded_contacts(1);
                    UserManager.getInstance().setUser(user);
                    UserManager.getInstance().saveUser(user);

                    // Runs only while the view exists and the list is non-empty. It reloads page 1
                    // with forceRefresh so the prompt rows are rebuilt, notifies callback, and
                    // posts the bind event.
                    if(recyclerView != null){

                        if(itemList != null && itemList.size() > 0){
                            page = 1;
                            forceRefresh = true;
                            loadRecommendUsers();
                            if (callback != null)
                                callback.onContactsUploaded();

                            WeiboAndPhoneBindEvent event = new WeiboAndPhoneBindEvent();
                            // id and binds are written through the class name, so they are static
                            // and shared by every instance, not just the posted event.
                            WeiboAndPhoneBindEvent.id = "recommend_phone";
                            WeiboAndPhoneBindEvent.binds = true;
                            EventBus.getDefault().post(event);

                        }
                    }
                }
                @Override
                public void onFailed(Throwable throwable) {
                    super.onFailed(throwable);
                    // The failure leaves the user's uploaded flag unchanged, so the contacts
                    // prompt stays in the list.
                    if(getContext() != null)
                        ToastUtils.show(getContext().getResources().getString(R.string.discoveryuser_post_user_error));
                    if(uploadingDialog != null)
                        uploadingDialog.dismissWithAnimation();
                }
            });
        }
    }

    /**
     * Shared by the unreadable and empty dialogs; the confirm button dismisses whichever was built
     * last.
     */
    ViewDialog.Builder failDialog = null;
    /**
     * 读不到通讯录，由于某种原因导致的异常
     */
    private void showUnreadableContactsDialog(){


        // The uploading dialog is closed first, because this dialog replaces it in the upload
        // flow.
        if(uploadingDialog != null)
            uploadingDialog.dismissWithAnimation();
        failDialog = new ViewDialog.Builder(getContext(), R.style.DimEnabledDialog, R.layout.fragment_friend_bind_faile_report).create();

        View view = failDialog.getContentView();
        if(view != null){
            TextView title = (TextView) view.findViewById(R.id.mpuser_bind_repore_title);
            TextView desc = (TextView) view.findViewById(R.id.mpuser_bind_repore_des);
            TextView confim = (TextView) view.findViewById(R.id.mpuser_bind_report_confim);
            title.setText(getText(R.string.hint));
            desc.setText(getText(R.string.relation_contactfriends_nothing));

            confim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    failDialog.dismissWithAnimation();
                }
            });
            failDialog.showWithAnimation();
        }
    }

    /**
     * 通讯录内容为空
     */
    private void showEmptyContactsDialog(){


        // Reached when the read gave an empty list; the description is set from a literal rather
        // than a string resource.
        if(uploadingDialog != null)
            uploadingDialog.dismissWithAnimation();
        failDialog = new ViewDialog.Builder(getContext(), R.style.DimEnabledDialog, R.layout.fragment_friend_bind_faile_report).create();
        View view = failDialog.getContentView();
        if(view != null){
            TextView title = (TextView) view.findViewById(R.id.mpuser_bind_repore_title);
            TextView desc = (TextView) view.findViewById(R.id.mpuser_bind_repore_des);
            TextView confim = (TextView) view.findViewById(R.id.mpuser_bind_report_confim);
            title.setText(getText(R.string.hint));
            desc.setText("通讯录中没有联系人");

            confim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    failDialog.dismissWithAnimation();
                }
            });
            failDialog.showWithAnimation();
        }
    }


    @Override
    public void onBindSuccess(POUser user) {
        Logger.e("onBindSuccess");
        // Page 1 alone makes the response rebuild the prompt rows, so forceRefresh is not needed
        // here.
        page = 1;
        loadRecommendUsers();
        if(callback != null)
            callback.onWeiboBound();
        WeiboAndPhoneBindEvent event = new WeiboAndPhoneBindEvent();
        WeiboAndPhoneBindEvent.id = "recommend_weibo";
        WeiboAndPhoneBindEvent.binds = true;
        EventBus.getDefault().post(event);
    }

    /**
     * 动态申请权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.e("devtrace", "获得权限");
                    hasContactPermission = true;
                    // permission was granted, yay! Do the
                    // contacts-related task you need to do.
                    if (!isContactsUploaded())
                        loadPhoneContacts();
                    // checkContactsChanged only inserts into itemList; it leaves the redraw to its
                    // caller.
                    if (isContactsUploaded()) {
                        checkContactsChanged();
                    }
                } else {
                    Logger.e("devtrace", "请去设置页允许权限");
                }
                return;
            }
            default:
                break;
        }
    }


    /**
     * Starts as true, so below Android 6.0, where permissions are granted at install, and when the
     * package lookup fails, the answer is granted.
     */
    public boolean hasPermission(Context context, String permission) {
        boolean hasPermission = true;
        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            int targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //6.0才用动态权限
                if (targetSdkVersion >= Build.VERSION_CODES.M) {
                    // Apps that target 6.0 or newer use the platform check. Older targets go
                    // through the support-library PermissionChecker, which also takes app-op state
                    // into account.
                    hasPermission = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                } else {
                    hasPermission = PermissionChecker.
                            checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return hasPermission;
    }

    /**
     * Detects growth by comparing line counts between the current contacts and the cached list,
     * split on "\n". For example, 3 cached lines and 5 current lines add the update row, while 5
     * and 5, or 6 cached and 5 current, add nothing. Any exception, including a missing cache, is
     * swallowed.
     */
    public void checkContactsChanged(){
        if (getContext() != null) {
            if(isContactsUploaded() && hasPermission(getContext(), contactPermission)) {
                try {
                    String phoneStr = ContactsHelper.readPhoneContacts(getContext()).replace("+86","").replace("-","");
                    String tag = UserManager.getInstance() != null && UserManager.getInstance().getUser() != null && StringUtils.isNotEmpty(UserManager.getInstance().getUser().getSuid())?
                            UserManager.getInstance().getUser().getSuid():"user";
                    String cacheSt = com.yixia.base.prefs.ConfigHelper.getString(getContext(), tag);
                    if(StringUtils.isNotEmpty(phoneStr)){
                        String[] changedContacts = phoneStr.split("\n");
                        String[] cacheContacts = cacheSt.split("\n");
                        if(cacheContacts != null && changedContacts != null && changedContacts.length > cacheContacts.length){
                            AddFriendTypeBean typeBean = new AddFriendTypeBean();
                            typeBean.imgId = R.drawable.mpuser_contact_icon;
                            typeBean.title = getResources().getString(R.string.discoveryuser_sina_user_phone_report);
                            typeBean.des = getResources().getString(R.string.discoveryuser_sina_user_bind_update_des);
                            typeBean.action = "去看看";
                            typeBean.type = 1;
                            // Uses the same placement rule as buildContactItems: in front of the
                            // title at index 0, or after the Weibo row at index 1.
                            if(itemList.size() > 0){
                                if(itemList.get(0) instanceof RecommendTitleBean){
                                    itemList.add(0,typeBean);
                                }else{
                                    itemList.add(1,typeBean);
                                }
                            }else{
                                itemList.add(0, typeBean);
                            }
                        }
                    }
                }catch (Exception e){

                }
            }
        }
    }

    private void showLoadingState(){
        // Loading state: only the overlay shows.
        loadingView.showLoading();
        ptrLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
    }
    private void showContentState(){
        // Content state: the list shows and the empty view is hidden.
        loadingView.hideLoading();
        ptrLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }
    private void showEmptyState(){
        // Empty state: only the no-data view shows.
        loadingView.hideLoading();
        ptrLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
    }
    private void showError(Throwable throwable){
        // Keeps the list visible so rows already loaded stay on screen behind the overlay.
        noDataView.setVisibility(View.GONE);
        ptrLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);

        // A network error uses the overlay only when no rows are loaded; any other error always
        // shows the load-failed overlay.
        if (throwable instanceof NetWorkInvalidException) {
            if (itemList == null || itemList.size() <= 0) {
                loadingView.showNetworkError();
            }
        } else {
            loadingView.showLoadFailed();
        }

        if(adapter != null) {
            // Marks the footer as ended in its error form; the two-flag overload belongs to
            // WrapperAdapter.
            adapter.loadMoreEnd(true,true);
        }
    }

    @Override
    public void onResult(int positon, String otherSuid, int bidirection) {
        ((SimpleUserBean) itemList.get(positon)).relation = bidirection;
        adapter.notifyItemChanged(positon);
    }
    /**
     * Implemented by the host to hear about a successful Weibo bind or contacts upload.
     */
    public interface Callback{
        void onWeiboBound();
        void onContactsUploaded();
    }

    public interface StateListener{

    }

    /**
     * Stores the listener; the empty StateListener interface declares no callbacks.
     */
    public void setStateListener(StateListener stateListener){
        this.stateListener = stateListener;
    }


    /**
     * 接受关注和移除关注信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(Object o) {
        if (o instanceof RelationEventBean) {
            updateRelation((RelationEventBean) o);
        }
    }
    public void updateRelation(RelationEventBean o){
        try {
            // Every row with the event's suid is updated, with 1 when isFollowed() is true and 0
            // otherwise. Errors are swallowed.
            if (itemList != null && o != null && StringUtils.isNotEmpty(o.getSuid())) {
                for (int i = 0; i < itemList.size(); i++) {
                    if(itemList.get(i) != null && (itemList.get(i) instanceof SimpleUserBean)
                            && StringUtils.isNotEmpty(((SimpleUserBean)itemList.get(i)).suid)
                            && o.getSuid().equals(((SimpleUserBean)itemList.get(i)).suid)){
                        ((SimpleUserBean) itemList.get(i)).relation = o.isFollowed()?1:0;
                    }
                }
                // Redraws the whole list once after every matching row is updated.
                if(adapter != null){
                    adapter.notifyChange(itemList);
                }
            }
        } catch (Exception e) {

        }

    }
}
