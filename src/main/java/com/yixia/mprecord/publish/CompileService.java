/*
 * Runs a queue that compiles recorded media through the native video editor and then uploads the
 * output, reporting each stage to one CompileCallBack. Work arrives as startService intents
 * handled in onStart. Each record is keyed by its targetPath in records and upBeans, its path is
 * appended to pendingPaths, and compiling is started on the queue head. The editor reports
 * progress and completion through FileWriteProgress and FileWriteComplete, which post messages to
 * ServiceHandler; on completion the head is published if flagged, dequeued, and the next path
 * compiled. Upload results return as broadcasts that onUploadBroadcast turns into callback events
 * before dropping the finished record.
 */
package com.yixia.mprecord.publish;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.BaseApp;
import com.yixia.base.account.UserManager;
import com.yixia.base.util.FileUtil;
import com.yixia.base.util.MediaFileUtil;
import com.yixia.base.util.ProjectUtil;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.record.Draft;
import com.yixia.bean.record.MpRecord;
import com.yixia.bridge.record.HomeUpLoadBean;
import com.yixia.bridge.record.CompileCallBack;
import com.yixia.bridge.record.UploadListener;
import com.yixia.mprecord.db.DraftDao;
import com.yixia.plugin.RService;
import com.yixia.upload.UploadLogger;
import com.yixia.base.util.NetworkUtil;
import com.yixia.upload.util.ShareUtil;
import com.yixia.videoedit.nativeAPI.IYXVideoEditCallBack;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 
 * @description:编译服务
 * 
 */
