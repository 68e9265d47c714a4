/*
 * Sends the device's push identifier to the server through the DeviceReporter API built by
 * ApiFactory, picking the Xiaomi registration id or the caller's token by the numeric type.
 * reportPushIds posts the id with a vendor config value and a phone model label, then logs the
 * outcome. reportPushIdsQuietly calls reportUnbind instead, only when the chosen id is non-empty,
 * and ignores the reply. Both methods return at once: each request is enqueued and its callback
 * runs later. Types other than 31 or 32 match no case and send nothing.
 */
package com.yixia.push.service;

import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.yixia.base.BaseApp;
import com.yixia.base.ConfigHelper;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.net.request2.ResponseValidator;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.StringUtils;

public class PushReporter {
    /**
     * 上报小米推送注册号或友盟设备号
     * @param type 31 表示小米，32 表示友盟
     * @param deviceToken 友盟设备号
     */
    public static void reportPushIds(final int type,
                                     final String deviceToken){
       // The Xiaomi id is read up front for both types, though only case 31 sends it; it is final
       // so the anonymous callback can log it.
       final String regId = MiPushClient.getRegId(BaseApp.getInstance());
       DeviceReporter pushReporter =
               ApiFactory.createClient().create(DeviceReporter.class);
       // MIUI devices report the fixed label "MIUI" instead of their model string, so the server
       // sees one value for all of them.
       String phoneModel = DeviceUtils.isMIUI() ? "MIUI" : DeviceUtils.getDeviceModel();
       switch (type){
           case 31:
               // Case 31 sends regId as read above, with no emptiness check, unlike the quiet
               // variant.
               pushReporter.reportDevice(regId, type, ConfigHelper
                       .getStringOrEmpty("CONF_HTTP_CP_VEND"),phoneModel)
                       .enqueue(new SimpleApiCall<String>(){
                           @Override
                           public void onComplete(String response) throws Exception{
                               handleResult(response);
                           }

                           public void handleResult(String response) throws Exception{
                               // An empty response logs a failure; a non-empty response that the
                               // validator rejects logs nothing.
                               if(StringUtils.isNotEmpty(response)){
                                   if(ResponseValidator.isSuccessResponse(response)){
                                       Log.e("MM","小米上报成功："+regId);
                                   }
                               }else {
                                   Log.e("MM","小米上报失败："+response);
                               }
                           }
                       });
               break;
        case 32:
            pushReporter.reportDevice(deviceToken,type,ConfigHelper
                    .getStringOrEmpty("CONF_HTTP_CP_VEND"),phoneModel)
                    .enqueue(new SimpleApiCall<String>(){
                        @Override
                        public void onComplete(String response) throws Exception {
                            handleResult(response);
                        }

                        public void handleResult(String response) throws Exception{
                            // Unlike the Xiaomi branch, the token branch logs only on success;
                            // empty or rejected responses pass silently.
                            if(StringUtils.isNotEmpty(response)){
                                if(ResponseValidator.isSuccessResponse(response)){
                                    Log.e("MM","友盟上报成功："+deviceToken);
                                }
                            }
                        }
                    });
            break;
       }
    }

    /**
     * 上报推送设备号，不处理返回结果；设备号为空时不上报
     * @param type 31 表示小米，32 表示友盟
     * @param deviceToken 友盟设备号
     */
    public static void reportPushIdsQuietly(int type, String deviceToken){
        String regId = MiPushClient.getRegId(BaseApp.getInstance());
        DeviceReporter pushReporter = ApiFactory.createClient().create(
                DeviceReporter.class);
        String phoneModel = DeviceUtils.isMIUI ()? "MIUI":DeviceUtils.getDeviceModel ();
        switch (type){
            case 31:
                // An empty regId skips the request entirely, so no request goes out without an id.
                if(!TextUtils.isEmpty (regId)){
                    pushReporter.reportUnbind (regId,type).enqueue(new SimpleApiCall<String>(){
                        public void onComplete(String response) throws Exception{
                            handleResult(response);
                        }
                        // The empty handler discards every response, which is what makes this
                        // variant quiet.
                        public void handleResult(String response) throws Exception{}
                    });
                }
                break;
            case 32:
                if(!TextUtils.isEmpty (deviceToken)){
                    pushReporter.reportUnbind (deviceToken,type).enqueue(new SimpleApiCall<String>(){
                        public void onComplete(String response) throws Exception{
                            handleResult(response);
                        }
                        public void handleResult(String response) throws Exception{}
                    });
                }
                break;
        }
    }
}
