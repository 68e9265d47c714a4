/*
 * Application subclass that sets up each process of the app. attachBaseContext installs MultiDex,
 * loads the BuildConfig values into ConfigHelper and starts the logger. onCreate then records its
 * start time in MemoryCache and, unless the lower-cased process name contains "installer", sets up
 * push, the database table callbacks, module initialisers, ads, images, routing, IM and analytics.
 * Module initialisers get this object as a ContextProvider and add their DatabaseCallbacks to
 * dbCallbacks, which DatabaseHelper.init reads later in onCreate, so that order must hold. Every
 * lifecycle call is also passed to the plug-in ApplicationBridge with its exceptions swallowed,
 * and push is started last in every process.
 */
package com.yixia.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.umeng.analytics.MobclickAgent;
import com.yixia.ad.AdManager;
import com.yixia.component.ContextProvider;
import com.yixia.component.PushChannel;
import com.yixia.base.account.UserManager;
import com.yixia.base.manager.AppInfo;
import com.yixia.base.config.GlobalConfigLoader;
import com.yixia.base.db.DatabaseCallback;
import com.yixia.base.db.DatabaseHelper;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.daka.DaKaActivityBean;
import com.yixia.bean.redmoney.RedMoneyActivityBean;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.PoSinaWeibo;
import com.yixia.deliver.PODeliverCache;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.db.SearchDb;
import com.yixia.insdb.blackuser.BlackUserDbCreator;
import com.yixia.insdb.cachedata.CacheDataDbCreator;
import com.yixia.listener.CacheClearListener;
import com.yixia.videoeditor.chat.ChatManager;
import com.yixia.videoeditor.home.HomeFragmentInitializer;
import com.yixia.plugin.PluginManager;
import com.yixia.plugin.insrecord.RecordLoader;
import com.yixia.provider.basebridge.plugin.ApplicationBridge;
import com.yixia.push.service.PushRegistrar;
import com.yixia.router.manager.YxRouterManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imkit.MpFeedCardItemProvider;
import io.rong.imkit.MpSystemCardItemProvider;
import io.rong.imkit.RongIM;

/**
 * App根级类，负责应用初始化
 */
public class BaseApp extends Application implements ContextProvider {

    /**
     * Set first thing in onCreate; getInstance and getApp both return it, and both give null
     * before that.
     */
    private static BaseApp instance = null;

    /**
     * Created in the constructor, so it exists before attachBaseContext; init runs only in
     * onCreate's set-up branch, while start runs at the end of onCreate.
     */
    PushChannel pushChannel;
    /**
     * Fetched at construction; every forwarded call checks it for null and swallows Exception, so
     * an exception thrown by the plug-in does not reach the lifecycle method.
     */
    ApplicationBridge bridge;

    /**
     * Created lazily by getDaKaActivity, so that getter never returns null, even after
     * setDaKaActivity(null).
     */
    private DaKaActivityBean daKaActivity;

    private RedMoneyActivityBean redMoneyActivity;

    /**
     * Runs before attachBaseContext, so nothing here can use a Context yet.
     */
    public BaseApp() {
        pushChannel = new PushRegistrar();
        bridge = PluginManager.getApplicationBridge();
    }
    @Override
    public Context getContext() {
        return this;
    }

    public static BaseApp getInstance() {
        return instance;
    }

    /**
     * Filled before onCreate passes it to DatabaseHelper.init, first with this class's table
     * callback and then with whatever the module initialisers add.
     */
    private List<DatabaseCallback> dbCallbacks = new ArrayList<>();

    /**
     * 添加数据库回调
     */
    @Override
    public void addDbCallbacks(DatabaseCallback... callbacks) {
        // Appends in argument order; duplicates are kept, and a call with no arguments adds
        // nothing.
        dbCallbacks.addAll(Arrays.asList(callbacks));
    }