public class CompileService extends Service implements
        IYXVideoEditCallBack, UploadListener {

    /**
     * Empty binder returned by onBind; it exposes no methods, so work reaches the service through
     * intents and the UploadListener registered with RService.
     */
    public class LocalBinder extends Binder {

    }

    /**
     * 当前的对象
     */
    private static CompileService sInstance;

    /**
     * 处理编译服务是否是真的开启的
     */
    private boolean isCompiling = false;

    /**
     * 等上传的集合
     */
    private volatile List<String> pendingPaths = new ArrayList<String>();
    /**
     * 上传信息集合
     */
    private volatile Map<String, HomeUpLoadBean> upBeans = new HashMap<String, HomeUpLoadBean>();

    /**
     * Records keyed by targetPath. An entry stays after compiling finishes until the upload
     * succeeds or the record is removed, which is how onStart tells a finished compile from a new
     * record.
     */
    private volatile Map<String, MpRecord> records = new HashMap<String, MpRecord>();
    /**
     * 消息处理
     */
    private ServiceHandler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // sInstance is used as the Context for network checks in ServiceHandler and onStart.
        sInstance = this;
        mHandler = new ServiceHandler(this);
        // 注册上传返回的结果
        IntentFilter filter = new IntentFilter("com.yixia.vcamera.upload.broadcast");
        registerReceiver(uploadReceiver, filter);
        // Registering itself as the UploadListener lets other modules call setCompileCallBak,
        // onReUpload and onDeleteUpload on this instance without binding.
        RService.get().register(UploadListener.class, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration made in onCreate.
        unregisterReceiver(uploadReceiver);
    }

    /**
     * Applies native-editor events to the queue on the looper of the thread that created it; the
     * service is held through a WeakReference, so a queued message does not keep the service
     * reachable.
     */
    static class ServiceHandler extends Handler {

        WeakReference<CompileService> serviceRef;

        ServiceHandler(CompileService service) {
            serviceRef = new WeakReference<CompileService>(service);
        }

        @Override
        public void handleMessage(Message msg) {

            CompileService service = serviceRef.get();
            // Progress always refers to the head of pendingPaths, the record being compiled;
            // msg.arg1 is the value passed to FileWriteProgress.
            if (msg.what == COMPILE_PROGRESS) {
                if (service.uploadListener != null
                        && service.pendingPaths.size() > 0) {
                    HomeUpLoadBean bean = service.upBeans.get(service.pendingPaths.get(0));
                    if (bean != null) {
                        bean.upProgres = msg.arg1;
                        service.uploadListener.onCompileProgress(bean);
                        Log.d("haoran", "1111-------->" + bean.upProgres);
                    }
                }
            } else if (msg.what == COMPILE_COMPLETE) {
                Log.d("haoran", "00000----COMPILE_COMPLETE---->");
                if (service.uploadListener != null
                        && service.pendingPaths.size() > 0) {
                    Log.d("haoran", "11111----COMPILE_COMPLETE---->");
                    HomeUpLoadBean bean = service.upBeans.get(service.pendingPaths.get(0));
                    if (bean != null) {
                        bean.upProgres = 100;
                        service.uploadListener.onCompileCompelete(bean);
                        Log.d("haoran", "2222----COMPILE_COMPLETE---->");
                        // The head is uploaded here only when onStart has already set isCanUpload
                        // because a publish request came in while it was still queued; otherwise
                        // the compiled output waits in records for a later publish intent.
                        if (service.records.get(service.pendingPaths.get(0)).isCanUpload) {
                            Log.d("haoran", "3333----COMPILE_COMPLETE---->");
                            if (NetworkUtil.isNetworkAvailable(sInstance)) {
                                service.publishRecord(service.records.get(service.pendingPaths.get(0)));

                            } else {
                                if (service.uploadListener != null) {
                                    // With no network no upload is attempted; the bean gets upType
                                    // 3 and is reported through onUploadFailed.
                                    bean.upType = 3;
                                    service.uploadListener.onUploadFailed(bean);
                                }
                            }

                        }
                    }
                    // Dequeues only after handling, so every get(0) above referred to the record
                    // that just finished; the next queued record, if any, is then compiled.
                    service.pendingPaths.remove(0);
                    if (service.pendingPaths.size() > 0) {
                        service.compileRecord(service.records.get(service.pendingPaths
                                .get(0)));
                    }
                }
            }
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Message codes posted by the editor callbacks to ServiceHandler.
     */
    private static final int COMPILE_PROGRESS = 100;

    private static final int COMPILE_COMPLETE = 101;

    @Override
    public void FileWriteProgress(int arg1) {
        Log.i("haoran", "-----FileWriteProgress");
        // Forwards the editor's progress value through mHandler so the queue is read on the
        // handler's thread rather than the caller's.
        Message msg = new Message();
        msg.what = COMPILE_PROGRESS;
        msg.arg1 = arg1;
        mHandler.sendMessage(msg);
    }

    @Override
    public void FileWriteComplete() {
        Log.i("haoran", "-----FileWriteComplete");
        // compileRecord sets isCompiling to false after starting a compile, so completion is
        // posted whenever the flag is false at callback time.
        if (!isCompiling) {
            Log.d("haoran", "11111----COMPILE_COMPLETE---->");
            mHandler.sendEmptyMessage(COMPILE_COMPLETE);
        }
    }

    private ShareUtil uploader = new ShareUtil();

    private CompileCallBack uploadListener;

    @Override
    public void setCompileCallBak(CompileCallBack listener) {
        // Holds a single listener; a later call replaces the earlier one.
        uploadListener = listener;

    }

    @Override
    public void removeCompileCallBack(CompileCallBack listener) {
        // Clears only when the same listener is passed, so an older caller cannot detach a newer
        // listener.
        if (uploadListener == listener) {
            uploadListener = null;
        }
    }

    @Override
    public void onReUpload(Context context, HomeUpLoadBean homeUpLoadBean) {
        Log.d("haoran", "------->reUpload");
        // Routes the retry through startService with type 1 so it runs in onStart on the instance
        // that holds the records.
        Intent pendingIntent = new Intent(context, CompileService.class);
        pendingIntent.putExtra("extra_compile_type", 1);
        pendingIntent
                .putExtra("extra_compile_home_bean", homeUpLoadBean);

        context.startService(pendingIntent);
    }

    @Override
    public void onDeleteUpload(Context context, HomeUpLoadBean homeUpLoadBean) {
        Log.d("haoran", "------->deleteUpload");
        // Type 2 makes onStart save the record as a draft and forget it.
        Intent pendingIntent = new Intent(context, CompileService.class);
        pendingIntent.putExtra("extra_compile_type", 2);
        pendingIntent
                .putExtra("extra_compile_home_bean", homeUpLoadBean);

        context.startService(pendingIntent);
    }

    /**
     * 保存上传信息和记录
     *
     * @param record
     */
    private void putRecord(HomeUpLoadBean homeUpLoadBean, MpRecord record) {
        // targetPath is also used as bean.upId, which is why onStart types 1 and 2 can look
        // records up by upId.
        upBeans.put(record.targetPath, homeUpLoadBean);
        records.put(record.targetPath, record);
    }

    @Deprecated
    @Override
    public void onStart(Intent intent, int startid) {
        // Dispatches on extra_compile_type: 1 re-publishes a kept record, 2 saves it as a draft
        // and forgets it, 3 rebuilds the editor scene and compiles the queue head, 4 cancels a
        // record, and any other value, 0 by default, enqueues or publishes extra_record.
        super.onStart(intent, startid);
        if (intent == null) {
            return;
        }
        // Re-registers this service as the editor callback on every start so progress and
        // completion reach this instance.
        YXVideoEditInterface.getInstance().SetVideoEditCallBack(this);
        int compileType = intent.getIntExtra("extra_compile_type", 0);
        HomeUpLoadBean homeUpLoadBean = (HomeUpLoadBean) intent
                .getSerializableExtra("extra_compile_home_bean");

        if (compileType == 1) {
            if (homeUpLoadBean != null) {
                // upId equals targetPath, as set when the bean is created further down, so it is
                // the records key.
                MpRecord record = records.get(homeUpLoadBean.upId);
                if (record != null) {
                    Log.d("haoran", "------->不空了");
                    publishRecord(record);
                }
            }

            return;
        } else if (compileType == 2) {
            if (homeUpLoadBean != null) {
                MpRecord record = records.get(homeUpLoadBean.upId);
                if (record != null) {
                    DraftDao dao = new DraftDao(Draft.class);
                    // A draft with the same target path is updated in place rather than
                    // duplicated; otherwise a new row with the same fields is inserted.
                    Draft draft = dao.queryByTargetPath(record.targetPath);
                    if (draft != null) {
                        draft.coverPath = record.coverPath;
                        draft.mediaPath = record.sourcePath;
                        draft.mediaType = record.recordType;
                        draft.mediaWidth = record.mediaWidth;
                        draft.mediaHeight = record.mediaHeight;
                        draft.targetPath = record.targetPath;
                        draft.duration = record.duration;
                        draft.projectPath = record.projectPath;
                        draft.desc = record.desc;

                        dao.update(draft);

                    } else {
                        Draft newDraft = new Draft();
                        newDraft.coverPath = record.coverPath;
                        newDraft.mediaPath = record.sourcePath;
                        newDraft.mediaType = record.recordType;
                        newDraft.mediaWidth = record.mediaWidth;
                        newDraft.mediaHeight = record.mediaHeight;
                        newDraft.targetPath = record.targetPath;
                        newDraft.duration = record.duration;
                        newDraft.projectPath = record.projectPath;
                        newDraft.desc = record.desc;
                        dao.insert(newDraft);

                    }
                    // The bean and record for this path are dropped once the draft holds their
                    // data.
                    removeRecord(homeUpLoadBean.upId);
                }
            }
            return;
        } else if (compileType == 3) {
            //如果传递集合的大小大于0，那么在接受到后直接编译
            Log.i("haoran", "-----888888-->");
            // Only the head is touched; the scene is rebuilt from sourcePath before compileRecord
            // restores the project.
            if (pendingPaths.size() > 0) {
                String path = pendingPaths.get(0);
                MpRecord mpRecord = records.get(path);
                if (mpRecord != null) {

                    // Output aspect ratio is width over height, e.g. 720 by 1280 gives 0.5625; a
                    // height of 0 gives Infinity or NaN in float division rather than an
                    // exception.
                    float mRatio = (float) mpRecord.mediaWidth / (float) mpRecord.mediaHeight;
                    // sourcePath holds one or more clip paths joined by commas; each becomes a
                    // clip index for the per-clip settings in the loop below.
                    String videoFiles[] = mpRecord.sourcePath.split(",");
                    String audioFiles[] = {
                            "", ""
                    };
                    String srtFiles[][] = {
                            {""}, {""}, {""}
                    };
                    YXVideoEditInterface.getInstance().createScene(videoFiles, audioFiles, srtFiles,
                            4);
                    YXVideoEditInterface.getInstance().setVideoOutRadio(mRatio);
                    for (int index = 0; index < videoFiles.length; index++) {
                        YXVideoEditInterface.getInstance().setClipFitMode(index,
                                1);
                        YXVideoEditInterface.getInstance().setImageMotionMode(index,
                                4);
                    }
                    compileRecord(mpRecord);
                }
            }
            return;
        } else if (compileType == 4) {
            // Type 4 cancels the record named by extra_record.
            final MpRecord mpRecord = (MpRecord) intent.getSerializableExtra("extra_record");
            if (mpRecord != null) {

                //开子线程删除合成路径下的文件
                Observable<Integer> model = Observable.create(new Observable.OnSubscribe<Integer>() {
                    @Override
                    public void call(Subscriber<? super Integer> subscriber) {
                        // The delete runs on the io scheduler; the empty subscriber ignores
                        // completion and errors, so a failed delete raises nothing here.
                        FileUtil.delete(mpRecord.targetPath);
                        subscriber.onCompleted();

                    }
                });
                model.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Integer>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Integer integer) {

                            }
                        });

                //正在编译的记录留在队首，编译完成时再出队
                if (pendingPaths.indexOf(mpRecord.targetPath) != 0) {
                    // For a queued record that is not yet compiling this removes it from the
                    // queue; for an unknown path indexOf gives -1 and remove(Object) changes
                    // nothing.
                    pendingPaths.remove(mpRecord.targetPath);
                }
                // Record and bean are dropped even for the head; the bean is read first so
                // onRemoveUpload receives it, and it is null if the path was never queued.
                records.remove(mpRecord.targetPath);
                HomeUpLoadBean bean = upBeans.get(mpRecord.targetPath);
                upBeans.remove(mpRecord.targetPath);
                if (uploadListener != null) {
                    uploadListener.onRemoveUpload(bean);
                }

            }
            return;
        }
        // Default branch: a publish request for a record that may be compiling, already compiled,
        // or new.
        final MpRecord mpRecord = (MpRecord) intent.getSerializableExtra("extra_record");
        if (mpRecord != null) {
            Log.i("haoran", "-----0000000-->");
            if (pendingPaths.contains(mpRecord.targetPath)) {
                //仍在编译，编译完成后再上传
                mpRecord.isCanUpload = true;
                // Replacing the stored record carries isCanUpload true and the intent's current
                // fields, so ServiceHandler publishes it when its compile completes.
                records.remove(mpRecord.targetPath);
                records.put(mpRecord.targetPath, mpRecord);
                Log.i("haoran", "没转完");
            } else if (records.containsKey(mpRecord.targetPath)) {
                //已编译完成，直接上传
                HomeUpLoadBean bean = upBeans.get(mpRecord.targetPath);
                // Both branches first store the incoming record under the same key, so a later
                // type 1 re-upload uses the latest fields.
                if (NetworkUtil.isNetworkAvailable(sInstance)) {
                    records.remove(mpRecord.targetPath);
                    records.put(mpRecord.targetPath, mpRecord);
                    publishRecord(records.get(mpRecord.targetPath));
                } else {
                    records.remove(mpRecord.targetPath);
                    records.put(mpRecord.targetPath, mpRecord);
                    if (uploadListener != null) {
                        bean.upType = 3;
                        uploadListener.onUploadFailed(bean);
                    }
                }
                // Also calls compileRecord for whatever path is at the queue head, if the queue is
                // not empty.
                if (pendingPaths.size() > 0) {
                    compileRecord(records.get(pendingPaths.get(0)));
                }
                Log.i("haoran", "转完走你");
            } else {
                String targetPath;

                // Draft records get a scene with one empty video entry instead of their
                // sourcePath; compileRecord later restores record.projectPath into the editor.
                if (mpRecord.from == MpRecord.RECORD_FROM_DRAFT) {
                    float mRatio = (float) mpRecord.mediaWidth / (float) mpRecord.mediaHeight;

                    String videoFiles[] = {
                            ""
                    };
                    String audioFiles[] = {
                            "", ""
                    };
                    String srtFiles[][] = {
                            {""}, {""}, {""}
                    };
                    YXVideoEditInterface.getInstance().createScene(videoFiles, audioFiles, srtFiles,
                            4);
                    YXVideoEditInterface.getInstance().setVideoOutRadio(mRatio);
                    for (int index = 0; index < videoFiles.length; index++) {
                        YXVideoEditInterface.getInstance().setClipFitMode(index,
                                1);
                        YXVideoEditInterface.getInstance().setImageMotionMode(index,
                                4);
                    }
                } else {
                    // For other records the scene is rebuilt only when the engine reports it is
                    // not valid; otherwise the scene the editor already holds is kept.
                    if (!YXVideoEditInterface.getInstance().nativeEngineIsValid()) {
                        float mRatio = (float) mpRecord.mediaWidth / (float) mpRecord.mediaHeight;
                        String videoFiles[] = mpRecord.sourcePath.split(",");
                        String audioFiles[] = {
                                "", ""
                        };
                        String srtFiles[][] = {
                                {""}, {""}, {""}
                        };
                        YXVideoEditInterface.getInstance().createScene(videoFiles, audioFiles, srtFiles,
                                4);
                        YXVideoEditInterface.getInstance().setVideoOutRadio(mRatio);
                        for (int index = 0; index < videoFiles.length; index++) {
                            YXVideoEditInterface.getInstance().setClipFitMode(index,
                                    1);
                            YXVideoEditInterface.getInstance().setImageMotionMode(index,
                                    4);
                        }
                    }
                    // The editor state is saved to projectPath only if that file does not exist
                    // yet, so an existing project is not overwritten.
                    if (!FileUtil.exists(mpRecord.projectPath)) {
                        targetPath = mpRecord.projectPath;
                        YXVideoEditInterface.getInstance().saveProject(targetPath);
                    }
                }
                //新的记录，加入编译队列
                HomeUpLoadBean bean = new HomeUpLoadBean();
                // A new bean starts with upType 0 and uses targetPath as its id and coverPath as
                // its icon.
                bean.upType = 0;
                bean.upId = mpRecord.targetPath;
                bean.upIcon = mpRecord.coverPath;
                pendingPaths.add(bean.upId);
                putRecord(bean, mpRecord);
                // Compiling starts at once only when this is the sole queued path; otherwise it
                // waits for ServiceHandler. E.g. with two paths already queued, this one starts
                // after two COMPILE_COMPLETE messages.
                if (pendingPaths.size() == 1) {
                    compileRecord(records.get(pendingPaths.get(0)));
                }
                // onCompileStart fires even when the record is only queued behind others.
                if (uploadListener != null) {
                    uploadListener.onCompileStart(bean);
                }
                Log.i("haoran", "正常走你");
            }
        }
    }

    /**
     * 删除record记录
     *
     * @param recordPath
     */
    private void removeRecord(String recordPath) {

        // Clears only the two maps; pendingPaths is left unchanged.
        upBeans.remove(recordPath);
        records.remove(recordPath);
    }

    /**
     * 编译压扁
     *
     * @param record
     */
    private synchronized void compileRecord(MpRecord record) {

        // With an empty projectPath, a project file is first written beside the first source clip
        // and record.projectPath is filled in before restoreProject reads it.
        if (ProjectUtil.isEmpty(record.projectPath)) {
            saveProject(record);
        }
        YXVideoEditInterface.getInstance().restoreProject(record.projectPath);
        Log.i("haoran", "--21111--+++++---" + record.recordType);
        // Videos compile from time 0 over record.duration into targetPath at the record's size;
        // any other recordType goes through compileImage.
        if (record.recordType == MpRecord.RECORD_TYPE_VIDEO) {
            Log.i("haoran", "--3333--+++++-duration--" + record.duration + "----mpRecord.targetPath---->" + record.targetPath + "---mpRecord.mediaWidth---->" + record.mediaWidth
                    + "----mpRecord.mediaHeight--->" + record.mediaHeight);
            YXVideoEditInterface.getInstance().compile(0, record.duration, record.targetPath,
                    record.mediaWidth, record.mediaHeight);
        } else {
            YXVideoEditInterface.getInstance().compileImage(record.targetPath, record.mediaWidth,
                    record.mediaHeight);
        }

        // Reset right after the compile call returns, which is the state FileWriteComplete checks.
        isCompiling = false;

    }

    /**
     * 上传录制内容
     *
     * @param record
     */
    private void publishRecord(MpRecord record) {
        // Without a location, loc is "0.0|0.0" and the country empty; with one, the latitude and
        // longitude strings are parsed, e.g. "39.9" and "116.4" give "39.9|116.4".
        float lat = 0.0F;
        float lng = 0.0F;
        String loc_country = "";
        if (record.location != null) {
            lat = Float.parseFloat(record.location.getLatitude());
            lng = Float.parseFloat(record.location.getLongitude());
            loc_country = record.location.getName();
        }
        String loc = lat + "|" + lng;
        if (record.recordType == MpRecord.RECORD_TYPE_VIDEO) {
            // Duration is passed in milliseconds: a duration of 12.5 gives 12500.
            uploader.addVideoTask(BaseApp.getApp(), FileUtil.getFileName(record.targetPath), record.targetPath, record.coverPath,
                    (int) (record.duration * 1000), UserManager.getInstance().getToken(),
                    loc, loc_country, false, "", record.mediaWidth,
                    record.mediaHeight, false, record.desc, record.tag);
            // When startUpload returns false the method ends before the bean is marked, so no
            // onUploadStart is sent for that record.
            if (!ShareUtil.startUpload(BaseApp.getApp(), record.targetPath, record.isWeiboSelected, record.isWxSelected)) {
                return;
            }
        } else {
            uploader.addImageTask(BaseApp.getApp(), FileUtil.getFileName(record.targetPath), record.targetPath, UserManager.getInstance().getToken(), loc, loc_country, record.mediaWidth,
                    record.mediaHeight, false, record.desc, record.tag);
            if (!ShareUtil.startUpload(BaseApp.getApp(), record.targetPath, record.isWeiboSelected, record.isWxSelected)) {
                return;
            }
        }
        Log.d("haoran", "------->走到这没");

        if (uploadListener != null) {
            // upType 1 is stored on the kept bean before onUploadStart receives it.
            upBeans.get(record.targetPath).upType = 1;
            uploadListener.onUploadStart(upBeans.get(record.targetPath));
        }

    }

    /**
     * 创建工程文件
     */
    private void saveProject(MpRecord record) {

        // Derives a project path by swapping the first clip's extension for .xml, e.g.
        // /a/b/clip.mp4 becomes /a/b/clip.xml, then saves the editor state there and stores the
        // path on the record.
        String targetPath = record.projectPath;

        String[] videoFiles = record.sourcePath.split(",");
        if (ProjectUtil.isEmpty(record.projectPath)) {
            String str = new File(videoFiles[0]).getName();
            str = str.substring(str.lastIndexOf(".") + 1);
            targetPath = videoFiles[0].replace("." + str, ".xml");
        }

        YXVideoEditInterface.getInstance().saveProject(targetPath);
        record.projectPath = targetPath;
    }

    /**
     * Accepts only the action it was registered with in onCreate and hands the intent to
     * onUploadBroadcast.
     */
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.yixia.vcamera.upload.broadcast".equals(action)) {
                onUploadBroadcast(intent);
            }
        }
    };

    /**
     * upload上传对应的服务
     *
     * @param intent
     */
    private void onUploadBroadcast(Intent intent) {
        // type selects the event, ext carries the progress value, and path is the targetPath key
        // into upBeans and records.
        int type = intent.getIntExtra("type", 0);
        long arg1 = intent.getLongExtra("ext", 0);
        String id = intent.getStringExtra("path");
        int size = intent.getIntExtra("size", 0);
        Log.e("demoUpload", "size=" + size);
        Log.e("demoUpload", "path=" + id);
        // handleStatus runs before the switch, so a status of 3 adds an onUploadFailed(null) on
        // top of whatever the type reports.
        this.handleStatus(intent, id);

        switch (type) {
            // 上传进度
            case 101:
                // The long progress value is cast to int before being stored on the bean.
                int progress = (int) arg1;
                if (uploadListener != null) {
                    upBeans.get(id).upProgres = progress;
                    uploadListener.onUploadProgress(upBeans.get(id));
                }

                break;

            // 上传完成
            case 103:
                Log.i("haoran", "-1111------>上传视频完成");
                if (uploadListener != null) {

                    Log.i("haoran", "-2222------>上传视频完成");
                    upBeans.get(id).upProgres = 100;
                    String result = intent.getStringExtra("result");
                    FeedBean feedBean = null;
                    Log.i("haoran", "-2222------>上传视频完成result=" + result);
                    // The draft for this path is deleted as soon as the upload completes, before
                    // the result JSON is parsed.
                    DraftDao dao = new DraftDao(Draft.class);
                    dao.deleteByTargetPath(id);
                    // A result that fails to parse leaves feedBean null; onUploadSuccess is still
                    // called and the share code below then uses an empty picture string.
                    try {
                        feedBean = new Gson().fromJson(result, new TypeToken<FeedBean>() {
                        }.getType());
                    } catch (Exception e) {

                    }
                    uploadListener.onUploadSuccess(upBeans.get(id), feedBean);

                    // Only the first source clip's folder is checked, and it is deleted on the io
                    // scheduler only when its path contains the recorder directory.
                    final String path = records.get(id).sourcePath.split(",")[0];
                    Observable<Integer> model = Observable.create(new Observable.OnSubscribe<Integer>() {
                        @Override
                        public void call(Subscriber<? super Integer> subscriber) {
                            File file = new File(path);
                            String string = file.getParentFile().getAbsolutePath();
                            if (string.contains("files/miaopai/theme/RecorderPath")) {
                                FileUtil.delete(string);
                            }
                            Log.i("haoran", "343434---->" + file.getParentFile().getAbsolutePath());
                            subscriber.onCompleted();

                        }
                    });
                    model.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Integer>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(Integer integer) {

                                }
                            });
                    String mStr = "";
                    // A picture URL is passed to sharing only when the first metadata item is an
                    // image.
                    if (feedBean != null && "image".equals(feedBean.getMeta_data().get(0).getType())) {
                        mStr = feedBean.getMeta_data().get(0).getPics().getPic();
                    }

                    //如果选择了微博或微信就分享
                    if (records.get(id).isWeiboSelected) {
                        ShareUtil.shareToWeibo(mStr, CompileService.this, false, feedBean);
                    }
                    if (records.get(id).isWxSelected) {
                        ShareUtil.shareToWeixin(mStr, feedBean, this);
                    }
                }
                // Runs even without a listener: the output is handed to the media scanner, the
                // record forgotten and the upload logger reinitialised.
                MediaFileUtil.scanFile(this, id);
                removeRecord(id);
                UploadLogger.reset();
                UploadLogger.init(BaseApp.getApp());

                break;

            // 上传失败
            case 108:
                // With the network up only this record is reported as failed; without it every
                // record still in records is reported.
                boolean isNetOk = NetworkUtil.isNetworkAvailable(this);

                if (isNetOk) {
                    if (uploadListener != null) {
                        uploadListener.onUploadFailed(upBeans.get(id));
                    }
                } else {

                    for (String name : records.keySet()) {
                        if (uploadListener != null) {
                            uploadListener.onUploadFailed(upBeans.get(name));
                        }
                    }
                }

                break;

        }

    }

    /**
     * 处理上传状态
     */
    private void handleStatus(Intent intent, String path) {
        // Acts only when the status extra is present, so the default of 3 applies only if the
        // stored value is not an int.
        if (intent.hasExtra("status")) {
            int status = intent.getIntExtra("status", 3);

            switch (status) {
                case 3:
                    if (uploadListener != null) {
                        uploadListener.onUploadFailed(null);
                    }
                    break;
            }
        }
    }

}
