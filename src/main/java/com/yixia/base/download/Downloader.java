/*
 * Downloads one URL to a file with OkHttp, resuming a partial file by asking the server for the
 * bytes after what is already on disk. Data goes to a temporary file named by the target name's
 * hashCode and is renamed to the real name only when its length matches the expected total. The
 * download runs on the calling thread, while every listener callback is posted to the main looper.
 * Each call is stored under the DownloadInfo flag so cancel can abort it, and an aborted read is
 * reported as cancelled.
 */
package com.yixia.base.download;

import android.os.Handler;
import android.os.Looper;

import com.yixia.base.download.download.DownloadError;
import com.yixia.base.download.download.DownloadInfo;
import com.yixia.base.download.download.DownloadListener;
import com.yixia.base.utils.Logger;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Downloader {

    /**
     * Maps each flag to its HTTP call; cancel looks calls up here.
     */
    private Map<String, Call> calls = new HashMap<>();
    /**
     * Posts listener callbacks to the main thread, so download itself may run on a worker thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public void download(final DownloadInfo downloadInfo, final DownloadListener listener) {

        String dir = downloadInfo.getPath();
        String fileName = downloadInfo.getName();
        String url = downloadInfo.getUrl();
        String fileLag = downloadInfo.getFalg();

        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            File fileTemp = new File(dir + File.separator + fileName);
            // A file already at the final path counts as done: one progress event at full length,
            // then complete.
            if (fileTemp.exists()) { // 本地已存在，则直接成功
                notifyProgress(listener, downloadInfo, fileTemp.length(), fileTemp.length());
                notifyComplete(listener, downloadInfo);
            } else {
                String fileTemp2 = dir + File.separator + fileName.hashCode();
                File dir2 = new File(dir);
                if (!dir2.exists()) {
                    dir2.mkdirs();
                }
                File file2 = new File(fileTemp2);
                if (!file2.exists()) {
                    file2.createNewFile();
                }
                // Bytes already on disk from an earlier attempt; the resumed request starts here.
                long locallenght = file2.length(); //本地长度
                //准备断点续传
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                // Asks only for bytes from the local length onward, for example "bytes=500-" when
                // 500 bytes are on disk; a server that honours it answers 206 with the rest.
                builder.header("RANGE", "bytes=" + locallenght + "-");

                Call call = okHttpClient.newCall(builder.build());
                // Stored before execute so cancel can reach the call while it blocks.
                calls.put(fileLag, call);

                Response response = call.execute();

                // Success and redirect answers are read below; any other status is reported as
                // error code 1 with the server's message.
                if (response == null) {
                    notifyError(listener, downloadInfo, new DownloadError(2, "empty reponse"));
                } else if (response.isSuccessful() || response.isRedirect()) {  //请求成功 或 重定向
                    //下面是下载操作
                    long contentLenght = response.body().contentLength(); //服务器长度
                    if (response.code() == 200) {
                        // The server ignored the range and sends the whole file, so writing
                        // starts at 0.
                        locallenght = 0;
                    }
                    InputStream in = null;
                    RandomAccessFile oss = null;

                    try {
                        // Expected final size: for a 206 with 1500 bytes left after 500 local
                        // bytes, 2000; after a 200 the local part is 0 and the total is the body
                        // length.
                        long totalLenght = contentLenght + locallenght; //总长度等于当前长度加本地长度

                        notifyStart(listener, downloadInfo);

                        byte[] buffer = new byte[1024 * 10];
                        in = new BufferedInputStream(response.body().byteStream()); //拿到输入流用于输入

                        // Mode "rwd" writes each change to the file content synchronously to
                        // storage.
                        oss = new RandomAccessFile(fileTemp2, "rwd");  //输出流 需要写入
                        // Truncating to locallenght drops any bytes past the resume point, and
                        // after a 200 empties the file before the full body is written from
                        // position 0.
                        oss.setLength(locallenght);
                        oss.seek(locallenght);

                        int len = 0;
                        while ((len = in.read(buffer)) != -1) {
                            oss.write(buffer, 0, len); //写

                            // A negative length means the server sent none, so no percentage can
                            // be computed while reading.
                            if (contentLenght >= 0) {
                                // 当前下载进度
                                int curtenProgress = (int) (file2.length() * 1.0f / totalLenght * 100f);
                                downloadInfo.setCurtenProgress(curtenProgress); //进度记录

                                notifyProgress(listener, downloadInfo, file2.length(), totalLenght);
                            }
                        }
                        // With an unknown length, the total is what was written.
                        if (contentLenght < 0) {
                            totalLenght = file2.length();
                        }

                        if (totalLenght == 0) {
                            notifyError(listener, downloadInfo, new DownloadError(4, "file is incomplete"));
                            Logger.e("sundu", "缓存 失败  "+"totallenght = 0");
                            return;
                        }
                        // The file must hold exactly the expected total; a short or longer file is
                        // reported incomplete and left in place for a later resume.
                        if (file2.length() == 0 || file2.length() != totalLenght) {
                            Logger.e("sundu", "缓存 失败  "+"locallenght = 0");
                            notifyError(listener, downloadInfo, new DownloadError(4, "file is incomplete"));
                        } else {
                            // renameFile returns the same object only when renaming failed, so an
                            // identity check tells success.
                            if (renameFile(file2, fileName) != file2) {
                                notifyComplete(listener, downloadInfo);
                            } else {
                                notifyError(listener, downloadInfo, new DownloadError(4, "file is incomplete"));
                            }
                        }
                    } catch (Exception e) {
                        // A socket closed by cancel() is reported as cancelled; other read or
                        // write failures are reported as errors.
                        if (call.isCanceled()) {
                            notifyCancelled(listener, downloadInfo);
                        } else {
                            notifyError(listener, downloadInfo, new DownloadError(4, "file is incomplete"));
                        }
                        Logger.e("sundu", "缓存 失败 "+" Socket closed ");
                    } finally {
                        // Closed in every case, including after cancel, so the file handle and
                        // connection are released.
                        closeQuietly(oss);
                        closeQuietly(in);
                        closeQuietly(response);
                    }

                } else {
                    // 下载出错
                    notifyError(listener, downloadInfo, new DownloadError(1, response.message()));
                    response.close();
                }
            }

        } catch (Exception e) {
            // Failures outside the read loop, such as creating the file or executing the request,
            // are reported as error code 4.
            notifyError(listener, downloadInfo, new DownloadError(4, "file is incomplete"));
            Logger.e("sundu", "缓存 失败  "+e.toString());
        }
    }

    /**
     * 开始下载
     */
    private void notifyStart(final DownloadListener listener, final DownloadInfo downloadInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart(downloadInfo);
                }
            }
        });
    }

    /**
     * 下载进度
     */
    private void notifyProgress(final DownloadListener listener, final DownloadInfo downloadInfo, final long current, final long total) {
        // No progress event is posted for a zero total, as with an empty existing file.
        if (total == 0) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProgress(downloadInfo, current, total);
                }
            }
        });
    }

    /**
     * 下载完成
     */
    private void notifyComplete(final DownloadListener listener, final DownloadInfo downloadInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(downloadInfo);
                }
            }
        });
    }

    /**
     * 下载失败
     */
    private void notifyError(final DownloadListener listener, final DownloadInfo downloadInfo, final DownloadError downloadError) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(downloadInfo, downloadError);
                }
            }
        });
    }

    private void notifyCancelled(final DownloadListener listener, final DownloadInfo downloadInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCancelled(downloadInfo);
                }
            }
        });
    }

    /**
     * 删除完成
     */
    private void notifyRemoved(final DownloadListener listener, final DownloadInfo downloadInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRemoved(downloadInfo);
                }
            }
        });
    }

    /**
     * 重命名文件
     */
    private File renameFile(File from, String to) {
        // The new file sits in the same directory as from.
        File newFile = new File(from.getParent(), to);
        if (!from.renameTo(newFile)) {
            return from;
        }
        // After a successful rename, from no longer exists, so this delete removes nothing.
        from.delete();
        return newFile;
    }

    /**
     * Close failures are ignored so cleanup of one resource cannot stop the next.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public void cancel(DownloadInfo downloadInfo, DownloadListener listener) {
        // Cancelling makes the blocked read in download throw, which its catch reports as
        // cancelled.
        if (calls != null && calls.containsKey(downloadInfo.getFalg())
                ) {
            String fileFlag = downloadInfo.getFalg();
            Call call = calls.get(fileFlag);
            if (call != null) {
                call.cancel();
            }
        }
        // onRemoved is posted even when no call is stored for the flag.
        notifyRemoved(listener, downloadInfo);
    }
}
