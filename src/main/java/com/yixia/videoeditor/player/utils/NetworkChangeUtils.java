/*
 * Single shared listener that turns NetworkMonitor connectivity changes into player actions.
 * register stores the context and the PlayerControl observer and subscribes the callback;
 * unregister unsubscribes. On a first-detected mobile connection it releases the observer and
 * shows a confirm dialog whose button resumes playback. A loss of connectivity sets networkState
 * to -1, so the next first-detected Wi-Fi connection replays the observer. refreshNetwork releases
 * a separately set target.
 */
package com.yixia.videoeditor.player.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yixia.base.network.NetworkListener;
import com.yixia.base.network.NetworkMonitor;
import com.yixia.base.utils.Logger;
import com.yixia.mpplayer.R;
import com.yixia.videoeditor.player.PlayerControl;
import com.yixia.widget.dialog.ConfirmDialog.ConfirmDialogBuilder;

/**
 * 网络状态变化监听
 */
public class NetworkChangeUtils {


    private static NetworkChangeUtils instance;

    private static final String TAG = NetworkChangeUtils.class.getName();

    /**
     * Becomes true on a first-detected mobile connection; this class never sets it back to false.
     */
    private boolean mobileConnected = false;

    private Context context;

    private PlayerControl observer;

    private PlayerControl refreshTarget;

    /**
     * Sets refreshTarget, which only refreshNetwork uses; observer is set by register.
     */
    public void setRefreshTarget(PlayerControl refreshTarget) {
        this.refreshTarget = refreshTarget;
    }

    /**
     * Every dialog built by showNetworkDialog shares this listener. It reads observer at click
     * time, so a dialog confirmed after unregister only dismisses itself.
     */
    private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            if (observer != null) {
                observer.resumeAfterSeek(false);
            }

            dialog.dismiss();

        }
    };


    /**
     * Holds -1 after connectivity was lost. A later Wi-Fi detection restores 0 and triggers one
     * replay, so the replay happens at most once per outage.
     */
    private int networkState = 0; // 0 为初始网络状态

    private int lastNetworkType = -1;  // 记录上一次网络状态


    public void refreshNetwork() {
        if (refreshTarget != null) {
            refreshTarget.release();
        }
    }

    public static NetworkChangeUtils getInstance() {

        if (instance == null) {

            instance = new NetworkChangeUtils();
        }

        return instance;
    }

    /**
     * Does nothing with a null context, which is the state before register and after unregister.
     */
    private void showNetworkDialog(Context context) {

        if (context != null) {

            ConfirmDialogBuilder builder = new ConfirmDialogBuilder(context);

            builder.setMessage(context.getString(R.string.network_changed));

            builder.setPositiveButton(context.getString(R.string.dialog_confirm), confirmClickListener);

            builder.create().show();

        }

    }

    private NetworkListener networkCallback = new NetworkListener() {

        @Override
        public void onNetworkChanged(boolean isFirstDetect, NetworkInfo info, NetworkInfo info2) {

            // A null active-network info means no connection; the branch below also requires
            // non-null info, so it is skipped.
            if (info == null) {  // 当前网络不可用
                networkState = -1;
                lastNetworkType = -1;
                Logger.e(TAG, " wifi broken！");
            }


            // 当前网络可用,包含移动网络与wifi
            if ((info != null) && isFirstDetect) {

                // Mobile and Wi-Fi are handled only when isFirstDetect is true. On mobile the
                // player is released, and resumeAfterSeek(false) runs only when the user confirms
                // the dialog.
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {  // 移动网络
                    mobileConnected = true;
                    showNetworkDialog(context);
                    if (observer != null) {
                        observer.release();
                    }
                }
                // wifi 网络
                else if (info.getType() == ConnectivityManager.TYPE_WIFI) {

                    if (observer != null) {
                        // The replay happens only if a disconnect was recorded first, so a Wi-Fi
                        // detection with no prior loss leaves the player alone.
                        if (networkState == -1) {
                            networkState = 0;
                            observer.replay(true);
                        }
                    }

                    Logger.e(TAG, " wifi observer state:" + (observer != null ? observer.getState() : null));

                } else {
                    Logger.e(TAG, " wifi or net work unused");
                }

                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    lastNetworkType = 2;   //2为替代值
                } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    lastNetworkType = 1;
                }
            }

        }
    };

    /**
     * 注册状态监听
     */
    public void register(Context context, PlayerControl observer) {

        // Both fields are set before subscribing, so a callback that arrives right after
        // subscription already sees the new observer and context.
        this.observer = observer;
        this.context = context;
        NetworkMonitor.getInstance(context).addListener(networkCallback);

    }

    /**
     * 解注册状态监听
     */
    public void unregister(Context context) {

        // The observer and context are cleared after this.
        NetworkMonitor.getInstance(context).removeListener(networkCallback);
        this.observer = null;
        this.context = null;
    }

}
