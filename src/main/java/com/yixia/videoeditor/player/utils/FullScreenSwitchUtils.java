/*
 * Lazily created, process-wide holder of a busy flag. isBusy reports the flag, and any message
 * delivered to the Handler resets it to false. The Handler binds to the looper of the thread that
 * builds the instance.
 */
package com.yixia.videoeditor.player.utils;

import android.os.Handler;
import android.os.Message;

/**
 * 全屏切换控制类
 */
public class FullScreenSwitchUtils {

    private String tag = "FullScreenSwitchUtils";

    private static FullScreenSwitchUtils instance;

    private boolean busy = false;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            busy = false;
        }
    };

    public static FullScreenSwitchUtils getInstance() {

        if (instance == null) {

            instance = new FullScreenSwitchUtils();
        }

        return instance;

    }

    public boolean isBusy() {

        return busy;

    }

}
