/*
 * Runs downloads on a fixed thread pool and keeps one DownloadTask per flag string from
 * DownloadInfo.getFalg(), so the same download is not started twice. startDownload needs
 * initExecutor to have run first; each task drives its own Downloader and reports to the shared
 * listener. Entries leave the tasks map only through cancelTask or removeTask, so a finished
 * download still counts as downloading until removeTask is called. deleteDownload cancels and then
 * deletes the final or partial file from disk.
 */
package com.yixia.base.download;

import android.content.Context;

import com.yixia.base.download.download.DownloadController;
import com.yixia.base.download.download.DownloadListener;
import com.yixia.base.download.download.DownloadInfo;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager implements DownloadController {
    private ExecutorService executor;
    public DownloadListener listener;
    public static DownloadManager instance;


    //存放下载任务
    public HashMap<String, DownloadTask> tasks = new HashMap<>();

    /**
     * The singleton is built from the application context, though the constructor does not keep
     * it.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public DownloadManager(Context context) {

    }

    @Override
    public void initExecutor(int maxThreadCount) {
        // Only the first call creates the pool; later calls with another thread count change
        // nothing.
        if (executor == null) {
            this.executor = Executors.newFixedThreadPool(maxThreadCount);
        }

    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void startDownload(final DownloadInfo downloadInfo) {
        final String filag = downloadInfo.getFalg();
        // A flag already in the map means a task exists, so the listener gets onAlreadyDownloading
        // and no new task is queued.
        if (tasks.get(filag) != null) {
            if (listener != null) {
                listener.onAlreadyDownloading(downloadInfo);
            }
        } else {
            DownloadTask task = new DownloadTask(downloadInfo);
            // Throws NullPointerException if initExecutor has not been called, since executor is
            // still null.
            executor.execute(task);
            tasks.put(filag, task);
        }
    }

    @Override
    public boolean isDownloading(DownloadInfo downloadInfo) {
        final String filag = downloadInfo.getFalg();
        return tasks.get(filag) != null;
    }

    public void cancelTask(DownloadInfo down) {
        if (tasks == null || !tasks.containsKey(down.getFalg())) {
            return;
        }
        DownloadTask task = tasks.get(down.getFalg());
        if (task != null) {
            // Setting cancelled stops a task still waiting in the pool from starting; a running
            // task is stopped by cancelling its HTTP call in the Downloader.
            task.cancelled = true;
            Downloader downloader = task.getDownloader();
            if (downloader != null) {
                downloader.cancel(down, listener);
            }
            tasks.remove(down.getFalg());
        }
    }

    @Override
    public void removeTask(DownloadInfo download) {
        if (tasks == null || !tasks.containsKey(download.getFalg())) {
            return;
        }
        tasks.remove(download.getFalg());
    }

    @Override
    public void deleteDownload(DownloadInfo info) {
        cancelTask(info);

        String dir = info.getPath();
        String fileName = info.getName();

        try {
            File file = new File(dir + File.separator + fileName);
            // A finished file is deleted; with no finished file, the partial file named by the
            // name's hashCode is deleted if present.
            if (!file.exists()) { //文件不存在的情况下
                // Same path as the Downloader's partial file, so both sides must derive it
                // identically.
                String fileTemp = dir + File.separator + fileName.hashCode();
                File dir2 = new File(dir);
                if (!dir2.exists()) {
                    dir2.mkdirs();
                }
                File file2 = new File(fileTemp);
                if (file2.exists()) {
                    file2.delete();
                }
            } else {
                file.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 分发任务
     */


    class DownloadTask implements Runnable { //下载线程的任务

        public Downloader downloader;

        public DownloadInfo info;

        public boolean cancelled = false;

        public DownloadTask(DownloadInfo info) {
            this.info = info;
            downloader = new Downloader();
        }

        public Downloader getDownloader() {
            return downloader;
        }


        @Override
        public void run() {
            // A task cancelled before its turn skips the download but still sleeps.
            if (!cancelled) {
                download(info);
            }
            try {
                // Keeps the pool thread 300 ms after each download before it can take the next
                // queued task.
                Thread.sleep(300L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        private void download(DownloadInfo down) {
            downloader.download(down, listener); //注册下载与监听
        }
    }
}
