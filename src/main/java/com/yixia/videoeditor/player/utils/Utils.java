/*
 * Static player helpers: a query suffix built from request headers, play URL choice, elapsed-time
 * formatting, video view sizing for several display types, device info, and connectivity,
 * auto-rotate and fullscreen checks. Sizing reads screen dimensions through DeviceUtils.
 */
package com.yixia.videoeditor.player.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.yixia.base.manager.AppInfo;
import com.yixia.base.net.request.MpRequestBuilder;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.DontObs;
import com.yixia.bean.feed.base.PlayUrlsBean;

import java.util.Map;
import java.util.Set;

public class Utils implements DontObs {

	/**
	 * getCommonPlayUrl returns this value as-is whenever it is non-empty; while it is empty, the
	 * suffix is rebuilt on every call.
	 */
	static String commonUrl = "";
	static float video_16_9=16f/9f;
	static float video_4_3=4f/3f;
	static float video_1_1=1f/1f;
	static float video_9_16=9f/16f;
	/**
	 * 获取通用播放地址公共参数
	 * @return 通用地址后缀
	 */
	public static String getCommonPlayUrl() {

		if (!"".equals(commonUrl)) {
			return commonUrl;
		}

		// A fresh builder is filled with its headers. Each pair becomes &key=value in keySet
		// order, so the result starts with & and can be appended to an existing query.
		MpRequestBuilder builder = new MpRequestBuilder();
		builder.addHeaders();
		Map<String, String> headers = builder.getHeaders();
		StringBuffer sb = new StringBuffer();
		Set<String> keys = headers.keySet();
		for (String key : keys) {
			String value = headers.get(key);

			sb.append("&");
			sb.append(key);
			sb.append("=");
			sb.append(value);
		}

		return sb.toString();

	}

	/**
	 * 按l、m、n的顺序取第一个非空的播放地址
	 */
	public static String getPlayUrl(PlayUrlsBean bean) {
		return StringUtils.isNotEmpty(bean.getL()) ? bean.getL()
				: StringUtils.isNotEmpty(bean.getM()) ? bean.getM() : bean.getN();
	}

	/**
	 * 根据划过的时间长度计算当前绝对时间
	 * @param msec 毫秒
	 * @return 06:18的格式
	 */
	public static String getTimeLengthString(long msec) {

		// Milliseconds are truncated to whole seconds. For example, 378000 ms gives 6 min 18 s, or
		// "06:18"; anything under 1000 ms, including negative values, yields "00:00".
		long sec = msec / 1000;

		StringBuffer sb = new StringBuffer();

		if (sec > 0) {
			long min = (long) (sec / 60);
			long lastSec = sec % 60;
			// Hours appear only above 60 minutes: 3600000 ms prints "60:00", while 3661000 ms
			// prints "01:01:01".
			if (min > 60) {

				long hour = (long) (min / 60);
				if (hour < 10) {
					sb.append("0" + hour);
				} else {
					sb.append(hour);
				}
				sb.append(":");

				long lastMin = (long) (min % 60);
				if (lastMin < 10) {
					sb.append("0" + lastMin);
				} else {
					sb.append(lastMin);
				}

			} else {
				if (min < 10) {
					sb.append("0" + min);
				} else {
					sb.append(min);
				}
			}

			sb.append(":");

			if (lastSec < 10) {
				sb.append("0" + lastSec);
			} else {
				sb.append(lastSec);
			}

			return sb.toString();

		}

		return "00:00";

	}

