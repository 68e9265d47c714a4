package com.yixia.base.download.download;

/**
 * Told by DownLoadService when the network is lost or changes to mobile or another kind.
 */
public interface DownloadNetworkHandler {
    void onNetworkLost();

    void onMobileNetwork();

    void onOtherNetwork();
}
