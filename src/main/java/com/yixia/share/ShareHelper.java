/*
 * Builds share payloads from a POShare and sends them to WeChat (chat or timeline), QQ, Qzone and
 * Sina Weibo, or copies the link to the clipboard. from() copies the share into instance fields
 * through prepare(), which also fills defaults for an empty link, title and Weibo tail text. The
 * share entry points then check the network and pass those fields to the senders for each
 * platform. The WeChat and QQ SDK handles are created on first use and kept in the static
 * ShareSdkHolder, so every instance reuses them. WeChat image shares are watermarked and
 * compressed twice before sending, and the failures reported along that path fall back to a plain
 * webpage share with no thumbnail.
 */
package com.yixia.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.example.mp_business.R;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.base.BaseApp;
import com.yixia.base.ConfigHelper;
import com.yixia.base.UrlBuilder;
import com.yixia.base.manager.AppInfo;
import com.yixia.base.account.UserManager;
import com.yixia.base.image.ImageCompressor;
import com.yixia.base.image.callback.BitmapLoadCallback;
import com.yixia.base.image.callback.ByteBufferLoadCallback;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.FileUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.base.watermark.ShareWatermark;
import com.yixia.bean.feed.base.UpMediaShareBean;
import com.yixia.bean.feed.base.UserBean;
import com.yixia.bean.share.POShare;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.PoSinaWeibo;
import com.yixia.router.UserRouter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.view.CompostDialog;
import com.yixia.widget.toast.ToastUtils;

import com.yixia.bridge.callback.UserSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类：分享帮助类
 */
@Keep
public class ShareHelper {
    /**
     * The lowest value of wxApi.getWXAppSupportAPI() at which a request gets the timeline scene.
     * Below it, sendWeixinImage sends to the chat scene and sendWeixinMessage leaves the request's
     * default scene.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    private POShare share;
    private String imageUrl;//图片路径或者网络地址
    /**
     * prepare() turns a missing or non-positive value into 0. Senders use it only when imageUrl is
     * empty.
     */
    private int resId;//发送的资源图片，两者至少其一有
    /**
     * When true, WeChat receives the loaded bitmap itself as a watermarked, compressed image
     * message instead of a webpage with a 100x100 thumbnail.
     */
    private boolean sharePic = false;
    /**
     * Set by prepare(). It is the shared link, the text that copyUrl copies, the watermark text in
     * sendWeixinImage and the start of the Weibo end text.
     */
    String shareUrl;
    String shareTitle;
    private String shareDesc;
    /**
     * Appended directly after shareUrl to form the share_end_title extra for ShareSinaActivity.
     */
    private String weiboEndText;
    /**
     * Read once, when the class loads, and embedded in both default forms of weiboEndText.
     */
    public static final String weiboDownloadUrl = ConfigHelper.getStringOrEmpty("WEIBO_DOWNLOAD_URL");
    private UserBean user;
    private ShareListener mOnShareListener;
    /**
     * Created without a POShare, and prepare() never runs on it, so its share fields start out
     * null or zero.
     */
    private static final ShareHelper INSTANCE = new ShareHelper();
    private UserSettings eventBridge;

    public static ShareHelper getInstance() {
        return INSTANCE;
    }

    public void setEventBridge(UserSettings eventBridge) {
        this.eventBridge = eventBridge;
    }

    /**
     * 分享监听
     */
    public interface ShareListener {

    }

    /**
     * Private, so instances come only from getInstance(), from() and newInstance().
     */
    private ShareHelper() {
        super();
    }

    /**
     * 转换来源 ShareHelper.POShare
     *
     * @param mShare
     * @return
     */
    public static ShareHelper from(POShare mShare) {
        // Each call makes a new helper instead of using INSTANCE, so every prepared share keeps
        // its own fields.
        ShareHelper shareHelper = new ShareHelper();
        shareHelper.share = mShare;
        // A null share is rejected before prepare(), because prepare() dereferences it for smid
        // and the user. A null link_url is allowed and replaced later.
        if (mShare == null) {
            throw new IllegalArgumentException(mShare == null ? "mShare is null" : mShare.link_url == null ? "share link_url is null" : "");
        }
        // prepare() must run before any share method, because every entry point with no arguments
        // reads the fields it fills.
        shareHelper.prepare();
        return shareHelper;
    }

