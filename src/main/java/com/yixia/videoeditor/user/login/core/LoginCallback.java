/*
 * Receives progress and outcome events from the phone and Weibo login and bind flows. In the shown
 * callers, onFailure gets 0 for failed requests and -1 for a cancelled or failed Weibo
 * authorization.
 */
package com.yixia.videoeditor.user.login.core;

import com.yixia.bean.user.POUser;

public interface LoginCallback {
    void onFailure(int statusCode);

    void onFailureMessage(String message);

    void showToast(int resId);

    void onBindSuccess(int type, POUser user);

    void onLoginSuccess(POUser user);

    void onLoginStart();

    void onLoginEnd();

}
