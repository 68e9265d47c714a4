package com.yixia.base.download.download;

/**
 * Told what happens to a download (DownloadManager and Downloader call these on the main thread).
 */
public interface DownloadListener {
    void onStart(DownloadInfo info);

    void onProgress(DownloadInfo info, long current, long total);

    void onComplete(DownloadInfo info);

    void onError(DownloadInfo info, DownloadError error);

    void onCancelled(DownloadInfo info);

    void onRemoved(DownloadInfo info);

    /** A task with this info's flag is already known; it stays known until removeTask. */
    void onAlreadyDownloading(DownloadInfo info);
}