    /**
     * Returns a helper with no POShare. Methods that read the share fields, such as copyUrl and
     * the entry points with no arguments, have nothing prepared to send.
     */
    public static ShareHelper newInstance() {
        return new ShareHelper();
    }

    /**
     * 只限此类调用
     *
     * @param mOnShareListener
     */
    private void setOnShareListener(ShareListener mOnShareListener) {
        this.mOnShareListener = mOnShareListener;
    }


    public void ConvertPOShare(POUser user) {

    }

    /**
     * Copies each POShare value into its field, turning a null or empty string into "" and a
     * non-positive resId into 0, then applies the defaults below.
     */
    private void prepare() {
        shareUrl = share != null && StringUtils.isNotEmpty(share.link_url) ? share.link_url : "";
        // With no link_url the link is built from the share's smid by UrlBuilder.feedCopyUrl.
        if ("".equals(shareUrl)) {
            shareUrl = UrlBuilder.feedCopyUrl(share.smid);
        }
        imageUrl = share != null && StringUtils.isNotEmpty(share.img) ? share.img : ""; // 图片路径
        shareDesc = share != null && StringUtils.isNotEmpty(share.desc) ? share.desc : "";
        shareTitle = share != null && StringUtils.isNotEmpty(share.title) ? share.title : "";
        // An empty title gets a localized default. The normal string is formatted with the app
        // name, and the school string takes no argument.
        if (TextUtils.isEmpty(shareTitle)) {
            if (!ConfigHelper.isSchool()) {
                shareTitle = BaseApp.getApp().getResources().getString(R.string.sns_share_default_title, AppInfo.getAppName(BaseApp.getApp()));
            } else {
                shareTitle = BaseApp.getApp().getResources().getString(R.string.sns_share_default_title_school);
            }
        }
        resId = share != null && share.resId > 0 ? share.resId : 0; // 发送的资源图片
        sharePic = share != null ? share.issharePic : false; // 如果是分享图片 则发一张图片
        weiboEndText = share != null && StringUtils.isNotEmpty(share.weiboEndStr) ? share.weiboEndStr : "";
        // The default tail wraps the app name in # marks and adds the download URL. For app name N
        // it is "（#N# " + weiboDownloadUrl + "）", and the school form adds a longer slogan.
        if ("".equals(weiboEndText)) {
            if (ConfigHelper.isSchool()) {
                weiboEndText = "（上 #" + AppInfo.getAppName(BaseApp.getApp()) + "#，分享校内新鲜事，我们学校不一样->" + weiboDownloadUrl + "）";
            } else {
                weiboEndText = "（#" + AppInfo.getAppName(BaseApp.getApp()) + "# " + weiboDownloadUrl + "）";
            }
        }
        // user may be null. shareWeixinSession and shareToQQ check for that before reading the
        // nickname.
        user = share.getUser();
    }


