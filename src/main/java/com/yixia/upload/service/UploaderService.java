/*
 * Queues uploads of video and image files and tracks each one as a row in the upload content
 * provider, keyed by the file path stored in "_data". onStart reads the "dotype" extra and either
 * starts a video upload, starts an image upload or removes an upload. The start methods insert a
 * new row or refresh an existing one, then build a PutObjectRequest in uploadVideo or uploadImage.
 * Its callbacks write status and percent back to the row and broadcast each event on the
 * "com.yixia.vcamera.upload.broadcast" action. Tasks run on a lazily created single-thread
 * TaskQueue, which resetUploads shuts down and discards on create and destroy.
 */
package com.yixia.upload.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.yixia.upload.UploadConfig;
import com.yixia.upload.UploadLogger;
import com.yixia.upload.core.callback.FinishListener;
import com.yixia.upload.core.callback.UploadCallback;
import com.yixia.upload.task.UploadTask;
import com.yixia.upload.model.PutObjectRequest;
import com.yixia.upload.provider.UploaderProvider;
import com.yixia.base.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class UploaderService extends Service {
    /**
     * service返回的binder
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Created in onCreate and opened at the start of each start method, before argument checks. It
     * writes to "log_upload.log".
     */
    private UploadLogger logger;
    /** 任务 */
    private TaskQueue taskQueue;
    /** 是否正常存活 */
    private volatile boolean running;
    /**
     * Set in onCreate. The start methods and removeUpload call it without a null check, while the
     * callbacks and resetUploads test it first.
     */
    private ContentResolver resolver;

    @Override
    public void onCreate() {
        // Everything in this method runs before any onStart, so the resolver and logger are ready
        // when the first intent arrives.
        super.onCreate();
        // Must be assigned before resetUploads below; otherwise that method's null check would
        // skip the database update.
        resolver = getContentResolver();
        logger = new UploadLogger("log_upload.log");
        IntentFilter intentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        running = true;
        // No queue exists yet, so this call only rewrites rows left with status 1, 4 or 2 by an
        // earlier run to status 3.
        resetUploads(true);
    }

    @Override
    public void onDestroy() {
        // resetUploads shuts the executor down with shutdownNow, which interrupts a running
        // upload, and marks every unfinished row with status 3.
        running = false;
        resetUploads(true);
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The deprecated onStart callback is used here. A null intent, which Android can pass when
        // it restarts the service, is ignored.
        super.onStart(intent, startId);
        if (intent != null) {
            // A missing "dotype" gives -1, which matches no case, so nothing happens. Width and
            // height default to 480 when absent in both upload cases.
            switch (intent.getIntExtra("dotype", -1)) {
                case 0:// 开始上传
                    startVideoUpload(intent.getStringExtra("key"),
                            intent.getStringExtra("videoPath"),
                            intent.getStringExtra("coverPath"),
                            intent.getIntExtra("duration", 0),
                            intent.getStringExtra("suid"),
                            intent.getIntExtra("targetStatus", 0),
                            intent.getStringExtra("location"),
                            intent.getStringExtra("locationText"),
                            intent.getStringExtra("themeInfo"),
                            intent.getStringExtra("title"),
                            intent.getBooleanExtra("isImportVideo", false),
                            intent.getStringExtra("importVideoSrcPath"),
                            intent.getStringExtra("topic"),
                            intent.getIntExtra("width", 480),
                            intent.getIntExtra("height", 480),
                            intent.getStringExtra("channelformatjson"),
                            intent.getStringExtra("xindongfang"),
                            intent.getBooleanExtra("weiboweika", false),
                            intent.getStringExtra("desc"),
                            intent.getStringExtra("marks")
                    );
                    break;
                case 1:
                    // Removal looks the row up by "_data". Image rows store their cover path
                    // there, so an image is removed by passing its path in the "videoPath" extra.
                    removeUpload(intent.getStringExtra("videoPath"));
                    break;
                case 2:
                    // Same fields as the video case, except there is no video path, duration or
                    // "xindongfang" extra; the cover path is what gets uploaded.
                    startImageUpload(intent.getStringExtra("key"), intent.getStringExtra("coverPath"),
                            intent.getStringExtra("suid"),
                            intent.getIntExtra("targetStatus", 0), intent.getStringExtra("location"),
                            intent.getStringExtra("locationText"), intent.getStringExtra("themeInfo"), intent.getStringExtra("title"),
                            intent.getBooleanExtra("isImportVideo", false), intent.getStringExtra("importVideoSrcPath"),
                            intent.getStringExtra("topic"),
                            intent.getIntExtra("width", 480),
                            intent.getIntExtra("height", 480),
                            intent.getStringExtra("channelformatjson"),
                            intent.getBooleanExtra("weiboweika", false),
                            intent.getStringExtra("desc"),
                            intent.getStringExtra("marks"));
                    break;
            }
        }
    }

    /**
     * Empty Binder subclass; onBind hands out the single instance held in binder.
     */
    public class LocalBinder extends Binder {
    }

    /**
     * Returns false only when the video or cover path is empty. Otherwise it returns true, whether
     * or not a task was actually queued (for example, with no network or while the path is already
     * queued).
     */
    public boolean startVideoUpload(String key, String videoPath, String coverPath, int duration,
            String suid, int targetStatus, String location, String locationText, String themeInfo,
            String title, boolean isImportVideo, String importVideoSrcPath, String topic, int width, int height, String nmediaCfVersion, String xindongfang, boolean isSendWeibo, String desc, String marks) {
        Log.e("MM", "start");
        logger.open();
        if (StringUtils.isEmpty(videoPath) || StringUtils.isEmpty(coverPath)) {
            return false;
        }
        logger.log("start");
        // Holding the service lock makes the look-up-then-insert step atomic, so two starts for
        // the same path cannot both insert a row. It also excludes resetUploads while it replaces
        // the queue.
        synchronized (this) {
            // 检查是否上传过
            Cursor cursor = resolver.query(UploaderProvider.contentUri, new String[] {
                            "key",
                            "_data",
                            "upload_id",
                            "thumb",
                            "duration",
                            "created_time",
                            "upload_scid",
                            "upload_number",
                            "_id",
                            "col_upload_target_status",
                            "col_upload_status",
                            "status",
                            "upload_really",
                            "col_upload_suid",
                            "upload_part_size",
                            "upload_base_storage",
                            "video_upload_status",
                            "image_upload_status",
                            "upload_send_weibo_content",
                            "marks"
                    }, "_data=?", new String[] {
                            videoPath
                    }, null);
            // The reads below by index depend on the projection order: 1 is "_data", 2
            // "upload_id", 3 "thumb", 6 "upload_scid", 7 "upload_number" and 8 "_id". Reordering
            // that array breaks these reads.
            if (cursor.moveToFirst()) {
                Log.e("MM", "视频 上传过，从数据库中取数据");
                String file = cursor.getString(1);
                String uid = cursor.getString(2);
                String thumb = cursor.getString(3);
                // The current time, not the stored created_time. A re-started upload is stamped as
                // new.
                long time = System.currentTimeMillis();
                String scid = cursor.getString(6);
                int partnumber = cursor.getInt(7);
                // Holds the row's "_id"; it is used below to address the row's URI for the update.
                long scidresult = cursor.getLong(8);
                int target = cursor.getInt(cursor.getColumnIndex("col_upload_target_status"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                int uploadstatus = cursor.getInt(cursor.getColumnIndex("col_upload_status"));
                int uploadreally = cursor.getInt(cursor.getColumnIndex("upload_really"));
                int partsize = cursor.getInt(cursor.getColumnIndex("upload_part_size"));
                // 上传成功状态为200
                int videoUploadStatus = cursor.getInt(cursor.getColumnIndex("video_upload_status"));
                int imageUploadStatus = cursor.getInt(cursor.getColumnIndex("image_upload_status"));
                String uploadSuid = cursor.getString(cursor.getColumnIndex("col_upload_suid"));
                String baseStorage = cursor.getString(cursor.getColumnIndex("upload_base_storage"));
                String marks2 = cursor.getString(cursor.getColumnIndex("marks"));
                // Closed before the early return below, so that path does not leak the cursor.
                cursor.close();
                // A path still queued or uploading keeps its one task.
                if (taskQueue != null && taskQueue.tasks.containsKey(file)) {
                    // Returns without touching the row, so the running task's callbacks stay the
                    // only writers for this path.
                    return true;
                }
                // 更新时间和SUID
                ContentValues value = new ContentValues();
                value.put("created_time", time);
                value.put("col_upload_suid", suid);
                // 重置状态，设置【等待上传状态】
                value.put("col_upload_status", 0);
                value.put("upload_faild_show_dialog", 0);
                if (StringUtils.isNotEmpty(themeInfo)) {
                    value.put("upload_theme", themeInfo);
                }
                // A stored 200 is written back as 200. Any other value is not put, so it stays
                // unchanged by this update.
                if (videoUploadStatus == 200) {
                    value.put("video_upload_status", 200);
                }
                if (imageUploadStatus == 200) {
                    value.put("image_upload_status", 200);
                }
                // Status 2 or 3 becomes 4. Since resetUploads matches "status in (1,4,2)", such a
                // row is set back to 3 or 2 if the service is reset before the upload reports.
                if (status == 3 || status == 2) {
                    value.put("status", 4);
                }
                // 更新相关信息
                if (status != 0) {
                    resolver.update(ContentUris.withAppendedId(UploaderProvider.contentUri, scidresult), value, null, null);
                }
                // The local status is the value read before the update. For example, status 3 with
                // target 3 passes the first test even though the row now holds 4. Overall, the
                // upload is skipped only when status is 0 and target is not 3.
                if (target == 3 && status != 4) {
                    // Uses the key and duration from this call but the file, thumb, upload_id,
                    // upload_scid and base storage from the stored row, so the new coverPath is
                    // ignored here.
                    uploadVideo(key, file, thumb, uid, duration, time, scid, baseStorage, target, title, isImportVideo, importVideoSrcPath, location, locationText, topic, width, height, xindongfang, isSendWeibo, desc, marks);
                } else if (status != 0) {
                    uploadVideo(key, file, thumb, uid, duration, time, scid, baseStorage, target, title, isImportVideo, importVideoSrcPath, location, locationText, topic, width, height, xindongfang, isSendWeibo, desc, marks);

                }
            } else {
                Log.e("MM", "视频 没有上传过，第一次");
                // On this branch the cursor is still open from the query; it is closed before the
                // insert.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                ContentValues values = new ContentValues();
                // A later put with the same key replaces this value, so the row is inserted with
                // "upload_really" 0.
                values.put("upload_really", 1);
                values.put("key", key);
                values.put("duration", duration);
                values.put("_data", videoPath);
                // Null location and location text become empty strings. The same variables go to
                // uploadVideo below, so the request sees "" too.
                if (location == null) {
                    location = "";
                }
                values.put("upload_location", location);
                if (locationText == null) {
                    locationText = "";
                }
                values.put("upload_location_text", locationText);
                values.put("thumb", coverPath);
                values.put("col_upload_suid", suid);
                // The access token is captured once at insert time.
                values.put("access_token", UploadConfig.getAccessToken());
                values.put("upload_number", 0);
                values.put("col_upload_status", 0);
                values.put("upload_complate_show_dialog", 0);
                values.put("upload_faild_show_dialog", 0);
                values.put("col_upload_target_status", targetStatus);
                values.put("upload_really", 0);
                values.put("upload_theme", themeInfo);
                values.put("upload_first", 0);
                values.put("image_upload_status", 0);
                values.put("desc", desc);
                values.put("marks", marks);
                // An insert failure is swallowed and the upload is still attempted. Callback
                // updates that match on "_data" would then find no row.
                try {
                    // 第一次没上传
                    resolver.insert(UploaderProvider.contentUri, values);
                } catch (Exception e) {
                }
                // Any connected network passes this check, but uploadVideo also needs Wi-Fi or
                // network mode 1. On other networks the row is inserted and no task is queued.
                if (hasConnectedNetwork(this.getApplicationContext())) {
                    logger.log("start.uploadS3=");
                    // The first attempt has no upload_id or send id and an empty base storage, and
                    // it is stamped with the current time.
                    uploadVideo(key, videoPath, coverPath, null, duration, System.currentTimeMillis(), null, "", targetStatus, title, isImportVideo, importVideoSrcPath, location, locationText, topic, width, height, xindongfang, isSendWeibo, desc, marks);
                }
            }
        }
        return true;
    }

    /**
     * 上传图片
     */
    public boolean startImageUpload(String key, String coverPath, String suid, int targetStatus, String location, String locationText, String themeInfo,
            String title, boolean isImportVideo, String importVideoSrcPath, String topic, int width, int height, String nmediaCfVersion, boolean isSendWeibo, String desc, String marks) {
        // Image counterpart of startVideoUpload. The row stores the cover path in both "_data" and
        // "thumb", and no duration. Its projection has no "marks" column, so the marks come from
        // the caller.
        logger.open();
        // Only the cover path is required. An empty path returns false; every other case returns
        // true.
        if (StringUtils.isEmpty(coverPath)) {
            return false;
        }
        logger.log("start");
        // Same locking and same index-based column reads as the video path, with "_id" at index 8.
        synchronized (this) {
            // 检查是否上传过
            Cursor cursor = resolver.query(UploaderProvider.contentUri, new String[] {
                            "key",
                            "_data",
                            "upload_id",
                            "thumb",
                            "duration",
                            "created_time",
                            "upload_scid",
                            "upload_number",
                            "_id",
                            "col_upload_target_status",
                            "col_upload_status",
                            "status",
                            "upload_really",
                            "col_upload_suid",
                            "upload_part_size",
                            "upload_base_storage",
                            "video_upload_status",
                            "image_upload_status",
                            "upload_send_weibo_content"
                    }, "_data=?", new String[] {
                            coverPath
                    }, null);
            if (cursor.moveToFirst()) {
                Log.e("MM", "上传过，从数据库中取数据");
                String file = cursor.getString(1);
                String uid = cursor.getString(2);
                String thumb = cursor.getString(3);
                long time = System.currentTimeMillis();
                String scid = cursor.getString(6);
                int partnumber = cursor.getInt(7);
                long scidresult = cursor.getLong(8);
                int target = cursor.getInt(cursor.getColumnIndex("col_upload_target_status"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                int uploadstatus = cursor.getInt(cursor.getColumnIndex("col_upload_status"));
                int uploadreally = cursor.getInt(cursor.getColumnIndex("upload_really"));
                int partsize = cursor.getInt(cursor.getColumnIndex("upload_part_size"));
                // 上传成功状态为200
                int videoUploadStatus = cursor.getInt(cursor.getColumnIndex("video_upload_status"));
                int imageUploadStatus = cursor.getInt(cursor.getColumnIndex("image_upload_status"));
                String uploadSuid = cursor.getString(cursor.getColumnIndex("col_upload_suid"));
                String baseStorage = cursor.getString(cursor.getColumnIndex("upload_base_storage"));
                cursor.close();
                // A path already held by the queue keeps its single task; the row is left as it
                // is.
                if (taskQueue != null && taskQueue.tasks.containsKey(file)) {
                    return true;
                }
                // 更新时间和SUID
                ContentValues value = new ContentValues();
                value.put("created_time", time);
                value.put("col_upload_suid", suid);
                // 重置状态，设置【等待上传状态】
                value.put("col_upload_status", 0);
                value.put("upload_faild_show_dialog", 0);
                if (StringUtils.isNotEmpty(themeInfo)) {
                    value.put("upload_theme", themeInfo);
                }
                if (videoUploadStatus == 200) {
                    value.put("video_upload_status", 200);
                }
                if (imageUploadStatus == 200) {
                    value.put("image_upload_status", 200);
                }
                // Same transition as for video: status 2 or 3 is stored as 4. The local status
                // keeps the old value for the dispatch below.
                if (status == 3 || status == 2) {
                    value.put("status", 4);
                }
                // 更新相关信息
                if (status != 0) {
                    resolver.update(ContentUris.withAppendedId(UploaderProvider.contentUri, scidresult), value, null, null);
                }
                // Same rule as for video: the upload is skipped only when the old status is 0 and
                // the target is not 3.
                if (target == 3 && status != 4) {
                    // The stored "_data" path is both the file uploaded and, inside uploadImage,
                    // the cover.
                    uploadImage(key, file, uid, time, scid, baseStorage, target, title, isImportVideo, importVideoSrcPath, location, locationText, topic, width, height, isSendWeibo, desc, marks);
                } else if (status != 0) {
                    uploadImage(key, file, uid, time, scid, baseStorage, target, title, isImportVideo, importVideoSrcPath, location, locationText, topic, width, height, isSendWeibo, desc, marks);
                }
            } else {
                Log.e("MM", "没上传过");
                // Closes the cursor left open on the no-row branch before inserting.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                ContentValues values = new ContentValues();
                values.put("upload_really", 1);
                values.put("key", key);
                values.put("_data", coverPath);
                if (location == null) {
                    location = "";
                }
                values.put("upload_location", location);
                if (locationText == null) {
                    locationText = "";
                }
                values.put("upload_location_text", locationText);
                values.put("thumb", coverPath);
                values.put("col_upload_suid", suid);
                values.put("access_token", UploadConfig.getAccessToken());
                values.put("upload_number", 0);
                values.put("col_upload_status", 0);
                values.put("upload_complate_show_dialog", 0);
                values.put("upload_faild_show_dialog", 0);
                values.put("col_upload_target_status", targetStatus);
                values.put("upload_really", 0);
                values.put("upload_theme", themeInfo);
                values.put("upload_first", 0);
                values.put("image_upload_status", 0);
                values.put("desc", desc);
                values.put("marks", marks);
                // Insert failures are ignored, as in the video path.
                try {
                    // 第一次没上传
                    resolver.insert(UploaderProvider.contentUri, values);
                } catch (Exception e) {
                }
                if (hasConnectedNetwork(this.getApplicationContext())) {
                    logger.log("start.uploadS3=");
                    // First attempt: no upload_id or send id, an empty base storage and the
                    // current time.
                    uploadImage(key, coverPath, null, System.currentTimeMillis(), null, "", targetStatus, title, isImportVideo, importVideoSrcPath, location, locationText, topic, width, height, isSendWeibo, desc, marks);
                }
            }
        }
        return true;
    }

    /**
     * 移除上传
     *
     * @param videoPath 视频文件路径
     */
    public void removeUpload(String videoPath) {
        // Does nothing for an empty path or when no row matches. The broadcast below is sent only
        // after a row was found.
        if (StringUtils.isNotEmpty(videoPath)) {
            Cursor cursor
                    = resolver.query(UploaderProvider.contentUri,
                            new String[]{
                                    "_id", "upload_scid", "created_time",
                                    "upload_number", "status"
                            },
                            "_data=?",
                            new String[]{videoPath}, null);

            if (cursor.moveToFirst()) {
                // Index 0 is "_id", taken from the short projection above; the row is deleted
                // through this id.
                long scidresult = cursor.getLong(0);
                String resultstring = cursor.getString(1);
                int time = (int)((System.currentTimeMillis() - cursor.getLong(2)) / 1000);
                long partsize = cursor.getInt(3) * 128 * 1024;
                int status = cursor.getInt(4);
                File vFile = new File(videoPath);
                long filesize = vFile.length();
                cursor.close();
                // Cancelling interrupts a running task and drops its map entry before the row is
                // deleted.
                if (taskQueue != null) {
                    taskQueue.cancel(videoPath);
                }

                if (resolver != null) {
                    resolver.delete(ContentUris.withAppendedId(UploaderProvider.contentUri, scidresult), null, null);
                }

                // Broadcast type 108 reports the removal, with the removed path and the remaining
                // queue size.
                Intent intent = new Intent("com.yixia.vcamera.upload.broadcast");
                intent.putExtra("type", 108);
                // This count is taken after cancel, so it excludes the removed path.
                intent.putExtra("size", taskQueue != null ? taskQueue.tasks.size() : 0);
                intent.putExtra("path", videoPath);
                UploaderService.this.sendBroadcast(intent);
            }
            // Closes the cursor on the no-row branch; after a match it was already closed above.
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 将所有未完成的任务状态设置成失败
     * 
     * @param exit 是否退出
     */
    public boolean resetUploads(boolean exit) {
        // Shuts down and discards the queue, so the next upload creates a fresh TaskQueue and
        // executor. It then sets status 3 when exit is true and 2 otherwise, but only on rows
        // whose status is 1, 4 or 2. Rows at 0 or 3 keep theirs.
        synchronized (this) {
            if (taskQueue != null) {
                // shutdownNow interrupts the running upload and drops tasks not yet started; their
                // Futures are cleared from the map.
                taskQueue.shutdown();
            }
            taskQueue = null;
            ContentValues value = new ContentValues();
            if (exit) {
                value.put("status", 3);
            } else {
                value.put("status", 2);
            }
            try {
                if (resolver != null) {
                    // Returns true when at least one row changed. It returns false when no row
                    // matched, when the resolver is null or when the update throws.
                    return resolver.update(UploaderProvider.contentUri, value, "status in (1,4,2)", null) > 0;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 开始上传
     *
     * @param key 上传key
     * @param filePath 文件本地路径
     */
    private void uploadVideo(final String key, final String filePath, String coverPath, String uid, int duration, long createTime, final String sendid, String baseStorage, int targetStatus,
                             String topicTitle, boolean isImportVideo, String importVideoSrcPath, String location, String locationText,
                             String topic, int mediaWidth, int mediaHeight, String xindongfang, boolean isSendWeibo, String desc, String marks) {
        // Without Wi-Fi, and unless network mode is 1, nothing is queued and the row is left
        // exactly as the caller wrote it.
        if (isWifiConnected() || UploadConfig.getNetworkMode() == 1) {
            // Selection argument used by both callbacks to update the row whose "_data" equals
            // this path.
            final String[] args = new String[] {
                filePath
            };
            // Created on first use after onCreate or after a reset. It runs under the lock held by
            // the start methods.
            if (taskQueue == null) {
                taskQueue = new TaskQueue();
            }
            PutObjectRequest request = new PutObjectRequest(key, filePath, createTime, targetStatus, isImportVideo, location, locationText, topic, mediaWidth, mediaHeight);
            request.setDuration(duration);
            request.setCoverPath(coverPath);
            request.setBaseStorage(baseStorage);
            request.setTitle(topicTitle);
            request.setImportVideoSrcPath(importVideoSrcPath);
            request.setMediaType("video");
            request.setXindongfang(xindongfang);
            request.setMarks(marks);
            // A null uid and an empty or null send id are left unset on the request.
            if (uid != null) {
                request.setUid(uid);
            }
            if (sendid != null && !sendid.equals("")) {
                request.setSendId(sendid);
            }
            request.setSendWeibo(isSendWeibo);
            request.setDesc(desc);
            // notify回调函数
            UploadCallback listener = new UploadCallback() {
                @Override
                public boolean onNotify(int type, long ext, Object obj) {
                    ContentValues values = new ContentValues();
                    // 发送广播intent
                    Intent intent = new Intent("com.yixia.vcamera.upload.broadcast");
                    intent.putExtra("type", type);
                    intent.putExtra("path", filePath);
                    intent.putExtra("ext", ext);
                    intent.putExtra("key", key);

                    // The size is read before the switch, so on type 103 it still counts this
                    // path, which is removed further down.
                    if (taskQueue != null && taskQueue.tasks != null) {
                        intent.putExtra("size", taskQueue.tasks.size());
                    }

                    switch (type) {
                        case 100: {
                            intent.putExtra("status", 1);
                            break;
                        }
                        /** 上传中 **/
                        case 101: {
                            values.put("status", 1);
                            // ext carries the percent here; for example, ext 57 stores percent 57.
                            values.put("percent", (int)ext);
                            intent.putExtra("status", 1);
                            break;
                        }
                        case 102: {
                            // The nested call first sends its own progress broadcast with 99 and
                            // writes percent 99. Then this event's broadcast and status 0 follow.
                            onNotify(101, 99, null);
                            values.put("status", 0);
                            intent.putExtra("status", 0);
                            break;
                        }
                        case 103: {
                            // On success, progress is forced to 100 through a nested type 101
                            // event before the final broadcast.
                            onNotify(101, 100, null);
                            values.put("status", 0);
                            intent.putExtra("status", 0);
                            if (obj != null) {
                                intent.putExtra("result", obj.toString());
                            }
                            if (taskQueue != null) {
                                // On success the entry is dropped without cancelling, so a later
                                // start for this path can queue it again.
                                taskQueue.remove(filePath);
                            }
                            break;
                        }
                        case 104: {
                            intent.putExtra("status", 1);
                            break;
                        }
                        case 107: {
                            intent.putExtra("upload_number", 0);
                            break;
                        }
                    }
                    // Type 104 is written to the row but not broadcast.
                    if (type != 104) {
                        UploaderService.this.sendBroadcast(intent);
                    }
                    if (resolver != null)
                        resolver.update(UploaderProvider.contentUri, values, "_data=?", args);
                    return true;
                }
            };
            // End-of-upload listener: return code -203 stores and broadcasts status 2, and any
            // other code stores and broadcasts status 3. The return code itself is sent as the
            // broadcast type.
            request.setListener(new FinishListener() {

                @Override
                public boolean onFinish(int returncode, long ext) {
                    Intent intent = new Intent("com.yixia.vcamera.upload.broadcast");
                    intent.putExtra("ext", ext);
                    intent.putExtra("type", returncode);
                    intent.putExtra("path", filePath);
                    intent.putExtra("key", key);
                    ContentValues values = new ContentValues();
                    switch (returncode) {
                        case -203: {
                            values.put("status", 2);
                            intent.putExtra("status", 2);
                            break;
                        }
                        default: {
                            // 上传返回错误
                            values.put("status", 3);
                            intent.putExtra("status", 3);
                            break;
                        }
                    }

                    // Resets the failure-dialog flag to 0 with every finish code.
                    values.put("upload_faild_show_dialog", 0);
                    if (resolver != null)
                        resolver.update(UploaderProvider.contentUri, values, "_data=?", args);
                    UploaderService.this.sendBroadcast(intent);
                    if (taskQueue != null) {
                        // Drops the path from the queue and interrupts the future if it is still
                        // running, so the next start for this path can queue a new task.
                        taskQueue.cancel(filePath);
                    }
                    return true;
                }
            });

            request.setCallback(listener);
            // The video task also receives the file path; the image task below does not.
            Runnable task = new UploadTask(request, this.getApplicationContext(), resolver, filePath);
            // The map entry is keyed by file path. The start methods check this map so that one
            // path keeps a single entry.
            taskQueue.submit(task, filePath);
        }
    }

    private void uploadImage(final String key, final String filePath, String uid, long createTime, final String sendid, String baseStorage, int targetStatus,
                             String topicTitle, boolean isImportVideo, String importVideoSrcPath, String location, String locationText,
                             String topic, int mediaWidth, int mediaHeight, boolean isSendWeibo, String desc, String marks) {
        // Same network rule as uploadVideo: Wi-Fi, or network mode 1.
        if (isWifiConnected() || UploadConfig.getNetworkMode() == 1) {
            final String[] args = new String[] {
                filePath
            };
            if (taskQueue == null) {
                taskQueue = new TaskQueue();
            }
            // Built without a target status or duration. The file itself is set as the cover and
            // the media type is "image".
            PutObjectRequest request = new PutObjectRequest(key, filePath, createTime, isImportVideo, location, locationText, topic, mediaWidth, mediaHeight);
            request.setCoverPath(filePath);
            request.setBaseStorage(baseStorage);
            request.setTitle(topicTitle);
            request.setImportVideoSrcPath(importVideoSrcPath);
            request.setMediaType("image");
            if (uid != null) {
                request.setUid(uid);
            }
            if (sendid != null && !sendid.equals("")) {
                request.setSendId(sendid);
            }
            request.setSendWeibo(isSendWeibo);
            request.setDesc(desc);
            request.setMarks(marks);
            // notify回调函数
            UploadCallback listener = new UploadCallback() {
                @Override
                public boolean onNotify(int type, long ext, Object obj) {
                    ContentValues values = new ContentValues();
                    // 发送广播intent
                    Intent intent = new Intent("com.yixia.vcamera.upload.broadcast");
                    intent.putExtra("type", type);
                    intent.putExtra("path", filePath);
                    intent.putExtra("ext", ext);
                    intent.putExtra("key", key);

                    if (taskQueue != null && taskQueue.tasks != null) {
                        // Read before type 103 removes this path, so a success broadcast still
                        // counts it.
                        intent.putExtra("size", taskQueue.tasks.size());
                    }

                    switch (type) {
                        case 100: {
                            intent.putExtra("status", 1);
                            break;
                        }
                        /** 上传中 **/
                        case 101: {
                            values.put("status", 1);
                            values.put("percent", (int)ext);
                            intent.putExtra("status", 1);
                            break;
                        }
                        case 102: {
                            onNotify(101, 99, null);
                            values.put("status", 0);
                            intent.putExtra("status", 0);
                            break;
                        }
                        case 103: {
                            // Writes percent 100 through a nested 101 event before marking status
                            // 0 and dropping the task.
                            onNotify(101, 100, null);
                            values.put("status", 0);
                            intent.putExtra("status", 0);
                            if (obj != null) {
                                intent.putExtra("result", obj.toString());
                            }
                            if (taskQueue != null) {
                                taskQueue.remove(filePath);
                            }
                            break;
                        }
                        case 104: {
                            intent.putExtra("status", 1);
                            break;
                        }
                        case 107: {
                            intent.putExtra("upload_number", 0);
                            break;
                        }
                    }
                    if (type != 104) {
                        UploaderService.this.sendBroadcast(intent);
                    }
                    if (resolver != null)
                        resolver.update(UploaderProvider.contentUri, values, "_data=?", args);
                    return true;
                }
            };
            // Same finish rule as for video: -203 gives status 2, any other code gives 3, then the
            // task is cancelled and removed from the map.
            request.setListener(new FinishListener() {
                @Override
                public boolean onFinish(int returncode, long ext) {
                    Intent intent = new Intent("com.yixia.vcamera.upload.broadcast");
                    intent.putExtra("ext", ext);
                    intent.putExtra("type", returncode);
                    intent.putExtra("path", filePath);
                    intent.putExtra("key", key);
                    ContentValues values = new ContentValues();
                    switch (returncode) {
                        case -203: {
                            values.put("status", 2);
                            intent.putExtra("status", 2);
                            break;
                        }
                        default: {
                            // 上传返回错误
                            values.put("status", 3);
                            intent.putExtra("status", 3);
                            break;
                        }
                    }
                    values.put("upload_faild_show_dialog", 0);
                    if (resolver != null)
                        resolver.update(UploaderProvider.contentUri, values, "_data=?", args);
                    UploaderService.this.sendBroadcast(intent);
                    if (taskQueue != null) {
                        taskQueue.cancel(filePath);
                    }
                    return true;
                }
            });

            request.setCallback(listener);
            Runnable task = new UploadTask(request, this.getApplicationContext(), resolver);
            // Queued behind any running upload; the single executor thread runs uploads one at a
            // time in submission order.
            taskQueue.submit(task, filePath);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives the same LocalBinder instance.
        return binder;
    }

    /**
     * Maps a file path to the Future of its upload and runs the uploads on one worker thread. Map
     * changes are synchronized on the queue. After shutdown the executor accepts no new tasks, and
     * the service discards the instance.
     */
    private static class TaskQueue {
        private HashMap<String, Future<Runnable>> tasks;
        private ExecutorService executor;
        private boolean closed = false;

        public TaskQueue() {
            // Initial capacity of 6; the map grows past that as needed.
            tasks = new HashMap<String, Future<Runnable>>(6);
            executor = Executors.newSingleThreadExecutor();
        }

        public void submit(Runnable runnable, String key) {
            synchronized (this) {
                // The Future's result is the runnable itself, which is why the map holds
                // Future<Runnable>.
                Future<Runnable> future = executor.submit(runnable, runnable);
                tasks.put(key, future);
            }
        }

        /**
         * 正常移除上传信息
         *
         * @param key 文件路径
         */
        public synchronized void remove(String key) {
            // Used after a successful upload: the entry is dropped and the task is not cancelled.
            if (tasks.containsKey(key)) {
                tasks.remove(key);
            }
            tasks.entrySet();
            for (Map.Entry<String, Future<Runnable>> entry : tasks.entrySet()) {
            }
        }

        /**
         * Returns true only when the path was in the map. cancel(true) interrupts the task if it
         * is running and stops it if it has not started.
         */
        public synchronized boolean cancel(String key) {
            if (tasks.containsKey(key)) {
                tasks.get(key).cancel(true);
                tasks.remove(key);
                return true;
            }
            return false;
        }

        public void shutdown() {
            synchronized (this) {
                // The closed flag makes repeat calls do nothing, so shutdownNow runs at most once.
                if (!closed) {
                    tasks.clear();
                    executor.shutdownNow();
                    closed = true;
                }
            }
        }
    }

    /**
     * 是否为Wi-Fi连接
     */
    private boolean isWifiConnected() {
        // Checks only the Wi-Fi network type. A missing entry or a disconnected state gives false.
        ConnectivityManager manager
                = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * 判断网络是否连接
     */
    public static boolean hasConnectedNetwork(Context context) {
        // True when any network the system reports is connected. A null manager, a null array or
        // an exception from the call all give false.
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager == null) {
            return false;
        }

        try {
            NetworkInfo[] networkInfos = manager.getAllNetworkInfo();

            if (networkInfos == null) {
                return false;
            }

            // Returns on the first connected entry, so for example mobile data alone passes this
            // check.
            for (NetworkInfo net : networkInfos) {
                if (net.isConnected())
                    return true;
            }
        } catch (Exception e) {
        }

        return false;
    }
}
