/*
 * String switches from the config response; POGlobal parses isIm and isPkOpen with
 * Boolean.parseBoolean.
 */
package com.yixia.base.config;

import com.yixia.bean.DontObs;

public class POShowSwitch implements DontObs{
	public String collectApp;
	public String appInview;
	public String isIm;
	public String isPkOpen;//pk局开关
	public String showMoney;

}