    /**
     * Every caller returns without any message from this class when this is false.
     */
    private boolean checkNetwork(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * 分享到微博
     *
     * @param context
     */
    public void shareToSina(Context context) {
        shareToSinaWithBean(context, null);
    }


    /**
     * 分享到微博包含发布信息
     *
     * @param context
     */
    public void shareToSinaWithBean(Context context, UpMediaShareBean bean) {
        if (!checkNetwork(context)) {
            return;
        }
        // If the current user has no bound Weibo account, the user is sent to the binding flow and
        // the call ends. The share is not resumed after binding.
        if (!UserManager.getInstance().getCurrentUser().isWeibo()) {
            RouterCall call = new YxRouter().createRouterService(context, UserRouter.class).startBindWeibo();
            // Routing failures are only printed, so a failed navigation ends the call silently.
            try {
                call.go();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return;
        }
        // ShareSinaActivity receives the link already joined to the tail text. bean is null when
        // the call comes through shareToSina.
        Intent cIntent = new Intent(context, ShareSinaActivity.class);//分享微博
        cIntent.putExtra("title", shareTitle);
        cIntent.putExtra("pic", imageUrl);
        cIntent.putExtra("issharePic", sharePic);
        cIntent.putExtra("share_end_title", shareUrl + weiboEndText);
        cIntent.putExtra("resId", resId);
        cIntent.putExtra("UpMediaShareBean", bean);
        context.startActivity(cIntent);
    }

    /**
     * 分享到微信会话
     *
     * @param context
     */
    public void shareWeixinSession(Context context, int width, int height) {
        if (!checkNetwork(context)) {
            return;
        }
        // An empty description is replaced with the sharer's nickname, and the replacement is
        // stored in shareDesc. A nick N gives 来自[N], and later shares from this helper keep it.
        if (isEmpty(shareDesc) && user != null) {
            shareDesc = "来自[" + user.getNick() + "]";
        }
        shareWeixin(context, shareUrl, shareDesc, shareTitle, imageUrl, resId, false, width, height);
    }

    /**
     * 分享到微信朋友圈
     *
     * @param context
     */
    @Keep
    public void shareWeixinTimeline(Context context, int width, int height) {
        if (!checkNetwork(context)) {
            return;
        }
        // The timeline has no nickname fallback, so an empty shareDesc goes out as "" unless an
        // earlier chat or QQ share on this helper filled it.
        shareWeixin(context, shareUrl, shareDesc, shareTitle, imageUrl, resId, true, width, height);
    }

    public void shareToQQ(Context context) {
        if (!checkNetwork(context)) {
            return;
        }
        if (isEmpty(shareDesc) && user != null) {
            shareDesc = "来自[" + user.getNick() + "]";
        }
        shareToQQWithParams(context, shareTitle, shareDesc, imageUrl, resId, shareUrl);
    }

    public void shareToQzone(Context context) {
        if (!checkNetwork(context)) {
            return;
        }
        shareToQzoneWithParams(context, shareTitle, shareDesc, shareUrl, imageUrl, resId);
    }

    /**
     * 复制url
     *
     * @param context
     */
    public void copyUrl(Context context) {
        // The clipboard service object is cast to the older android.text.ClipboardManager, which
        // the content ClipboardManager extends. The toast is shown once setText returns.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(shareUrl);
        ToastUtils.show(R.string.common_copy_success);
    }


    /**
     * 通过微信sdk分享
     *
     * @param context
     * @param isTimeline
     */
    @Keep
    public void shareWeixin(final Context context, final String url, final String desc, final String title, final String imagePath, final int resId, final boolean isTimeline, int width, int height) {
        // Exceptions thrown while building the URI or starting the image load end the share
        // without any message.
        try {
            Uri pictureUri = null;
            if (StringUtils.isNotEmpty(imagePath)) {
                if (imagePath.startsWith("file:///")) {
                    pictureUri = PhotoUtils.getFileUri(imagePath);
                } else
                    pictureUri = PhotoUtils.getUri(imagePath);
            } else if (resId > 0) {
                pictureUri = PhotoUtils.getResUri(resId);
            }
            // 首次使用时创建并注册微信 API
            if (ShareSdkHolder.wxApi == null) {
                // The handle is static, so it is created and registered once, by whichever
                // instance shares to WeChat first. The install and version checks below run before
                // the image load, so nothing is downloaded when WeChat is missing or too old.
                ShareSdkHolder.wxApi = WXAPIFactory.createWXAPI(context, ShareConfig.weixinAppId);
                ShareSdkHolder.wxApi.registerApp(ShareConfig.weixinAppId);
            }
            // 判断微信 API 是否可用
            if (!ShareSdkHolder.wxApi.isWXAppInstalled()) {
                ToastUtils.show(R.string.sns_weixin_uninstall);
                return;
            } else if (!ShareSdkHolder.wxApi.isWXAppSupportAPI()) {
                ToastUtils.show(R.string.sns_weixin_version_low);
                return;
            }
            if (pictureUri != null) {
                // The image is decoded at the caller's width and height. The result arrives on the
                // listener, which sends the message.
                PhotoUtils.loadImage(context, pictureUri, PhotoUtils.buildRequest(pictureUri, width, height), new PhotoUtils.OnLoadListener() {
                    @Override
                    public boolean onNewResult(Context context, Uri pictureUri, DataSource<CloseableReference<CloseableImage>> dataSource) {
                        Bitmap bmp = null;
                        // ref is closed in finally only after sendWeixinMessage returns. The
                        // underlying bitmap is only guaranteed valid while ref is open, so all
                        // work on bmp happens inside this call.
                        final CloseableReference<CloseableImage> ref = dataSource.getResult();
                        try {
                            if (ref != null && ref.get() instanceof CloseableBitmap) {
                                bmp = ((CloseableBitmap) ref.get()).getUnderlyingBitmap();
                                // sharePic is read from the field when the image arrives, not at
                                // call time. Link shares first get a separate 100x100 copy from
                                // scaleBitmap.
                                if (!sharePic) {
                                    bmp = scaleBitmap(bmp);
                                }
                            }
                            sendWeixinMessage(context, url, desc, title, bmp, isTimeline, sharePic);
                        } finally {
                            CloseableReference.closeSafely(ref);
                        }
                        return true;
                    }

                    @Override
                    public void onLoaded(Context context, Uri pictureUri, Bitmap bp) {

                    }

                    // A failed download still shares the link, with no thumbnail and never as an
                    // image message.
                    @Override
                    public void onFailure(Context context, Uri pictureUri, Throwable throwable) {
                        // 请求img图片报错，到这里
                        sendWeixinMessage(context, url, desc, title, null, isTimeline, false);
                    }
                });
            } else {
                sendWeixinMessage(context, url, desc, title, null, isTimeline, false);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The last step of every WeChat share. The install and version checks repeat because callbacks
     * and fallbacks reach this method directly. Image mode hands bmp to sendWeixinImage, and
     * otherwise a webpage message uses bmp, possibly null, as its thumbnail.
     */
    @Keep
    final void sendWeixinMessage(final Context context, final String url, final String desc, final String title, Bitmap bmp, final boolean isTimeline, boolean shareImage) {
        // 首次使用时创建并注册微信 API
        if (ShareSdkHolder.wxApi == null) {
            ShareSdkHolder.wxApi = WXAPIFactory.createWXAPI(context, ShareConfig.weixinAppId);
            ShareSdkHolder.wxApi.registerApp(ShareConfig.weixinAppId);
        }
        // 判断微信 API 是否可用
        if (!ShareSdkHolder.wxApi.isWXAppInstalled()) {
            ToastUtils.show(R.string.sns_weixin_uninstall);
            return;
        } else if (!ShareSdkHolder.wxApi.isWXAppSupportAPI()) {
            ToastUtils.show(R.string.sns_weixin_version_low);
            return;
        }

        try {
            if (shareImage) {
                sendWeixinImage(context, bmp, desc, isTimeline);
            } else {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                final WXMediaMessage msg = new WXMediaMessage(webpage);
                // A null title or description becomes "".
                msg.title = !StringUtils.isNotEmpty(title) ? "" : title;
                msg.description = !StringUtils.isNotEmpty(desc) ? "" : desc;
                msg.setThumbImage(bmp);// 缩略图
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction is the type prefix followed by the current time in milliseconds,
                // so at millisecond 123 it is video123.
                req.transaction = appendTimestamp("video");
                req.message = msg;
                // The timeline scene is used only when requested and the installed client reports
                // a level at or above TIMELINE_SUPPORTED_VERSION.
                if (isTimeline && ShareSdkHolder.wxApi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                ShareSdkHolder.wxApi.sendReq(req);
            }
        } catch (Exception e) {
            // SDK exceptions are only printed, and the caller gets no result.
            e.printStackTrace();
        }
    }

    /**
     * 发送微信图片需要压缩，方法跟缩略图不同
     *
     * @param context
     * @param bmp
     * @param desc
     * @param isTimeline
     */
    private void sendWeixinImage(Context context, final Bitmap bmp, final String desc, final boolean isTimeline) {
        try {
            // finalBitmap, returned by render() with shareUrl drawn on, is what gets compressed
            // and, after a successful send, recycled.
            ShareWatermark shareWatermark = new ShareWatermark(context, bmp, shareUrl);//绘制水印
            final Bitmap finalBitmap = shareWatermark.render();
            Log.e("rxdZip", "合成图片大小 = " + Formatter.formatFileSize(context, finalBitmap.getByteCount()));
            // The first pass compresses the full image to maxSize 2048, in whatever unit
            // ImageCompressor uses. onStart shows a progress dialog, and a later callback
            // dismisses it.
            ImageCompressor.from(finalBitmap).maxSize(2048).compressToBitmap(new BitmapLoadCallback() {
                CompostDialog pb;

                @Override
                public void onStart() {
                    pb = new CompostDialog(context);
                    pb.show();
                }

                @Override
                public void onComplete(Bitmap compressedBitmap) {
                    // The compressed bitmap becomes the image payload. A second, much smaller pass
                    // from it (maxSize 28) produces the thumbnail bytes.
                    WXImageObject wxImageObject = new WXImageObject(compressedBitmap);
                    int compressedBitmapSize = compressedBitmap.getByteCount();
                    Log.e("rxdZip", "压缩合成图片大小 = " + Formatter.formatFileSize(context, compressedBitmapSize));

                    //缩略图
                    ImageCompressor.from(compressedBitmap).maxSize(28).compressToBytes(new ByteBufferLoadCallback() {
                        @Override
                        public void onComplete(ByteBuffer buffer) {
                           byte[] thumb = buffer.array();
                            WXMediaMessage thumbMsg = new WXMediaMessage();
                            thumbMsg.mediaObject = wxImageObject;
                            thumbMsg.thumbData = thumb;
                            Log.e("rxdZip", "封面图图片大小 = " + Formatter.formatFileSize(context, thumb.length));

                            SendMessageToWX.Req req2 = new SendMessageToWX.Req();
                            req2.transaction = appendTimestamp("img");
                            req2.message = thumbMsg;
                            // The scene defaults to chat and switches to timeline under the same
                            // version test as sendWeixinMessage.
                            req2.scene = SendMessageToWX.Req.WXSceneSession;
                            if (isTimeline && ShareSdkHolder.wxApi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
                                req2.scene = SendMessageToWX.Req.WXSceneTimeline;
                            }
                            ShareSdkHolder.wxApi.sendReq(req2);
                            finalBitmap.recycle();
                        }

                        @Override
                        public void onError(Throwable error) {
                            // A thumbnail failure falls back to a link share. It uses the helper's
                            // shareUrl and shareTitle fields, not the caller's arguments.
                            sendWeixinMessage(context, shareUrl, desc, shareTitle, null, isTimeline, false);
                        }

                        @Override
                        public void onEnd() {
                            // The dialog opened in the first pass is dismissed here, at the end of
                            // the second pass, so it stays visible through both.
                            if (pb != null) {
                                pb.dismiss();
                            }
                        }
                    });
                }

                @Override
                public void onError(Throwable error) {
                    // The first pass failed and the second never starts, so the dialog is
                    // dismissed here before falling back.
                    if (pb != null) {
                        pb.dismiss();
                    }
                    //请求img图片报错，到这里
                    sendWeixinMessage(context, shareUrl, desc, shareTitle, null, isTimeline, false);
                }
            });
        } catch (Exception e) {
            // An exception while watermarking or starting compression also falls back to a link
            // share.
            sendWeixinMessage(context, shareUrl, desc, shareTitle, null, isTimeline, false);
        }
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // 初始化一个流对象
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The PNG encoding is lossless and ignores the quality value. With needRecycle the source
        // is recycled right after encoding, so callers must not use it afterwards.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String appendTimestamp(String to) {
        // A null prefix yields only the millisecond timestamp.
        if (to == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return to + System.currentTimeMillis();
    }

    /**
     * 分享到QQ空间
     *
     * @param context
     */
    public void shareToQzoneWithParams(Context context, String title, String summary, String targetUrl, String imageUrl, int resId) {
        try {
            if (ShareSdkHolder.qqApi == null) {
                ShareSdkHolder.qqApi = Tencent.createInstance(ShareConfig.qqAppId, context);
            }
            // The bundle keys and req_type 1 are passed unchanged to QqShareManager.
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", summary);
            params.putString("targetUrl", targetUrl);
            // A non-empty imageUrl goes as a one-element list. Otherwise a positive resId is
            // decoded, saved to a cache file and sent as imageLocalUrl. Otherwise the list holds
            // the miaopai_icon string.
            if (StringUtils.isNotEmpty(imageUrl)) {
                List<String> urlList = new ArrayList<String>();
                urlList.add(!StringUtils.isNotEmpty(imageUrl) ? context.getString(R.string.miaopai_icon) : imageUrl);
                params.putStringArrayList("imageUrl", (ArrayList<String>) urlList);
            } else if (resId > 0) {
                List<String> urlList = new ArrayList<String>();
                // saveQrPicture returns null if the file was not written, and that null is passed
                // on as the path.
                String url = saveQrPicture(context, BitmapFactory.decodeResource(context.getResources(), resId));
                urlList.add(url);
                params.putString("imageLocalUrl", url);
            } else {
                List<String> urlList = new ArrayList<String>();
                urlList.add(!StringUtils.isNotEmpty(imageUrl) ? context.getString(R.string.miaopai_icon) : imageUrl);
                params.putStringArrayList("imageUrl", (ArrayList<String>) urlList);
            }
            // The cast requires context to be an Activity. A ClassCastException lands in the catch
            // below and is only logged.
            QqShareManager.getInstance().shareToQzone(params, (Activity) context);
            // qqListener is registered after the share starts, and it only logs the outcome.
            ShareListenerHolder.getInstance().setListener(qqListener);
        } catch (Exception e) {
            Logger.e("doShareToQzone e:" + e.getMessage());
        }
    }

    /**
     * Result listener shared by the QQ and Qzone paths. Each callback only writes to the log.
     */
    IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Logger.systemErr("onComplete: " + o.toString());
        }

        @Override
        public void onError(UiError uiError) {
            Logger.systemErr("onError: " + uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            Logger.systemErr("onCancel: ");
        }
    };


    /**
     * 分享到QQ
     */
    public void shareToQQWithParams(Context context, String title, String summary, String imageUrl, int resId, String targetUrl) {
        try {
            if (ShareSdkHolder.qqApi == null) {
                ShareSdkHolder.qqApi = Tencent.createInstance(ShareConfig.qqAppId, context);
            }
            Bundle params = new Bundle();
            params.putString("title", title);
            params.putString("summary", summary);
            params.putString("targetUrl", targetUrl);
            // Unlike Qzone, imageUrl is a single string rather than a list, and appName is added
            // below.
            if (StringUtils.isNotEmpty(imageUrl)) {
                params.putString("imageUrl", !StringUtils.isNotEmpty(imageUrl) ? context.getString(R.string.miaopai_icon) : imageUrl);
            } else if (resId > 0) {
                params.putString("imageLocalUrl", saveQrPicture(context, BitmapFactory.decodeResource(context.getResources(), resId)));
            } else {
                params.putString("imageUrl", !StringUtils.isNotEmpty(imageUrl) ? context.getString(R.string.miaopai_icon) : imageUrl);
            }
            params.putString("appName", context.getString(R.string.app_name));
            params.putInt("req_type", 1);
            // As with Qzone the context must be an Activity; any exception is caught and only
            // logged.
            QqShareManager.getInstance().shareToQq(params, (Activity) context);
            ShareListenerHolder.getInstance().setListener(qqListener);
        } catch (Exception e) {
            Logger.e("doShareToQQ e:" + e.getMessage());
        }
    }

    private Bitmap scaleBitmap(Bitmap bitmap) {
        int scaleWidht = 100;
        int scaleHeight = 100;
        // 计算缩放比例
        float scaleX = (float) scaleWidht / bitmap.getWidth();
        // Each axis gets its own factor, so the result is always 100x100 whatever the aspect
        // ratio. A 400x200 bitmap gets scaleX 0.25 and scaleY 0.5. The source is not recycled
        // here.
        float scaleY = (float) scaleHeight / bitmap.getHeight();

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return temp;
    }

    //保存图片
    public String saveQrPicture(Context context, Bitmap bitmap) {
        // Files go under the cache directory in qrPicture. mkdir creates only that last level, so
        // the cache directory itself must already exist.
        File dir = new File(FileUtils.getCacheDir(context), "/qrPicture/");
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The name is the current millisecond. If a file with that name already exists, nothing
        // new is written and the existing path is returned.
        String filename = System.currentTimeMillis() + ".png";
        File file = new File(dir, filename);
        if (!file.exists()) {
            FileOutputStream fos = null;
            ByteArrayOutputStream baos = null;
            try {
                // The JPEG quality starts at 100 and drops by 10 each pass until the bytes are at
                // most 100 KB (102400). For example, 180 KB at 100 and 120 KB at 90, then 95 KB at
                // 80, writes the quality-80 bytes.
                int scale = 100;
                fos = new FileOutputStream(file);
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, scale, baos);
                // 逐步降低质量，直到不超过 100KB
                while (baos.toByteArray().length > 100 * 1024) {
                    baos.reset();
                    scale -= 10;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, scale, baos);
                }
                // Only the final pass's bytes reach the file. Errors are printed, and close errors
                // are ignored.
                baos.writeTo(fos);
                baos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (baos != null) {
                        baos.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        // The result is the absolute path only if the file exists after writing, and null
        // otherwise.
        String defultFile = null;
        file = new File(file.getPath());
        return file.exists() ? file.getAbsolutePath() : defultFile;
    }

    private boolean isEmpty(@Nullable final CharSequence args) {
        return args == null || args.length() == 0;
    }


    /**
     * 分享视频到新浪微博
     *
     * @param context
     */
    @Keep
    public void sendWeibo(String scid, String chooseTopic, Context context, String mLocation, String switchLocation, String imgPath, ShareCallback callback) {
        // Reorders the arguments: chooseTopic becomes the post text and imgPath moves last. A
        // non-empty imgPath selects the image post.
        sendWeibo(scid, chooseTopic, context, mLocation, switchLocation, callback, imgPath);
    }

    /**
     * @param title
     * @param context
     * @param mLocation      地理信息
     * @param switchLocation 地址定位开关
     * @param callback
     */
    @Keep
    public void sendWeibo(String scid, String title, Context context, String mLocation, String switchLocation, ShareCallback callback) {
        // Text-only form. It passes "" as imgPath, which selects shareWeibo.
        sendWeibo(scid, title, context, mLocation, switchLocation, callback, "");
    }

    /**
     * @param title
     * @param context
     * @param mLocation      地理信息
     * @param switchLocation 地址定位开关
     * @param callback
     */
    @Keep
    public void sendWeibo(String scid, String title, Context context, String mLocation, String switchLocation, ShareCallback callback, String imgPath) {
        if (context == null) {
            return;
        }
        try {
            Logger.d("FeedUtils send weibo scid= " + scid);
            Logger.systemErr(" update weibo info" + "  , imageUrl " + imgPath + " , title " + title);
            String latitude = null, longitude = null;

            // Location is parsed only when switchLocation is non-empty. mLocation is read as
            // latitude,longitude, so "1.5,2.5" gives latitude 1.5 and longitude 2.5. A null or
            // malformed value leaves both null, and the post goes without coordinates.
            if (StringUtils.isNotEmpty(switchLocation)) {
                try {
                    String loc = mLocation;
                    String[] array = loc.split(",");
                    latitude = array[0];
                    longitude = array[1];
                } catch (Exception e) {
                }
            }
            // The token comes from the current user's stored Weibo token and expiry time. Any
            // exception in this block ends the call without invoking callback.
            PoSinaWeibo sinaWeibo = UserManager.getInstance().getCurrentUser().getSinaWeibo();
            Oauth2AccessToken accessToken = new Oauth2AccessToken(sinaWeibo.getWeiboToken(), String.valueOf(sinaWeibo.getExpireTime()));//Post的authorization值
            if (StringUtils.isEmpty(imgPath)) {//纯文字分享到微博
                // Text posts pass isShare 1, which becomes the annotations field.
                shareWeibo(accessToken, title, latitude, longitude, 1, callback);
            } else {//带图片分享到微博
                shareWeiboImageText(accessToken, title, imgPath, callback);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 新浪微博分享接口
     *
     * @param accessToken
     * @param title
     * @param latitude
     * @param longitude
     * @param isShare
     */
    @Keep
    private void shareWeibo(Oauth2AccessToken accessToken, String title, String latitude, String longitude, final Integer isShare, final ShareCallback callback) {
        // The form fields are status, access_token, optional long and lat, and annotations holding
        // one object. isShare 1 gives [{"is_original":1}].
        final WeiboApi weiboApi = ApiFactory.createClient().create(WeiboApi.class);
        HashMap<String, String> map = new HashMap();
        map.put("status", title);//要发布的微博文本内容
        map.put("access_token", accessToken.getToken());
        if (!TextUtils.isEmpty(longitude)) {
            map.put("long", longitude);//经度
        }
        if (!TextUtils.isEmpty(latitude)) {
            map.put("lat", latitude);//纬度
        }
        // The request is built and sent only when isShare is non-null. With null nothing is posted
        // and callback is never called.
        if (isShare != null) {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            try {
                object.put("is_original", isShare);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            array.put(object);
            map.put("annotations", array.toString());

            ApiCall2<String> call2 = weiboApi.updateStatus(map);
            // No caching, retries on, and results delivered on the UI thread, so the toast and
            // callback can touch views.
            call2.setCacheEnabled(false);
            call2.setRetryEnabled(true);
            call2.setCallbackOnUiThread(true);
            call2.enqueue(new SimpleApiCall() {
                @Override
                public void onComplete(Object o) throws Exception {
                    onResult((String) o);
                }

                public void onResult(String responseString) throws Exception {
                    if (callback != null) {
                        callback.onSuccess(responseString);
                    }
                }

                @Override
                public void onFailed(Throwable t) {
                    // callback is never called on failure. Only an ApiException whose message
                    // parses as JSON is acted on: an error_code body does nothing more, a status
                    // other than 200 shows msg as a toast, and any other body notifies
                    // QqShareManager's result listener.
                    super.onFailed(t);
                    if (t instanceof ApiException) {
                        try {
                            ApiException apiException = (ApiException) t;
                            JSONObject info = new JSONObject(apiException.getMsg());
                            if (info != null) {
                                if (info.has("error_code")) {
                                    int errorCode = info.optInt("error_code");
                                    String errMsg = info.optString("error");// 错误描述
                                } else if (info.has("status") && info.optInt("status") != 200) {// 再新浪发布的返回信息会有状态返回,200成功
                                    ToastUtils.show(info.optString("msg"));
                                } else {
                                    QqShareManager.getInstance().notifyResultListener();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * 带图片分享到微博
     *
     * @param accessToken
     * @param title
     * @param url
     * @param callback
     */
    private void shareWeiboImageText(Oauth2AccessToken accessToken, String title, String url, final ShareCallback callback) {
        // Posts the text with an image URL through uploadUrlText. Unlike shareWeibo, it sends no
        // location or annotations and sets no cache, retry or thread options.
        final WeiboApi weiboApi = ApiFactory.createClient().create(WeiboApi.class);
        HashMap<String, String> map = new HashMap();
        map.put("status", title);//要发布的微博文本内容
        map.put("access_token", accessToken.getToken());
        map.put("url", !StringUtils.isNotEmpty(url) ? "" : url);
        weiboApi.uploadUrlText(map).enqueue(new SimpleApiCall() {
            @Override
            public void onComplete(Object o) throws Exception {
                onResult((String) o);
            }

            public void onResult(String responseString) throws Exception {
                if (callback != null) {
                    callback.onSuccess(responseString);
                }
            }

            @Override
            public void onFailed(Throwable t) {
                // Handled like shareWeibo, except that a body with neither error_code nor a
                // non-200 status notifies no listener.
                super.onFailed(t);
                if (t instanceof ApiException) {
                    try {
                        ApiException apiException = (ApiException) t;
                        JSONObject info = new JSONObject(apiException.getMsg());
                        if (info != null) {
                            if (info.has("error_code")) {
                                int errorCode = info.optInt("error_code");
                                String errMsg = info.optString("error");// 错误描述
                            } else if (info.has("status")) {// 再新浪发布的返回信息会有状态返回,200成功
                                int status = info.optInt("status");
                                if (status != 200) {// 失败
                                    ToastUtils.show(info.optString("msg"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
