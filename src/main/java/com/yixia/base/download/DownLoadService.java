/*
 * Android service that holds itself in a static field and watches connectivity through
 * NetworkMonitor, mapping each change to a call on a DownloadNetworkHandler. onStart publishes the
 * instance and registers the listener; onDestroy unregisters it and then clears the instance.
 * getInstance starts the service when no instance exists, but returns the current field, which
 * stays null until onStart has run.
 */
package com.yixia.base.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.yixia.base.download.download.DownloadNetworkHandler;
import com.yixia.base.network.NetworkListener;
import com.yixia.base.network.NetworkMonitor;

import java.util.HashMap;

public class DownLoadService extends Service {
    private static DownLoadService instance; //唯一实例
    private DownloadNetworkHandler networkHandler;
    private HashMap<String, DownloadManager> downloadTasks = new HashMap<>(); //下载任务集合

    @Override
    public void onStart(Intent intent, int startId) { //服务开启
        super.onStart(intent, startId);
        instance = this;
        NetworkMonitor.getInstance(this);
        // Runs after instance is set, because registerNetworkListener goes through getInstance and
        // would otherwise start the service again.
        registerNetworkListener(this);  //注册网络监听
    }

    public static DownLoadService getInstance(Context context) {
        if (instance == null) {
            Intent intent = new Intent(context, DownLoadService.class);
            context.startService(intent); //开启服务 不停止服务只能够在背后执行
        }
        return instance;
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding offers no interface; the service is used only by starting it.
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters before clearing instance, since unregisterNetworkListener calls getInstance
        // and a null instance would start the service anew.
        unregisterNetworkListener(this); //注销网络监听
        instance = null;
    }

    private NetworkListener networkListener = new NetworkListener() {
        @Override
        public void onNetworkChanged(boolean isConnect, NetworkInfo networkInfo, NetworkInfo lastnetworkInfo) {
            // Does nothing while no handler is set. A null networkInfo or a disconnected state is
            // treated as loss of network.
            if (networkHandler != null) {
                if (networkInfo == null) {
                    networkHandler.onNetworkLost();
                } else {
                    if (isConnect) {
                        int type = networkInfo.getType();
                        // Any other connected type counts as a non-mobile network.
                        if (type == ConnectivityManager.TYPE_MOBILE) { //移动网络
                            networkHandler.onMobileNetwork();
                        } else { //其他网络
                            networkHandler.onOtherNetwork();
                        }
                    } else {
                        networkHandler.onNetworkLost();
                    }

                }
            }
        }
    };


    public static void registerNetworkListener(Context context) { //注册监听器
        NetworkListener listener = getInstance(context).getNetworkListener();
        if (listener != null) {
            // The monitor is fetched with the service itself as its context.
            NetworkMonitor.getInstance(getInstance(context)).addListener(listener);
        }
    }

    public static void unregisterNetworkListener(Context context) {
        NetworkListener listener = getInstance(context).getNetworkListener();
        if (listener != null) {
            NetworkMonitor.getInstance(getInstance(context)).removeListener(listener);
        }
    }


    public NetworkListener getNetworkListener() {
        return networkListener;
    }
}
