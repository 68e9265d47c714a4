/*
 * Keeps one process-wide receiver for connectivity broadcasts and passes changes in the connected
 * network to registered listeners. getInstance builds it once with the application context,
 * records the network connected at that moment, then registers the receiver. Each broadcast
 * compares the newly connected network with the last one seen, and notifies only when connectivity
 * appeared, vanished or changed type. Listeners sit in a copy-on-write list, so adding or removing
 * one during a dispatch does not disturb the loop.
 */
package com.yixia.base.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the connectivity broadcasts and tells its listeners when the active network changes
 * (lost, or another type). A broadcast that repeats the network already known is not passed on.
 */
public class NetworkMonitor {

    private static NetworkMonitor instance;

    private final Context context;
    private final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    private NetworkInfo lastInfo;

    private NetworkMonitor(Context context) {
        // Holding the application context keeps this long-lived singleton from retaining an
        // Activity; it falls back to the given context when that has none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Seeded before the receiver is registered, so a broadcast reporting the same network as
        // at startup is not passed on.
        lastInfo = activeInfo();
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                onConnectivityChanged();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Synchronized so two threads cannot both create the instance; the context only matters on the
     * first call and is ignored afterwards.
     */
    public static synchronized NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkMonitor(context);
        }
        return instance;
    }

    public void addListener(NetworkListener listener) {
        // Null and repeated listeners are skipped, so each listener is told at most once per
        // change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    private NetworkInfo activeInfo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none, so lastInfo and the listeners
        // see null in both cases.
        return info != null && info.isConnected() ? info : null;
    }

    private void onConnectivityChanged() {
        NetworkInfo info = activeInfo();
        NetworkInfo last = lastInfo;
        // Silent when both are null, or both are connected with the same type: wifi then wifi is
        // ignored, wifi then mobile notifies, wifi then none notifies with connected false.
        if (info == null ? last == null : last != null && last.getType() == info.getType()) {
            return;
        }
        // Updated before dispatch, and the old value is passed as lastInfo, so listeners get both
        // sides of the change.
        lastInfo = info;
        for (NetworkListener listener : listeners) {
            listener.onNetworkChanged(info != null, info, last);
        }
    }
}
