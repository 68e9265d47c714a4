/*
 * Hosts the wallet H5 page in a WebFragment and connects it to native wallet, WeChat and
 * phone-verification steps. The JS handlers registered in registerJsHandlers start each flow.
 * Loading wallet data renders the result back through renderMineBurse. Binding WeChat sends an
 * OAuth request to the WeChat app, and the returned code arrives by broadcast at wxLoginReceiver,
 * which posts it to the server. Withdrawing keeps the amount from JS, opens a phone-verification
 * screen, then sends the transfer from onActivityResult and reports JSON results to the page
 * through callHandler, reloading the wallet after each attempt.
 */
package com.yixia.videoeditor.user.burse;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.StringUtils;
import com.yixia.base.account.UserManager;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.BindPhoneInputInfo;
import com.yixia.bridge.bindphone.BindPhoneRouter;
import com.yixia.mpuser.R;
import com.yixia.router.router.YxRouter;
import com.yixia.share.ShareConfig;
import com.yixia.video.videoeditor.view.RedMoneyRankDialog;
import com.yixia.videoeditor.user.burse.api.BurseApi;
import com.yixia.videoeditor.user.burse.bean.BindWxRes;
import com.yixia.videoeditor.user.login.core.WeiXinloginReceiver;
import com.yixia.web.WebFragment;
import com.yixia.web.bean.WebH5Res;
import com.yixia.widget.dialog.ConfirmDialog;
import com.yixia.widget.toast.ToastUtils;

import java.util.Date;

import org.json.JSONObject;

public class FragmentBurseWeb extends WebFragment {
  /**
   * Released in onDestroy. Every BurseApi call made here is created from this client.
   */
  public ApiClient apiClient = ApiFactory.createClient();
  /**
   * Holds the latest in-flight wallet request, and applyCall the latest transfer request, so a new
   * request can cancel the previous one.
   */
  private ApiCall2<String> walletCall;
  private ApiCall2<String> applyCall;

  private IWXAPI wxApi;
  private BurseApi burseApi;
  /**
   * verifyPhone and smsCaptcha are filled from the verification screen's result and passed on to
   * applyWithdraw.
   */
  private String verifyPhone;
  private String smsCaptcha;

  /**
   * Mirrors the last wallet response. It is true only when withdraw_count is exactly 1, and it
   * decides whether the red-money dialog follows a successful withdrawal.
   */
  private boolean withdrawEnabled = false;

