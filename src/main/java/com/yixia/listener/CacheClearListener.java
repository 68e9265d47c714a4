/*
 * When subscribed, it asks the SplashAdManager singleton for a splash ad, but only in the app's
 * main process; unsubscribe does nothing.
 */
package com.yixia.listener;

import com.yixia.component.CallbackRegistry;
import com.yixia.component.ContextProvider;
import com.yixia.base.manager.AppInfo;
import com.yixia.utils.splash.SplashAdManager;

public class CacheClearListener implements CallbackRegistry {

    @Override
    public void subscribe(ContextProvider base) {
        if (AppInfo.isMainProcess(base.getContext())) {
            SplashAdManager.getInstance().requestSplashAd();
        }
    }

    @Override
    public void unsubscribe(ContextProvider base) {

    }
}