    /**
     * An Exception from the channel's init is dropped, so start-up goes on without push set-up.
     */
    public void initPush(){
        if (pushChannel != null) {
            try { pushChannel.init(this); } catch (Exception ignored) { }
        }
    }
    @Override
    public void onCreate() {
        // Assigned before the installer check, so getInstance works in every process.
        instance = this;
        // Start time in milliseconds, read back through MemoryCache.get under the same key.
        MemoryCache.getInstance().put(PrefKeys.appOnCreateTime, System.currentTimeMillis());
        // 安装器进程不做初始化
        if (!AppInfo.getProcessName(this).toLowerCase().contains("installer")) {
            AppInfo.getInstance().init(this);
            // super.onCreate runs only in this branch, so a process whose name contains
            // "installer" never reaches Application.onCreate.
            super.onCreate();
            // Push is set up here and started at the end of onCreate.
            initPush();
            //在这个回调里来进行数据库的版本控制
            addDbCallbacks(new DatabaseCallback() {
                // Creates the POUser, PoSinaWeibo and PODeliverCache tables in that order; an
                // exception on one skips the later ones and is only logged.
                @Override
                public void onCreate(int databaseVersion, SQLiteDatabase db, ConnectionSource cs) {
                    try {
                        TableUtils.createTable(cs, POUser.class);
                        TableUtils.createTable(cs, PoSinaWeibo.class);
                        TableUtils.createTable(cs, PODeliverCache.class);
                        Log.e("db", "create success error");
                    } catch (Exception ex) {
                        Log.e("db", "create table error");
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
                    // Runs for any upgrade whose new version is 4 or more, not only the step to 4.
                    // For example, 4 to 5 tries the ALTER again, and SQLite's error for a column
                    // that already exists is swallowed below.
                    if (newVersion >= 4) {
                        try {
                            // Uses DatabaseHelper's DAO rather than the db argument; existing rows
                            // get invitation_status set to false.
                            Dao dao =
                                    DatabaseHelper.getInstance(getContext()).getDao(POUser.class);
                            dao.executeRaw(
                                    "ALTER TABLE `pouser` ADD COLUMN invitation_status BOOLEAN DEFAULT false;");
                        } catch (Throwable ignored) {
                        }
                    }
                }

                // A downgrade changes no tables.
                @Override
                public void onDowngrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
                }
            });
            // The modules' initialisers add their tables to dbCallbacks, so they run here, before
            // DatabaseHelper.init below.
            new SearchDb().onInit(this);
            new CacheDataDbCreator().onInit(this);
            new BlackUserDbCreator().onInit(this);
            new HomeFragmentInitializer().subscribe(this);
            new CacheClearListener().subscribe(this);
            AdManager.getInstance().init();
            // The built-in record plug-in is loaded at start; the plug-in updater that also loads it
            // is left out of the build.
            RecordLoader.init();

            // Images are set up before the load-failure listener below is registered on
            // PhotoUtils.
            PhotoUtils.initFresco(this, false);
            YxRouterManager.init();
            // Chat: what the IM kit keeps on the device is read back, and the chat cards get their providers.
            RongIM.init(this);
            RongIM.registerMessageTemplate(new MpFeedCardItemProvider());
            RongIM.registerMessageTemplate(new MpSystemCardItemProvider());
            // A user who signs in is connected to IM, which then holds that user's conversations.
            UserManager.getInstance().addLoginListener(ChatManager.getInstance());
            // Must stay after every call above that adds to dbCallbacks, or those tables are not
            // in the list passed here.
            DatabaseHelper.init(this, dbCallbacks);
            // Only the main process, whose name equals the package name, loads the global config;
            // other processes skip it.
            if (StringUtils.equals(getPackageName(), AppInfo.getProcessName(this))) {
                GlobalConfigLoader.start();
            }
            // 设置友盟统计
            MobclickAgent.setDebugMode(Logger.getIsDebug());
            // Exceptions not caught elsewhere are also reported to the analytics SDK.
            MobclickAgent.setCatchUncaughtExceptions(true);
            //设置图片下载失败的事件日志记录
            PhotoUtils.registerLoadimageListener(new PhotoUtils.ILoadImageFail() {
                @Override
                public void onLoadImageFail(boolean failed, String url, long loadTime, int errorType,
                              String errorMessage) {
                    // Logged only for a failed load.
                    if (failed) {
                        DeliverStatistics.getInstance().pictureLoading(url, loadTime, errorType, errorMessage);
                    }
                }
            });
        }
        // Runs in every process, the installer one included, after the app's own set-up.
        if (bridge != null) {
            try {
                bridge.onCreate(this);
            } catch (Exception ignored){ }
        }
        // Start also runs in the installer process, where initPush was skipped.
        if (pushChannel != null) {
            try { pushChannel.start(this); } catch (Exception ignored) { }
        }
    }

    /**
     * MultiDex.install comes first so that classes in secondary dex files, such as BuildConfig
     * read by ConfigHelper, can be loaded by the lines after it.
     */
    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        // Filling ConfigHelper here, before onCreate, keeps later getString and getBoolean calls
        // off their fallback path.
        ConfigHelper.init(base);
        Logger.init(base);
        if (bridge != null) {
            try {
                bridge.attachBaseContext(this, base);
            } catch (Exception ignored){ }
        }
    }


    /**
     * Same value as getInstance.
     */
    public static BaseApp getApp() {
        return instance;
    }

    public RedMoneyActivityBean getRedMoneyActivity() {
        return redMoneyActivity;
    }

    public void setRedMoneyActivity(RedMoneyActivityBean redMoneyActivity) {
        this.redMoneyActivity = redMoneyActivity;
    }

    /**
     * Starts false and changes only through setReady.
     */
    private boolean ready = false;
    public void setReady(boolean ready) {
        this.ready = ready;
    }
    public boolean isReady() {
        return ready;
    }

    public PushChannel getPushChannel() {
        return pushChannel;
    }

    public void setDaKaActivity(DaKaActivityBean daKaActivity) {
        this.daKaActivity = daKaActivity;
    }

    public DaKaActivityBean getDaKaActivity() {
        if (daKaActivity == null) {
            daKaActivity = new DaKaActivityBean();
        }
        return daKaActivity;
    }

    /**
     * This method, onLowMemory and onTrimMemory each call super first, then forward to the bridge
     * with its exceptions swallowed.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (bridge != null) {
            try {
                bridge.onConfigurationChanged(this, newConfig);
            } catch (Exception ignored){ }
        }
    }
    @Override public void onLowMemory() {
        super.onLowMemory();
        if (bridge != null) {
            try {
                bridge.onLowMemory(this);
            } catch (Exception ignored){ }
        }
    }

    /**
     * The level is passed to the bridge unchanged.
     */
    @Override public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (bridge != null) {
            try {
                bridge.onTrimMemory(this, level);
            } catch (Exception ignored){ }
        }
    }
}
