/*
 * Process-wide WeChat and QQ SDK handles; WxCallBackActivity creates wxApi when it is missing.
 */
package com.yixia.share;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

/**
 * @file ShareSdkHolder.java
 * @brief 存放各SDK的Api实例对象
 */
public class ShareSdkHolder {
	public static IWXAPI wxApi;
	public static Tencent qqApi;
}
