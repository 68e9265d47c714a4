// Stand-in for the old WeChat SDK's factory: the WeChat app cannot run here, so sendReq answers ERR_OK
// at once through this app's .wxapi.WXEntryActivity; a share is first handed to com.tencent.mm.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbase.BaseResp.ErrCode;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {
    private static final String EXTRA_TYPE = "wx.type";
    private static final String EXTRA_ERR = "wx.errCode";
    private static final String EXTRA_TRANSACTION = "wx.transaction";
    private static final String EXTRA_CODE = "wx.code";
    private static final String EXTRA_STATE = "wx.state";
    /** The API level this stand-in reports: the one that supports timeline shares. */
    private static final int SUPPORTED_API = 0x21020001;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return SUPPORTED_API;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            String pkg = context.getPackageName();
            if (req instanceof SendMessageToWX.Req) {
                handToWeChat((SendMessageToWX.Req) req);
            }
            Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                    .putExtra(EXTRA_TYPE, req.getType())
                    .putExtra(EXTRA_ERR, ErrCode.ERR_OK)
                    .putExtra(EXTRA_TRANSACTION, req.transaction);
            if (req instanceof SendAuth.Req) {
                String state = ((SendAuth.Req) req).state;
                String code = Base64.encodeToString((appId + ":" + state).getBytes(),
                        Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                answer.putExtra(EXTRA_CODE, code).putExtra(EXTRA_STATE, state);
            }
            if (!(context instanceof Activity)) {
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(answer);
            return true;
        }

        private void handToWeChat(SendMessageToWX.Req req) {
            WXMediaMessage message = req.message;
            Intent share = new Intent().setClassName("com.tencent.mm", "com.tencent.mm.plugin.base.stub.WXEntryActivity")
                    .putExtra("_wxapi_command_type", req.getType())
                    .putExtra("_wxapi_basereq_transaction", req.transaction)
                    .putExtra("_wxapi_sendmessagetowx_req_scene", req.scene)
                    .putExtra("_wxobject_title", message.title)
                    .putExtra("_wxobject_description", message.description)
                    .putExtra("_wxobject_thumbdata", message.thumbData);
            if (message.mediaObject instanceof WXWebpageObject) {
                share.putExtra("_wxwebpageobject_webpageUrl", ((WXWebpageObject) message.mediaObject).webpageUrl);
            } else if (message.mediaObject instanceof WXImageObject) {
                share.putExtra("_wximageobject_imageData",
                        WXMediaMessage.bytesOf(((WXImageObject) message.mediaObject).bitmap));
            }
            if (!(context instanceof Activity)) {
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(share);
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            BaseResp resp;
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                auth.state = intent.getStringExtra(EXTRA_STATE);
                resp = auth;
            } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR, ErrCode.ERR_OK);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
