/*
 * Acts as the RePlugin callback object, the download listener and the plugin update source handed
 * to PluginUpdater. checkUpdate reports each installed plugin's name, version and package to the
 * server and, on status 200, passes the result object to the caller's CheckCallback.
 * downloadPlugin queues a download and stores the caller's extra map and DownloadCallback in the
 * download tag, which onComplete and onError read back. Outcomes are forwarded to an optional
 * PluginCallback through the notify methods. The constructor registers with the default EventBus,
 * so PluginInfo2 events reach requestDownloadLargePlugins on a background thread.
 */
package com.yixia.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import com.google.gson.JsonObject;
import com.qihoo360.replugin.PluginDexClassLoader;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginCallbacks;
import com.qihoo360.replugin.model.PluginInfo;
import com.yixia.base.BaseApp;
import com.yixia.base.config.AppInfo;
import com.yixia.base.download.DownloadControllerFactoryImpl;
import com.yixia.base.download.download.DownloadController;
import com.yixia.base.download.download.DownloadControllerFactory;
import com.yixia.base.download.download.DownloadError;
import com.yixia.base.download.download.DownloadInfo;
import com.yixia.base.download.download.DownloadListener;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.DeliverUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.DeviceUuidFactory;
import com.yixia.base.utils.GsonUtil;
import com.yixia.base.utils.MD5Util;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.plugin.PluginCallback;
import com.yixia.plugin.PluginChecker;
import com.yixia.plugin.PluginThreadPool;
import com.yixia.plugin.PluginUpdateSource;
import com.yixia.plugin.PluginUpdater;
import com.yixia.plugin.params.PluginInfo2;
import com.yixia.plugin.params.PluginOptions;
import com.yixia.plugin.insrecord.RecordLoader;
import com.yixia.plugin.player.PlayerManager;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PluginManager extends RePluginCallbacks implements DownloadListener, PluginUpdateSource {

    // Class loaders cached per dex path so each plugin gets a single loader
    private HashMap<String, PluginDexClassLoader> pluginClassLoaders = new HashMap<>();
    private int retryCount = 0;
    /**
     * Created from the factory in the constructor, with this object as its listener and at most
     * one task at a time.
     */
    private final DownloadController downloadManager;
    private Context context;
    DownloadControllerFactory downloader;
    /**
     * Channel read from the manifest meta-data, or a fixed default; sent with every update check.
     */
    private String channel;
    private PluginUpdater pluginUpdater;
    /**
     * Optional observer of check, download, copy and ready events; each notify method skips it
     * while it is null.
     */
    private PluginCallback pluginCallback;


    public PluginManager(Context context) {
        super(context);
        downloader = new DownloadControllerFactoryImpl();
        EventBus.getDefault().register(this);
        this.context = context;
        downloadManager = downloader.create(context);
        downloadManager.setListener(this);
        // Only one download runs at a time, so plugin files arrive one after another.
        downloadManager.setMaxTaskCount(1);
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing package info, application info or meta-data bundle falls back to the default
        // channel. A bundle without the key makes getString return null, so channel is then null.
        if (packageInfo != null && packageInfo.applicationInfo != null
                && packageInfo.applicationInfo.metaData != null) {
            channel = packageInfo.applicationInfo.metaData.getString("UMENG_CHANNEL");
        } else {
            channel = "examplechannel";
        }
        // Built last, once channel and the download controller are set, and given this manager as
        // its first argument.
        pluginUpdater = new PluginUpdater(this, context);
    }

    /**
     * Caches class loaders by dex path. The first request for a path builds a loader through
     * RePlugin's default, and later requests with the same path get that same instance regardless
     * of their other arguments.
     */
    @Override
    public PluginDexClassLoader createPluginClassLoader(PluginInfo info, String dexPath, String zipPath,
                                                        String libPath, ClassLoader parent) {
        PluginDexClassLoader cl;
        if (pluginClassLoaders.containsKey(dexPath)) {
            cl = pluginClassLoaders.get(dexPath);
        } else {
            cl = super.createPluginClassLoader(info, dexPath, zipPath, libPath, parent);
            pluginClassLoaders.put(dexPath, cl);
        }
        return cl;
    }

    /**
     * Runs on an EventBus background thread for each posted PluginInfo2 and passes its name to
     * PluginChecker.downloadLargePlugins.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void requestDownloadLargePlugins(PluginInfo2 pluginInfo) {
        PluginChecker.downloadLargePlugins(this, pluginInfo.getName());
    }

    /**
     * Starts an update check through PluginChecker with this manager as the source; readCache does
     * not reach that call.
     */
    public void checkForPluginUpdates(boolean readCache) {
        PluginChecker.checkUpdate(this);
    }

    @Override
    public void onStart(DownloadInfo downloadInfo) {
        Log.e("plugin", "download onStart" + downloadInfo.getUrl());
    }

    @Override
    public void onProgress(DownloadInfo downloadInfo, long currLength, long totalLength) {

    }

    /**
     * An interrupted download is restarted with the same DownloadInfo.
     */
    @Override
    public void onInterrupted(DownloadInfo downloadInfo) {
        downloadManager.restart(downloadInfo);
    }

    /**
     * downloadPlugin stores a Pair tag whose first is the extra map and whose second is the
     * DownloadCallback. The callback gets the directory and file name joined into one path. The
     * map's name and version are then reported as a successful download. For example, a version
     * stored as Integer 12 becomes "12" and then 12. A missing version becomes "null", and parsing
     * it throws; that exception is caught after the callback has already run.
     */
    @Override
    public void onComplete(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            Object tag = downloadInfo.getTag();
            if (tag instanceof Pair) {
                Map params = (Map) ((Pair) tag).first;
                PluginUpdateSource.DownloadCallback callback = (PluginUpdateSource.DownloadCallback) (((Pair) tag).second);
                callback.onDownloaded(new File(downloadInfo.getPath(), downloadInfo.getName()).getPath(), params);
                try {
                    notifyDownloadFinished(String.valueOf(params.get("name")), Integer.valueOf(String.valueOf(params.get("version"))), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void notifyAppCreateLoaded(String name, int version, boolean success) {
        if (pluginCallback != null) {
            pluginCallback.onAppCreateLoaded(name, version, success);
        }
        Log.e("PluginServiceProvider", "onAppCreateLoaded: " + success);
    }

    @Override
    public void onCancel(DownloadInfo downloadInfo) {
        downloadManager.remove(downloadInfo);
    }

    /**
     * Removes the failed task from the controller, then reports the tagged plugin as a failed
     * download. The DownloadCallback is not invoked on this path.
     */
    @Override
    public void onError(DownloadInfo downloadInfo, DownloadError error) {
        if (downloadInfo != null) {
            downloadManager.remove(downloadInfo);
            Object tag = downloadInfo.getTag();
            if (tag instanceof Pair) {
                Map params = (Map) ((Pair) tag).first;
                try {
                    notifyDownloadFinished(String.valueOf(params.get("name")), Integer.valueOf(String.valueOf(params.get("version"))), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts a PluginOptions event whose enabled flag is the given value; callers in checkUpdate
     * pass current network availability.
     */
    private void postPluginEvent(boolean available) {
        PluginOptions options = new PluginOptions(0, false, 2);
        options.setEnabled(available);
        EventBus.getDefault().post(options);
    }

    @Override
    public void onWaiting(DownloadInfo downloadInfo) {
    }

    public void notifyCheckFinished(boolean success) {
        if (pluginCallback != null) {
            pluginCallback.onCheckFinish(success);
        }
        Log.e("PluginServiceProvider", "onCheckFinish: " + success);
    }

    public void notifyDownloadFinished(String name, int version, boolean success) {
        if (pluginCallback != null) {
            pluginCallback.onDownload(name, version, success);
        }
        Log.e("PluginServiceProvider", "onDownload: " + success);
    }

    public void notifyPluginReady(String name, int version) {
        if (pluginCallback != null) {
            pluginCallback.onPluginReady(name, version);
        }
    }

    public void setPluginCallback(PluginCallback listener) {
        this.pluginCallback = listener;
    }

    /**
     * Does nothing while no PluginCallback is set. With copy true, it reports onCopy, then
     * preloads the plugin on the plugin thread pool and reports it ready only after the preload
     * returns. With copy false, it reports onCopy with false and no preload happens.
     */
    public void preloadPluginAndNotify(final String pluginName, final int version, boolean copy) {
        if (pluginCallback != null) {
            if (copy) {
                pluginCallback.onCopy(pluginName, version, true);
                PluginThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        RePlugin.preload(pluginName);
                        notifyPluginReady(pluginName, version);
                    }
                });
            } else {
                pluginCallback.onCopy(pluginName, version, false);
            }
        }
    }

    /**
     * Initializes the player only when PlayerManager reports a valid version, then reports its
     * load result under the player plugin name. The recorder is initialized separately, whenever
     * its version is supported.
     */
    public void reloadPlayerPluginIfNeeded() {
        if (PlayerManager.getInstance().isVersionValid()) {
            PlayerManager.getInstance().initPlayer();
            notifyAppCreateLoaded("com.yixia.plugin.yxplayer", PlayerManager.getInstance().getPlayerVersion(), PlayerManager.getInstance().isPlayerLoaded());
        }
        if (RecordLoader.isVersionSupported()) {
            RecordLoader.init();
        }
    }

    @Override
    public void onPluginCopied(String pluginName, int version, boolean copy) {
        preloadPluginAndNotify(pluginName, version, copy);
    }

    /**
     * Ignores the plugin argument and builds the request from RePlugin's installed list. Each
     * entry becomes a map of name, version and packageName, and the list is serialized to JSON.
     * For example, two installed plugins give a two-element JSON array.
     */
    @Override
    public void checkUpdate(Map plugin, final Map params, final PluginUpdateSource.CheckCallback listener) {
        Log.e("test", "start check ...");
        List<PluginInfo> infos = RePlugin.getPluginInfoList();
        List<Map> list = new LinkedList<>();
        for (int i = 0; i < infos.size(); i++) {
            PluginInfo info = infos.get(i);
            String name = info.getName();
            int i1 = info.getVersion();
            String packageName = info.getPackageName();
            Map<String, Object> plugins = new HashMap<String, Object>();
            plugins.put("name", name);
            plugins.put("version", i1);
            plugins.put("packageName", packageName);
            list.add(plugins);
        }
        String json1 = GsonUtil.get().toJson(list);
        JsonObject con = new JsonObject();
        // The global parameter carries a single app_key property.
        con.addProperty("app_key", Integer.valueOf(520));
        // The timestamp is milliseconds of uptime since boot, not wall-clock time. The call runs
        // asynchronously and bypasses the response cache.
        ApiFactory.createClient().create(PluginApi.class).fetchPluginList(
                json1, DeviceUtils.getAndroidId(context), String.valueOf(AppInfo.getInstance().getVersion()),
                new DeviceUuidFactory(BaseApp.getInstance()).getDeviceUuid().toString(), DeliverUtils.getUDID(BaseApp.getApp()),
                channel, "" + SystemClock.uptimeMillis(), con).setAsync(true).setUseCache(false).enqueue(new SimpleApiCall() {
            // A request failure reports the check as failed. The PluginOptions event is posted
            // only when the caller supplied params.
            @Override
            public void onFailed(Throwable throwable) {
                Log.e("plugin", "check update fail");
                notifyCheckFinished(false);
                if (params != null) {
                    postPluginEvent(NetworkUtils.isNetworkAvailable(mContext));
                }
            }

            @Override
            public void onComplete(Object arg) throws Exception {
                String response = (String) arg;
                try {
                    JSONObject json = new JSONObject(response);
                    Log.e("plugin", "get response" + json.toString());
                    // Only status 200 passes the result object to the listener, and the check
                    // counts as successful only after onResult returns. A missing status key, or
                    // an exception from onResult, lands in the catch below and reports failure
                    // instead.
                    if (json.getInt("status") == 200) {
                        listener.onResult(json.getJSONObject("result"), params);
                        notifyCheckFinished(true);
                    } else {
                        if (params != null) {
                            postPluginEvent(NetworkUtils.isNetworkAvailable(mContext));
                        }
                        notifyCheckFinished(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (params != null) {
                        postPluginEvent(NetworkUtils.isNetworkAvailable(mContext));
                    }
                    notifyCheckFinished(false);
                }
            }
        });

    }

    /**
     * The URL's MD5 is passed twice to DownloadInfo along with the URL and plugin name. The
     * controller is asked first, so a URL already downloading is not started a second time.
     */
    @Override
    public void downloadPlugin(String pluginUrl, String pluginName, Map extra, PluginUpdateSource.DownloadCallback listener) {
        DownloadInfo downloadInfo = new DownloadInfo(MD5Util.getMD5(pluginUrl), pluginUrl, pluginName, MD5Util.getMD5(pluginUrl));
        downloadInfo.setTag(new Pair<>(extra, listener));
        if (!downloadManager.isDownloading(downloadInfo)) {
            downloadManager.start(downloadInfo);
        }
    }
}
