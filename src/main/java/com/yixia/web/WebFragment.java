/*
 * Hosts a web page in a bridge-enabled WebView and exposes native services to it through named
 * JavaScript bridge handlers: opening pages, styling the header's right button, toasts, proxied
 * API calls, user data, login checks, sharing and account binding. onViewCreated sets things up in
 * a fixed order: the API client, then the URL and listener registration, view lookup, click
 * wiring, and finally WebView settings, handlers and the first load. Page requests arrive as JSON
 * strings. They are answered either through the handler's CallBackFunction or later by calling a
 * page-side handler such as clientApiCallBack, checkLoginCallBack, bindWeiboCallBack or
 * shareCallBack. Share data sent by the page is kept in fields that are read when the header icon
 * is tapped, and the host of the opened URL decides whether the user and API handlers answer.
 */
package com.yixia.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.yixia.base.BaseApp;
import com.yixia.base.manager.AppInfo;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.MpRequestBuilder;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.GsonUtil;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.share.POShare;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.lifecycle.LifecycleListener;
import com.yixia.bridge.lifecycle.ListenerRegistry;
import com.yixia.bridge.permission.PermissionChecker;
import com.yixia.router.UserRouter;
import com.yixia.router.WebRouterApi;
import com.yixia.router.router.YxRouter;
import com.yixia.share.ShareHelper;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.video.videoeditor.ui.KeyboardHeightHelper;
import com.yixia.video.videoeditor.view.ShareDialog;
import com.yixia.web.api.WebApi;
import com.yixia.web.bean.WebH5Query;
import com.yixia.web.bean.WebH5Res;
import com.yixia.web.bean.WebH5Share;
import com.yixia.web.bean.WebH5ShareBean;
import com.yixia.web.bean.WebH5ShareLinkBean;
import com.yixia.web.bean.WebLoginBean;
import com.yixia.widget.load.LoadingOverlay;
import com.yixia.widget.toast.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebFragment extends BaseFragment {
    /**
     * Assigned in initWebView, so it is null until onViewCreated has run; the login and share
     * listeners check it before calling into the page.
     */
    public BridgeWebView webView;
    /**
     * Created by the first showShareDialog call and reused on every later call.
     */
    public ShareDialog shareDialog;
    private TextView backView;
    private TextView titleView;
    private TextView rightTextView;
    private ImageView rightIconView;

    /**
     * The opened address after the cleanup in initData. isOpenedHost compares the current page's
     * host with this one, so it must keep the original address even after the page navigates.
     */
    private String url;
    private Bundle arguments;
    private ApiClient apiClient;
    private WebApi webApi;
    private ViewGroup rootView;
    private LoadingOverlay loadingView;

    /**
     * Filled by the getShareInfo handler and read when the header icon is tapped. Any value the
     * page never sent stays null.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareImgUrl;
    private String shareDesc;

    /**
     * The last body received by checkLogin. While it is set, the next login is reported back to
     * the page with loginstatus set to "true".
     */
    private WebLoginBean loginBean;

    /**
     * One checker shared by every instance, taken from LoginHelper when the class loads. It is
     * used by checkLogin and by the picture share path.
     */
    private static PermissionChecker loginChecker;

    protected Gson gson = new Gson();

    static {
        loginChecker = LoginHelper.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments read here are consumed later by initData, which needs them to be non-null
        // to pick the URL.
        View rootView = inflater.inflate(R.layout.mp_web_fragment, container, false);
        arguments = getArguments();
        // Failures of the keyboard helper are swallowed, so the page still opens without it.
        try {
            KeyboardHeightHelper.assistActivity(getActivity());
        } catch (Exception e) {
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters. webApi must exist before clientApi can run, url must be set before
        // loadUrl, and the views must be found before the click wiring and before handlers that
        // toggle header views.
        initApi();
        initData();
        findViews(view);
        bindClickListeners();
        initWebView(view);
    }

    @Override
    public void onDestroy() {
        // loginListener is removed here, when the fragment itself is destroyed, while the other
        // two listeners are removed in onDestroyView.
        UserManager.getInstance().removeLoginListener(loginListener);
        super.onDestroy();
    }

    public void initApi() {
        // Each call builds a fresh client and WebApi proxy; clientApi requests go through the last
        // one built.
        apiClient = ApiFactory.createClient();
        webApi = apiClient.create(WebApi.class);
    }

    private void initData() {
        // Falls back to the default address when no "loadUrl" argument exists. The replace drops
        // an empty leading query pair, so "page?&id=3" becomes "page?id=3".
        url = arguments.getString("loadUrl", "http://www.sampleapp.example/")
                .replace("?&", "?");
        // Registered here; loginListener is removed in onDestroy and shareListener in
        // onDestroyView.
        UserManager.getInstance().addLoginListener(loginListener);
        ListenerRegistry.register(shareListener);
    }

    private UserManager.LoginListener loginListener = new UserManager.LoginListener() {
        @Override
        public void onLogin(POUser user) {
            // A login can arrive before the WebView exists or after it is gone, and nothing is
            // sent in that case.
            if (webView == null) {
                return;
            }
            // A login is reported only when the page asked through checkLogin first. The stored
            // bean is sent back with its status changed to "true", and the page's reply is
            // ignored.
            if (loginBean != null) {
                loginBean.setLoginstatus("true");
                webView.callHandler("checkLoginCallBack", loginBean != null ? gson.toJson(loginBean) : "", new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                    }
                });
            }
        }

        @Override
        public void onLogout() {
        }
    };


    private void initWebView(View view) {
        rootView = (ViewGroup) view.findViewById(R.id.mWebViewRootView);
        loadingView = new LoadingOverlay(getActivity(), this.rootView);
        webView = (BridgeWebView) view.findViewById(R.id.mWebView);
        // 0 is a fully transparent color, so the fragment's background shows until the page
        // paints.
        webView.setBackgroundColor(0);
        WebSettings localWebSettings = webView.getSettings();
        localWebSettings.setLightTouchEnabled(true);
        localWebSettings.setPluginState(WebSettings.PluginState.ON);
        localWebSettings.setUseWideViewPort(true);
        localWebSettings.setLoadWithOverviewMode(true);
        localWebSettings.setDomStorageEnabled(true);
        localWebSettings.setJavaScriptEnabled(true);
        this.webView.setWebChromeClient(new WebChromeClient());
        // Appends an app marker and the app version to the default user agent, so every request
        // from this WebView carries them.
        localWebSettings.setUserAgentString(localWebSettings.getUserAgentString() + " sampleappins_android/INSVERSION-" + AppInfo.getInstance().getVersion());
        localWebSettings.setAppCacheEnabled(true);
        // getDir with mode 0 (Context.MODE_PRIVATE) gives a directory private to the app for the
        // application cache.
        localWebSettings.setAppCachePath(BaseApp.getInstance().getDir("cache", 0).getPath());
        // -1 is WebSettings.LOAD_DEFAULT: cached content is used or refreshed according to normal
        // HTTP caching rules.
        localWebSettings.setCacheMode(-1);
        // 10 * 1024 * 1024 = 10,485,760 bytes, a 10 MiB cap on the application cache.
        localWebSettings.setAppCacheMaxSize(10 * 1024 * 1024);
        localWebSettings.setAllowFileAccess(true);
        localWebSettings.setSavePassword(false);
        localWebSettings.setPluginState(WebSettings.PluginState.ON);
        localWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        localWebSettings.setDatabaseEnabled(true);
        // The same private directory backs both the web database and the geolocation permission
        // store.
        String str = BaseApp.getInstance().getDir("database", 0).getPath();
        localWebSettings.setDatabasePath(str);
        localWebSettings.setGeolocationEnabled(true);
        localWebSettings.setGeolocationDatabasePath(str);
        this.webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not saved inside the app. The URL is handed to whichever app
                // handles ACTION_VIEW, and only while the host activity is still alive.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
        // The client runs link clicks through the URL interceptor chain before the bridge's own
        // handling.
        this.webView.setWebViewClient(new JsWebViewClient(getActivity(), webView));
        //添加JS处理对象
        registerJsHandlers();
        // The overlay stays up until JsWebViewClient.onPageFinished hides it.
        loadingView.showLoading();
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public void registerJsHandlers() {
        if (webView != null) {
            // 打开其他页面(取参数自定义新的url)
            webView.registerHandler("openOtherWeb", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // Empty payloads are ignored. Otherwise the whole raw string is treated as the
                    // URL and opened in a new web screen.
                    if (StringUtils.isNotEmpty(data)) {
                        openWebPage(data);
                    }
                }
            });

            //设置顶部按钮风格
            webView.registerHandler("interactiveHeadAdrH5", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    try {
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject jsonObject = new JSONObject(data);
                            // Missing keys fall back to type 0 and null strings. For example,
                            // {"type":1,"title":"Rules","url":"..."} hides the icon and shows a
                            // "Rules" text button. Type 1 without both a title and a url changes
                            // nothing, and types other than 0, 1 and 2 are ignored.
                            int type = (jsonObject.isNull("type") ? 0 : jsonObject.getInt("type"));
                            String title = jsonObject.isNull("title") ? null : jsonObject.getString("title");
                            final String url = jsonObject.isNull("url") ? null : jsonObject.getString("url");
                            switch (type) {
                                case 0:
                                    rightIconView.setVisibility(View.GONE);
                                    rightTextView.setVisibility(View.GONE);
                                    break;
                                case 1:
                                    if (StringUtils.isNotEmpty(title) && StringUtils.isNotEmpty(url)) {
                                        rightIconView.setVisibility(View.GONE);
                                        rightTextView.setVisibility(View.VISIBLE);
                                        rightTextView.setText(title);
                                        // The listener captures this call's url, so a later type-1
                                        // call replaces the target and the text.
                                        rightTextView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (StringUtils.isNotEmpty(url)) {
                                                    openWebPage(url);
                                                }
                                            }
                                        });
                                    }
                                    break;
                                case 2:
                                    // Type 2 shows the share icon; tapping it uses whatever
                                    // getShareInfo stored.
                                    rightIconView.setVisibility(View.VISIBLE);
                                    rightTextView.setVisibility(View.GONE);
                                    break;
                            }

                        }
                    } catch (JSONException e) {

                        // Malformed JSON is only logged, and the header stays as it was.
                        e.printStackTrace();
                    }
                }
            });

            // 显示提示消息
            webView.registerHandler("showToast", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    if (StringUtils.isNotEmpty(data)) {
                        ToastUtils.showText(data);
                    }
                }
            });

            //clientApi 接口调用
            webView.registerHandler("clientApi", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // Pages on another host get no reply at all, not even an error.
                    if (!isOpenedHost()) {
                        return;
                    }
                    // Declared outside the try so the catch-all reply can echo the id if it was
                    // parsed before the failure. It stays "" when parsing itself fails.
                    String apiId = "";
                    try {
                        WebH5Query webH5Query = gson.fromJson(data, WebH5Query.class);
                        if (webH5Query != null) {
                            apiId = webH5Query.getApiId();
                            int reqType = webH5Query.getReqType();
                            // reqType 0 sends through webApi.fetchSecond with request type 0, and
                            // reqType 1 through fetchFirst with request type 1. Any other value
                            // sends nothing, and no callback reaches the page.
                            if (reqType == 0) {
                                ApiCall2<String> apiCall = webApi.fetchSecond();
                                apiCall.setRequest(new MpRequestBuilder()
                                        .setUrl(webH5Query.getUrl())
                                        .setParams(webH5Query.getParams())
                                        .setRequestType(0)
                                        .build()
                                );
                                // A final copy is needed because the anonymous callback captures
                                // it and apiId is reassigned above.
                                final String apiIdCopy = apiId;
                                apiCall.enqueue(new SimpleApiCall() {
                                    @Override
                                    public void onComplete(Object data) throws Exception {
                                        handleData((String) data);
                                    }

                                    public void handleData(String data) throws Exception {
                                        // Success reply: status 0, the echoed apiId, and the raw
                                        // response string as data.
                                        WebH5Res res = new WebH5Res();
                                        res.setStatus(0);
                                        res.setApiId(apiIdCopy);
                                        res.setData(data);
                                        String json = gson.toJson(res);
                                        // Replies go to the page-side clientApiCallBack handler
                                        // instead of function, so the echoed apiId is what ties
                                        // each reply to its request.
                                        webView.callHandler("clientApiCallBack", json, new CallBackFunction() {
                                            @Override
                                            public void onCallBack(String data) {
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailed(Throwable e) {
                                        // Failure reply: status 1 with the exception message. For
                                        // an ApiException, the server status is added and its own
                                        // message replaces the text.
                                        WebH5Res res = new WebH5Res();
                                        res.setStatus(1);
                                        res.setApiId(apiIdCopy);
                                        res.setData(e.getMessage());
                                        if (e instanceof ApiException) {
                                            res.setServerStatus(((ApiException) e).getStatus());
                                            res.setData(((ApiException) e).getMsg());
                                        }
                                        String json = gson.toJson(res);
                                        webView.callHandler("clientApiCallBack", json, new CallBackFunction() {
                                            @Override
                                            public void onCallBack(String data) {
                                            }
                                        });
                                    }
                                });
                            } else if (reqType == 1) {
                                // Mirrors the reqType 0 branch with fetchFirst and request type 1;
                                // the success and failure replies have the same shape.
                                ApiCall2<String> apiCall = webApi.fetchFirst();
                                apiCall.setRequest(new MpRequestBuilder()
                                        .setUrl(webH5Query.getUrl())
                                        .setParams(webH5Query.getParams())
                                        .setRequestType(1)
                                        .build()
                                );
                                final String apiIdCopy = apiId;
                                apiCall.enqueue(new SimpleApiCall() {
                                    @Override
                                    public void onComplete(Object data) throws Exception {
                                        handleData((String) data);
                                    }

                                    public void handleData(String data) throws Exception {
                                        WebH5Res res = new WebH5Res();
                                        res.setStatus(0);
                                        res.setApiId(apiIdCopy);
                                        res.setData(data);
                                        String json = gson.toJson(res);
                                        webView.callHandler("clientApiCallBack", json, new CallBackFunction() {
                                            @Override
                                            public void onCallBack(String data) {
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailed(Throwable e) {
                                        WebH5Res res = new WebH5Res();
                                        res.setStatus(1);
                                        res.setApiId(apiIdCopy);
                                        res.setData(e.getMessage());
                                        if (e instanceof ApiException) {
                                            res.setServerStatus(((ApiException) e).getStatus());
                                            res.setData(((ApiException) e).getMsg());
                                        }
                                        String json = gson.toJson(res);
                                        webView.callHandler("clientApiCallBack", json, new CallBackFunction() {
                                            @Override
                                            public void onCallBack(String data) {
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    } catch (Throwable e) {
                        // Any throw while parsing or building the request produces status 1 with a
                        // fixed error text and no server status.
                        WebH5Res res = new WebH5Res();
                        res.setStatus(1);
                        res.setApiId(apiId);
                        res.setData("请求发生异常");
                        String json = gson.toJson(res);
                        webView.callHandler("clientApiCallBack", json, new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                            }
                        });
                    }
                }
            });

            webView.registerHandler("getShareInfo", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    try {
                        // Null data or invalid JSON throws here and is ignored, leaving the
                        // earlier share fields and the header unchanged.
                        JSONObject jsonObject = new JSONObject(data);
                        shareTitle = jsonObject.isNull("title") ? null : jsonObject.getString("title");
                        shareUrl = jsonObject.isNull("shareUrl") ? null : jsonObject.getString("shareUrl");
                        shareImgUrl = jsonObject.isNull("imgUrl") ? null : jsonObject.getString("imgUrl");
                        shareDesc = jsonObject.isNull("desc") ? null : jsonObject.getString("desc");
                        // Showing the icon makes the stored fields reachable, and it hides any
                        // text button set by interactiveHeadAdrH5.
                        rightIconView.setVisibility(View.VISIBLE);
                        rightTextView.setVisibility(View.GONE);
                    } catch (JSONException e) {

                    }
                }
            });

            webView.registerHandler("checkLogin", new BridgeHandler() {
                @Override
                public void handler(String s, CallBackFunction function) {
                    // The bean is kept even when the user is already logged in; loginListener
                    // sends it back on the next login.
                    loginBean = gson.fromJson(s, WebLoginBean.class);
                    // Replies "true" or "false" through String.valueOf. Without a checker, the
                    // page gets no reply.
                    if (loginChecker != null) {
                        function.onCallBack(String.valueOf(loginChecker.checkPermission(getContext())));
                    }
                }
            });

            webView.registerHandler("openBurseWeb", new BridgeHandler() {
                @Override
                public void handler(String s, CallBackFunction function) {
                    // Ignores the payload and always opens the same fragment class at a fixed
                    // address.
                    WebRouterApi routerApi = new YxRouter().createRouterService(getContext(), WebRouterApi.class);
                    routerApi.goWebView("com.yixia.videoeditor.user.burse.FragmentBurseWeb", "http://in.sampleapp.example/static/cash/index.html?From=4");
                }
            });

            webView.registerHandler("share", new BridgeHandler() {
                @Override
                public void handler(String s, CallBackFunction function) {
                    // Empty payloads are skipped; a non-empty one is parsed and dispatched by its
                    // share way.
                    if (StringUtils.isNotEmpty(s)) {
                        WebH5Share share = gson.fromJson(s, WebH5Share.class);
                        handleShare(share);
                    }
                }
            });

            webView.registerHandler("getUserInfo", new BridgeHandler() {
                @Override
                public void handler(String s, CallBackFunction function) {
                    // Replies "" when the host differs or no user is stored; otherwise it sends
                    // the user serialized with this fragment's gson. Unlike getUser, it does not
                    // check isLogin first.
                    POUser user = isOpenedHost() ? UserManager.getInstance().getUser() : null;
                    if (user != null) {
                        function.onCallBack(gson.toJson(user));
                    } else {
                        function.onCallBack("");
                    }
                }
            });

            webView.registerHandler("getUser", new BridgeHandler() {
                @Override
                public void handler(String s, CallBackFunction function) {
                    // getLoginUserJson checks isLogin and serializes with GsonUtil. The log
                    // records only whether a user was found, never the data.
                    String loginUser = isOpenedHost() ? getLoginUserJson() : "";
                    Log.e("h5bridge", "获取登录 " + !TextUtils.isEmpty(loginUser));
                    function.onCallBack(loginUser);
                }
            });

            webView.registerHandler("bindWeibo", new BridgeHandler() {
                @Override
                public void handler(String s, CallBackFunction function) {
                    try {
                        UserRouter userRouter = new YxRouter().createRouterService(getContext(), UserRouter.class);
                        // A logged-in user goes straight to binding; otherwise login is started.
                        // Either way, bindWeiboListener reports the next login to the page.
                        if (UserManager.getInstance() != null && UserManager.getInstance().isLogin()) {
                            userRouter.startBindWeibo().go();
                            // Removing before adding keeps repeated taps from stacking several
                            // registrations of the same listener.
                            UserManager.getInstance().removeLoginListener(bindWeiboListener);
                            UserManager.getInstance().addLoginListener(bindWeiboListener);
                        } else {
                            userRouter.startLoginWeibo(true);
                            UserManager.getInstance().addLoginListener(bindWeiboListener);
                        }
                    } catch (Throwable e) {

                    }
                }
            });
        }
    }

    /**
     * Registered only by bindWeibo and removed in onDestroyView. While registered, it fires on any
     * login, not only one started by bindWeibo.
     */
    public UserManager.LoginListener bindWeiboListener = new UserManager.LoginListener() {
        @Override
        public void onLogin(POUser user) {
            // Uses the same host gate as getUser, so a page on another host receives "".
            String loginUser = isOpenedHost() ? getLoginUserJson() : "";
            Log.e("h5bridge", "微博 登录  " + !TextUtils.isEmpty(loginUser));
            webView.callHandler("bindWeiboCallBack", loginUser, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        }

        @Override
        public void onLogout() {
        }
    };

    private void handleShare(WebH5Share share) {
        if (share == null) {
            return;
        }
        // Share ways outside 0 to 5 are ignored. Each target method acts only when the share type
        // is 0.
        switch (share.getShareWay()) {
            case 0:
                shareBare(share.getData());
                break;
            case 1:
                shareWithThumbContext(share.getData());
                break;
            case 2:
                shareWithThumb(share.getData());
                break;
            case 3: //微博分享
                shareWeiboWithPic(share.getData());
                break;
            case 4:
                shareDefault(share.getData());
                break;
            case 5: //复制链接分享
                copyLink(share.getData());
                break;
        }
    }

    private void copyLink(WebH5ShareBean data) {
        switch (data.getShareType()) {
            case 0:
                // Round-tripping through JSON re-reads shareContent, whatever object Gson built
                // for it, as a WebH5ShareLinkBean. Every share method below repeats this step.
                WebH5ShareLinkBean webH5Share = gson.fromJson(gson.toJson(data.getShareContent()), WebH5ShareLinkBean.class);
                // android.text.ClipboardManager.setText stores the link as plain text, and the
                // toast confirms the copy.
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(webH5Share.getLink());
                ToastUtils.showRes(R.string.common_copy_success);
                break;
        }
    }

    private void shareDefault(WebH5ShareBean data) {
        switch (data.getShareType()) {
            case 0:
                WebH5ShareLinkBean webH5Share = gson.fromJson(gson.toJson(data.getShareContent()), WebH5ShareLinkBean.class);
                // Copies the title, link, description and icon into a POShare and hands it to
                // ShareHelper.shareToQzone.
                POShare poShare = new POShare();
                poShare.setTitle(webH5Share.getLinkTitle());
                poShare.setLink_url(webH5Share.getLink());
                poShare.setDesc(webH5Share.getLinkDesc());
                poShare.setImg(webH5Share.getLinkIconUrl());
                ShareHelper.from(poShare).shareToQzone(getContext());
                break;
        }
    }

    private void shareWeiboWithPic(WebH5ShareBean data) {
        switch (data.getShareType()) {
            case 0:
                // Shares only when the login check passes; otherwise nothing happens and the page
                // is not told.
                if (loginChecker != null && loginChecker.checkPermission(getContext())) {
                    WebH5ShareLinkBean webH5Share = gson.fromJson(gson.toJson(data.getShareContent()), WebH5ShareLinkBean.class);
                    POShare poShare = new POShare();
                    poShare.setTitle(webH5Share.getLinkTitle());
                    poShare.setLink_url(webH5Share.getLink());
                    poShare.setDesc(webH5Share.getLinkDesc());
                    poShare.setIssharePic(true);
                    poShare.setImg(webH5Share.getLinkIconUrl());
                    // The end string wraps the app name in # marks and adds
                    // ShareHelper.weiboDownloadUrl, all in full-width parentheses. An app named
                    // "Foo" gives "（#Foo# " followed by the URL and "）".
                    poShare.setWeiboEndStr("（#" + AppInfo.getAppName(BaseApp.getApp()) + "# " + ShareHelper.weiboDownloadUrl + "）");
                    ShareHelper.from(poShare).shareToSina(getContext());
                }
                break;
        }
    }

    private void shareWithThumb(WebH5ShareBean data) {
        switch (data.getShareType()) {
            case 0:
                WebH5ShareLinkBean webH5Share = gson.fromJson(gson.toJson(data.getShareContent()), WebH5ShareLinkBean.class);
                POShare poShare = new POShare();
                poShare.setTitle(webH5Share.getLinkTitle());
                poShare.setLink_url(webH5Share.getLink());
                poShare.setDesc(webH5Share.getLinkDesc());
                poShare.setImg(webH5Share.getLinkIconUrl());
                // Uses the same fields as the other link shares and passes 100 and 100 to
                // shareWeixinTimeline, the same pair shareWithThumbContext passes to
                // shareWeixinSession.
                ShareHelper.from(poShare).shareWeixinTimeline(getContext(), 100, 100);
                break;
        }
    }

    private void shareWithThumbContext(WebH5ShareBean data) {
        switch (data.getShareType()) {
            case 0:
                WebH5ShareLinkBean webH5Share = gson.fromJson(gson.toJson(data.getShareContent()), WebH5ShareLinkBean.class);
                POShare poShare = new POShare();
                poShare.setTitle(webH5Share.getLinkTitle());
                poShare.setLink_url(webH5Share.getLink());
                poShare.setDesc(webH5Share.getLinkDesc());
                poShare.setImg(webH5Share.getLinkIconUrl());
                // The only difference from shareWithThumb is the target call, shareWeixinSession.
                ShareHelper.from(poShare).shareWeixinSession(getContext(), 100, 100);
                break;
        }
    }

    private void shareBare(WebH5ShareBean data) {
        switch (data.getShareType()) {
            case 0:
                WebH5ShareLinkBean webH5Share = gson.fromJson(gson.toJson(data.getShareContent()), WebH5ShareLinkBean.class);
                POShare poShare = new POShare();
                poShare.setTitle(webH5Share.getLinkTitle());
                poShare.setLink_url(webH5Share.getLink());
                poShare.setDesc(webH5Share.getLinkDesc());
                poShare.setImg(webH5Share.getLinkIconUrl());
                // Same POShare mapping as shareDefault, sent through ShareHelper.shareToQQ.
                ShareHelper.from(poShare).shareToQQ(getContext());
                break;
        }
    }

    /**
     * The bridge's user and API handlers answer only a page on the host this screen was opened
     * with, not one that the page navigated to elsewhere.
     */
    private boolean isOpenedHost() {
        // Before any page has loaded, getUrl can return null, which counts as not the opened host.
        String current = webView.getUrl();
        return current != null && TextUtils.equals(Uri.parse(current).getHost(), Uri.parse(url).getHost());
    }

    private void openWebPage(String url) {
        try {
            // Routing failures are swallowed, so the tap or bridge call then does nothing.
            WebRouterApi webRouterApi = new YxRouter().createRouterService(getContext(), WebRouterApi.class);
            webRouterApi.goWebView(url);
        } catch (Throwable e) {
        }

    }

    /**
     * A WebViewClient that hides the loading overlay and sets the title when a page finishes, lets
     * the interceptor chain claim URLs first, and refuses pages with SSL errors.
     */
    private class JsWebViewClient extends BridgeWebViewClient {
        Activity activity;
        UrlHandlerChain urlHandlers;

        public JsWebViewClient(Activity paramActivity, BridgeWebView webView) {
            super(webView);
            this.activity = paramActivity;
            // The interceptors are added in this order; a true result from the chain means the URL
            // was handled.
            urlHandlers = new UrlHandlerChain();
            urlHandlers.addInterceptor(new JumpToPageInterceptor());
            urlHandlers.addInterceptor(new NoOpInterceptor());
            urlHandlers.addInterceptor(new WebUrlHandler());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for every finished page, including later navigations, so the header title
            // follows the current page.
            loadingView.hideLoading();
            webView.setVisibility(View.VISIBLE);
            String title = view.getTitle();
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            // The super call runs after the UI updates, so the bridge client's own page-finished
            // work still happens.
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (urlHandlers != null) {
                try {
                    // A true result claims the URL. Exceptions from the interceptors fall through
                    // to the bridge's handling.
                    boolean result = urlHandlers.shouldIntercept(activity, view, url);
                    if (result) {
                        return true;
                    }
                } catch (Throwable e) {
                }
            }
            boolean flag = false;
            try {
                // Errors in the bridge's handling end as false, which lets the WebView load the
                // URL itself.
                flag = super.shouldOverrideUrlLoading(view, url);
            } catch (Exception e) {
            }
            return flag;
        }

        @Override
        public void onReceivedSslError(WebView paramWebView,
                                       android.webkit.SslErrorHandler paramSslErrorHandler,
                                       android.net.http.SslError error) {
            if (paramSslErrorHandler != null) {
                // Cancelling stops the load on any certificate error; no page proceeds past one.
                paramSslErrorHandler.cancel();
            }
        }
    }

    public void bindClickListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen through pop() without stepping back through the page's own
                // history.
                pop();
            }
        });

        rightIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields come from the latest getShareInfo call; any value the page never sent
                // is null in the POShare.
                POShare poShare = new POShare();
                poShare.setLink_url(shareUrl);
                poShare.setImg(shareImgUrl);
                poShare.setTitle(shareTitle);
                poShare.setDesc(shareDesc);
                showShareDialog(getActivity(), poShare);
            }
        });
    }

    public void findViews(View view) {
        backView = (TextView) view.findViewById(R.id.tv_left);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        rightTextView = (TextView) view.findViewById(R.id.tv_right);
        rightIconView = (ImageView) view.findViewById(R.id.iv_right);

    }

    public void showShareDialog(Context context, POShare poShare) {
        // The dialog is created once with the first call's context. A new listener is built on
        // each show, so it always holds the current POShare.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(context, false);
        }
        shareDialog.showAt(Gravity.BOTTOM);
        shareDialog.setGoHomeVisible(true);
        shareDialog.setCopyUrlVisible(false);
        // This com.yixia.web.share.ShareHelper is a different class from the imported ShareHelper
        // that the bridge share methods use.
        com.yixia.web.share.ShareHelper shareListener = new com.yixia.web.share.ShareHelper();
        shareListener.setup(context, shareDialog, poShare);
        shareDialog.setListener(shareListener);
    }

    public String getLoginUserJson() {
        // Returns "" when nobody is logged in or no user object exists, and never returns null.
        String loginUser = "";
        if (UserManager.getInstance().isLogin()) {
            POUser user = UserManager.getInstance().getUser();
            if (user != null) {
                loginUser = GsonUtil.get().toJson(user);
            }
        }
        return loginUser;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both listeners are unregistered with the view; loginListener waits until onDestroy.
        if (bindWeiboListener != null) {
            UserManager.getInstance().removeLoginListener(bindWeiboListener);
        }

        if (shareListener != null) {
            ListenerRegistry.unregister(shareListener);
        }
    }

    /**
     * Registered in initData. It reports share results to the page's shareCallBack handler with
     * "1" for success and "0" for failure.
     */
    public LifecycleListener shareListener = new LifecycleListener() {
        @Override
        public void onShareSuccess() {
            if (webView != null) {
                webView.callHandler("shareCallBack", "1", new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                    }
                });
            }
        }

        @Override
        public void onShareFailure() {
            if (webView != null) {
                webView.callHandler("shareCallBack", "0", new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                    }
                });
            }
        }
    };
}