  /**
   * Set by the applyWithDrawCashByWx handler and read later in onActivityResult, so it must
   * survive the round trip through the verification screen.
   */
  private  String amount;

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    burseApi = apiClient.createApi(BurseApi.class);
    super.onViewCreated(view, savedInstanceState);
    // Registered here and unregistered in onDestroy. The receiver only accepts broadcasts sent
    // with WeiXinloginReceiver.PERMISSION.
    getActivity().registerReceiver(wxLoginReceiver, wxLoginReceiver.getIntentFilter(), WeiXinloginReceiver.PERMISSION, null);
    wxApi = WXAPIFactory.createWXAPI(getActivity(), ShareConfig.weixinAppId);
  }

  @Override public void onDestroy() {
    apiClient.release();
    getActivity().unregisterReceiver(wxLoginReceiver);
    super.onDestroy();
  }

  @Override public void registerJsHandlers() {
    super.registerJsHandlers();

    webView.registerHandler("loadMineBurseInfo", new BridgeHandler() {
      @Override public void handler(String data, CallBackFunction function) {
        loadBurseInfo();
      }
    });

    webView.registerHandler("chooseWxPayment", new BridgeHandler() {
      @Override
      public void handler(String data, CallBackFunction function) {
        // initData needs a live wxApi and an installed WeChat app. If either is missing, the
        // handler stops with a toast and sends no JS callback.
        if (wxApi == null) {
          ToastUtils.show("微信申请提现发生异常，请稍后重试");
          return;
        }
        if (!wxApi.isWXAppInstalled()) {
          ToastUtils.show("未安装微信");
          return;
        }
        initData();
      }
    });

    webView.registerHandler("applyWithDrawCashByWx", new BridgeHandler() {
      @Override
      public void handler(String data, CallBackFunction function) {
        // The raw bridge string is kept unparsed as the withdrawal amount.
        amount = data;
        if (wxApi == null) {
          Toast.makeText(getContext(), "微信申请提现发生异常，请稍后重试", Toast.LENGTH_LONG).show();
          return;
        }
        BindPhoneRouter bindPhoneRouter =
            new YxRouter().createRouterService(getContext(), BindPhoneRouter.class);
        BindPhoneInputInfo inputInfo = new BindPhoneInputInfo();
        POUser user = UserManager.getInstance().getUser();
        inputInfo.setPhone(user.getPhone());
        //不管已经知否已经绑定手机，都需要二次鉴权
        Intent intent =
            bindPhoneRouter.openBindPhoneNoStats(4, inputInfo)
                .getIntent();
        // Request code 512 routes the result to the second branch of onActivityResult, which sends
        // the transfer.
        startActivityForResult(intent, 512);
      }
    });
  }

  private void loadBurseInfo() {
    // Cancelling first keeps at most one wallet request in flight when the page asks repeatedly.
    if (walletCall != null) walletCall.cancel();

    walletCall = burseApi.getWallet();
    walletCall.execute(new SimpleApiCall() {
      @Override public void onComplete(Object obj) throws Exception {
        String data = (String) obj;
        JSONObject object = new JSONObject(data);
        // getInt throws when withdraw_count is missing or not a number, which ends onComplete
        // before the page is rendered.
        int withdraw_count = object.getInt("withdraw_count");
        // Only exactly 1 enables withdrawals. Values such as 0 or 2 clear the flag.
        if(withdraw_count==1){
          withdrawEnabled=true;
        }else{
          withdrawEnabled=false;
        }
        // The page gets the unparsed response body. On failure below it gets an empty string
        // instead.
        webView.callHandler("renderMineBurse", data, new CallBackFunction() {
          @Override
          public void onCallBack(String data) {

          }
        });
      }

      @Override public void onFailed(Throwable t) {
        super.onFailed(t);
        webView.callHandler("renderMineBurse", "", new CallBackFunction() {
          @Override
          public void onCallBack(String data) {

          }
        });
      }
    });
  }

  /**
   * 处理手机鉴权结果
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled or failed verification does nothing, and the page gets no callback.
    if (resultCode == Activity.RESULT_OK) {
      if (102 == requestCode) {
        if (data != null) {
          smsCaptcha = data.getStringExtra("smsCaptcha");
          applyWithdraw(amount,smsCaptcha,verifyPhone);
        }
      }else if(512==requestCode){

        if (data != null) {
          smsCaptcha = data.getStringExtra("smsCaptcha");
          POUser user = UserManager.getInstance().getUser();
          // A logged-in user with a phone on record sends an empty phone parameter. Otherwise the
          // phone returned by the verification screen is used.
          if (user != null && StringUtils.isNotEmpty(user.getPhone())) {
            verifyPhone="";
          }else{
            verifyPhone = data.getStringExtra("verifyPhone");
          }
          applyWithdraw(amount,smsCaptcha,verifyPhone);
        }
      }
    }
  }


  public void initData() {
    // send oauth request
      SendAuth.Req req = new SendAuth.Req();
      req.scope = "snsapi_userinfo";
      // Appending the current time in milliseconds makes each request's state value different.
      req.state = "miaopai" + new Date().getTime();
      // The reply does not come back here. The login broadcast handled by wxLoginReceiver carries
      // the resulting code.
      wxApi.sendReq(req);

  }

  /**
   * 申请提现
   */
  public void applyWithdraw(String amount,String smsCaptcha,String verifyPhone) {
    // Cancelling the previous transfer call means only the newest attempt reports back to the
    // page.
    if (applyCall != null) applyCall.cancel();

    applyCall = burseApi.applyWxTransfer(smsCaptcha,amount,verifyPhone);
    applyCall.execute(new SimpleApiCall() {
      @Override public void onComplete(Object obj) throws Exception {
        String data = (String) obj;
        // Status 0 marks success for the page. The failures below use 1.
        WebH5Res res = new WebH5Res();
        res.setStatus(0);
        res.setData(data);
        String json = gson.toJson(res);
        webView.callHandler("applyWithDrawCashByWxCallBack", json, new CallBackFunction() {
          @Override
          public void onCallBack(String data) {

          }
        });

        final ConfirmDialog.ConfirmDialogBuilder builder =
            new ConfirmDialog.ConfirmDialogBuilder(getContext());
        builder.setMessage("你的提现处理中，预计1-3个工作日到账");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // withdrawEnabled is read when the button is tapped, so it may already reflect the
            // wallet reload started just after this dialog.
            if(withdrawEnabled){
              showRedMoneyDialog();
            }
          }
        });
        ConfirmDialog confirmDialog = builder.build();
        confirmDialog.setCancelable(false);
        confirmDialog.show();

        // Refreshes the balance on the page after the transfer is accepted.
        loadBurseInfo();
      }

      @Override public void onFailed(Throwable t) {
        if (t instanceof ApiException) {
          WebH5Res res = new WebH5Res();
          res.setStatus(1);
          res.setData(((ApiException) t).getMsg());
          res.setServerStatus(((ApiException) t).getStatus());
          res.setData(((ApiException) t).getMsg());
          String json = gson.toJson(res);
          webView.callHandler("applyWithDrawCashByWxCallBack", json, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
          });
        } else if (t instanceof NetWorkInvalidException) {
          // Loss of network only shows a toast. The page gets no applyWithDrawCashByWxCallBack in
          // this case.
          ToastUtils.show("无网络连接，请稍后重试");
        } else {
          WebH5Res res = new WebH5Res();
          res.setStatus(1);
          res.setData(t.getMessage());
          String json = gson.toJson(res);
          webView.callHandler("applyWithDrawCashByWxCallBack", json, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
          });
        }

        // The wallet is reloaded after every failure as well, so the page shows current data
        // whatever went wrong.
        loadBurseInfo();
      }
    });
  }

  /**
   * Created with the fragment, so it exists before onViewCreated registers it.
   */
  private WeiXinloginReceiver wxLoginReceiver = new WeiXinloginReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if ("com.yixia.videoeditor.broadcast.activity.login.weixin".equals(intent.getAction())) {
        // A missing status reads as 0, which matches no case and is ignored.
        int status = intent.getIntExtra("status", 0);
        switch (status) {
          case 1:
            final String accessCode = intent.getStringExtra("code");

            // If burseApi is not yet created, the code is dropped and the page gets no callback.
            if (burseApi != null) {

              // This call is not kept in a field, so a repeat bind does not cancel it.
              burseApi.bindWxAccount(accessCode).execute(new SimpleApiCall() {
                @Override public void onComplete(Object obj) throws Exception {
                  String data = (String) obj;
                  BindWxRes res = new BindWxRes();
                  // Success reports status 200 with the raw server body as the result.
                  res.setStatus(200);
                  Gson gson = new Gson();
                  res.setResult(data);
                  String json = gson.toJson(res);
                  webView.callHandler("chooseWxPaymentCallbackV2", json, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                  });
                }

                @Override public void onFailed(Throwable t) {
                  BindWxRes res = new BindWxRes();
                  Gson gson = new Gson();
                  if (t instanceof ApiException) {
                    res.setStatus(((ApiException) t).getStatus());
                    res.setMsg(((ApiException) t).getMsg());
                    String json =  gson.toJson(res);
                    webView.callHandler("chooseWxPaymentCallbackV2", json, new CallBackFunction() {
                      @Override
                      public void onCallBack(String data) {

                      }
                    });
                  }else{
                    // Errors that are not API errors report status 0 with a fixed failure message.
                    res.setStatus(0);
                    res.setMsg("微信绑定失败");
                    String json =  gson.toJson(res);
                    webView.callHandler("chooseWxPaymentCallbackV2", json, new CallBackFunction() {
                      @Override
                      public void onCallBack(String data) {

                      }
                    });
                  }
                }
              });

            }
            break;
          case -1:
            BindWxRes res = new BindWxRes();
            res.setStatus(0);
            res.setMsg("微信绑定失败");
            Gson gson = new Gson();
            String json =  gson.toJson(res);
            // A failure on the WeChat side is reported through chooseWxPaymentCallback, not the V2
            // handler used after the server call.
            webView.callHandler("chooseWxPaymentCallback", json, new CallBackFunction() {
              @Override public void onCallBack(String data) {

              }
            });
            break;
        }
      }
    }
  };

  public void showRedMoneyDialog() {
    // Called only from the withdrawal success dialog, and only when withdrawEnabled is set.
    RedMoneyRankDialog dialog = new RedMoneyRankDialog(getContext(),R.style.redMoneyDialog);
    dialog.showDialog(12);
  }

}
