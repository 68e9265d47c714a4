package com.yixia.base.network;

import android.net.NetworkInfo;

/**
 * Told by NetworkMonitor when the device's network changes.
 */
public interface NetworkListener {

    /**
     * @param connected   whether the new network is connected
     * @param networkInfo the new active network, null when there is none
     * @param lastInfo    the network before the change, null when there was none
     */
    void onNetworkChanged(boolean connected, NetworkInfo networkInfo, NetworkInfo lastInfo);
}
