/*
 * Installs the fragment stack manager when the component registry calls subscribe, configuring it
 * through a builder with mode 2, debug output tied to the logger's debug flag, and an exception
 * handler that only logs failed fragment transactions.
 */
package com.yixia.videoeditor.home;

import android.util.Log;

import com.yixia.base.utils.Logger;
import com.yixia.component.CallbackRegistry;
import com.yixia.component.ContextProvider;
import com.yixia.fragmentmanager.FragmentStackManager;
import com.yixia.fragmentmanager.helper.ExceptionHandler;

public class HomeFragmentInitializer implements CallbackRegistry {

    @Override
    public void subscribe(ContextProvider handler) {
        //初始化fragmentmanger
        FragmentStackManager.builder().setMode(2)
                .setDebug(Logger.getIsDebug())
                .setExceptionHandler(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                        Log.e("HomeFragmentInitializer", "fragment transaction error", e);
                    }
                })
                .install();
    }

    /**
     * Empty, so nothing set up in subscribe is undone here.
     */
    @Override
    public void unsubscribe(ContextProvider handler) {

    }
}