	/**
	 * 计算视频的显示大小
	 * @param context
	 * @param type 显示类型
	 * @param width 
	 * @param height
	 * @return 长为2的数组 [width,height]
	 */
	public static int[] measureSize(Context context,int type,int width,int height){
		
		int realScreenWidth = DeviceUtils.getDisplayRealWidth(context);
		
		int realScreenHeight = DeviceUtils.getDisplayRealHeight(context);
		
		float screenRatio = (float) realScreenWidth / realScreenHeight;
		int[] size  = new int[2];
		
		// A zero dimension returns {0, 0}, which also keeps the divisions below from dividing by
		// zero.
		if(width == 0 || height == 0)
			return size;
		
		switch (type) {
		case 1:
		case 2:
			// Sizes to the shorter screen side. On a 1080x1920 screen, a 1920x1080 video gives
			// 1080x607 (integer division), any portrait video a fixed 1080x1350, and a square
			// video 1080x1080.
			int short_real_width=realScreenWidth;
			if(realScreenWidth > realScreenHeight){
				short_real_width=realScreenHeight;
			}
			//横屏视频
			if(width > height){
				size[0] = short_real_width;
			    size[1] =  (short_real_width * height) / width;
			}
			//竖屏视频
			else if(width < height){
				size[0] = short_real_width;
				size[1] = short_real_width * 5 / 4;
			}else{
				size[0] = short_real_width;
				size[1] = short_real_width;
			}
			break;
		case 3:
			size[0] = (realScreenWidth / 3) * 2;
			size[1] = (realScreenWidth / 3) * 2;
			break;
		case 4:
			// Uses getScreenWidth rather than the real display width. A portrait video gets a box
			// 0.8 times the width wide and the full width tall.
			float ra=(float)height/width;
			if(width >= height ){
			     size[0] = DeviceUtils.getScreenWidth(context);
			     size[1] = (int) (ra*DeviceUtils.getScreenWidth(context));
				
			}else{
				size[0] = (int)(0.8f*DeviceUtils.getScreenWidth(context));
				size[1] = DeviceUtils.getScreenWidth(context);
			}
		break;
		case 5:
			float videoRatio=(float)width/height;
			//横屏
			if(width > height){
			     size[0] = realScreenWidth;
			     size[1] = (realScreenWidth * height)/width;
			     
			}
			//竖屏
			else if(width < height){
				// Screens narrower than 9:16 (0.5625) fill the height minus 45 dp and derive the
				// width from the video ratio.
				if(screenRatio < video_9_16)
				{
					size[1] = realScreenHeight-DeviceUtils.dipToPX(context, 45);
					size[0] = (int) (size[1]*videoRatio);
		        }
				else if(Math.round(videoRatio*10)/10f > Math.round(video_9_16*10)/10f){
					size[0] = realScreenWidth;
				    size[1] = (realScreenWidth * height)/width;
				}
				else{
					size[1] = realScreenHeight;
					size[0] = (int) (size[1]*videoRatio);
				}
			}
			//正方形
			else{
				size[0] = realScreenWidth;
				size[1] = realScreenWidth;
			}
			break;
		default:
			// Fits inside the screen: a video wider than the screen ratio takes the full width,
			// otherwise the full height. A 720x1280 video on a 1080x1920 screen has an equal ratio
			// and becomes 1080x1920.
			if ((float) width / height > screenRatio) {
				size[0] = realScreenWidth;
				size[1] = (realScreenWidth * height) / width;
			} else {
				size[0] = (width * realScreenHeight) / height;
				size[1] = realScreenHeight;
			}
			break;
		}
	    return size;
	}
	
	/**
	 * 获取应用信息
	 * 1. os version
	 * 2. package name
	 * 3. device model
	 * 4. device manufacturer
	 * 5. app version
	 * 6. cpu mhz
	 * 7. cpu cores
	 * 8. gpu model name
	 * 9. mem capacity
	 * @param context
	 * @return index is from 0 to 8
	 */
	public static String[] getAppInfo(Context context) {
		String[] infos = new String[9];
		infos[0] = DeviceUtils.getReleaseVersion();
		AppInfo.getInstance();
		infos[1] = AppInfo.getPackageInfo(context).packageName;
		infos[2] = DeviceUtils.getDeviceModel();
		infos[3] = DeviceUtils.getManufacturer();
		infos[4] = "app version";
		infos[5] = DeviceUtils.getMaxCpuFreq();
		infos[6] = DeviceUtils.getNumberOfCPUCores() + "";
		infos[7] = "";
		infos[8] = DeviceUtils.getTotalMemory() + "";
		Logger.e("Utils osVersion:"+infos[0]+" pkgName:"+infos[1]+" model:"+infos[2]+" manufacture:"+infos[3]+" appVersion:"+infos[4]+" cpuMHz:"+infos[5]+" cpuProcessor:"+infos[6]+" gpuModel:"+infos[7]+" memCapacity:"+infos[8]);
		return infos;
	}

	/**
	 * Calls serialize on Utils.class. A null context or ConnectivityManager gives false; otherwise
	 * the result is true as soon as any network reports connected, and an exception keeps whatever
	 * was found so far.
	 */
	public synchronized static boolean isNetworkAvailable(Context context) {
        boolean isConnected = false;
        if (context != null) {
        	ConnectivityManager connectivity = (ConnectivityManager) context
    				.getSystemService(Context.CONNECTIVITY_SERVICE);

    		if (connectivity == null) {
    			return false;
    		} else {
    			try {
    				NetworkInfo[] ftNetworkInfo = connectivity.getAllNetworkInfo();
    				if(ftNetworkInfo == null)
    				{
    					return false;
    				}
    				int length = ftNetworkInfo.length;
    				for (int i = 0; i < length; i++) {
    					if (ftNetworkInfo[i].isConnected()) {  						
    						isConnected = true;
    						break;
    					}
    				}
    			} catch (Exception e) {

    			}
    		}
        }
        return isConnected;
    }
	
	public static boolean isOpenSensorGravity(Context context) {
		int progress = 0;
		try {
			// When the auto-rotate setting is missing, progress stays 0, so only a stored 1 counts
			// as on.
			progress = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
		}
		return (progress == 1 ? true : false);
	}
	/**
	 * 检查适合全屏，比例小于9:16(排除1:1)
	 */
	public static boolean isEnableFullScreen(Context context,int width,int height)
	{
		int realScreenWidth = DeviceUtils.getDisplayRealWidth(context);
		int realScreenHeight = DeviceUtils.getDisplayRealHeight(context);
		// Requires a portrait screen and a width/height ratio of at most 0.5625: 720x1280 passes
		// and 1080x1080 fails. A height of 0 makes the float ratio infinite or NaN, so the check
		// fails.
		return (realScreenWidth < realScreenHeight && (((float) width / height) <= video_9_16));
	}
	
	
	
}
