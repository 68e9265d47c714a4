/*
 * Contract that a download runner implements: initExecutor takes the most threads to use, and
 * setDownloadListener sets the single listener for task events.
 */
package com.yixia.base.download.download;

/**
 * Runs downloads, keyed by each DownloadInfo's flag.
 */
public interface DownloadController {
    void initExecutor(int maxThreadCount);

    void setDownloadListener(DownloadListener listener);

    void startDownload(DownloadInfo downloadInfo);

    boolean isDownloading(DownloadInfo downloadInfo);

    void removeTask(DownloadInfo downloadInfo);

    void deleteDownload(DownloadInfo downloadInfo);
}
