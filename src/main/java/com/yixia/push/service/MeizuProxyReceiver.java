/*
 * Declares a receiver that takes all of its behavior from UmengMeizuPushReceiver unchanged.
 */
package com.yixia.push.service;

import com.umeng.message.meizu.UmengMeizuPushReceiver;

public class MeizuProxyReceiver extends UmengMeizuPushReceiver {
}
