/*
 * Static grid settings shared through the class; initItemWidth sets itemWidth to screen width
 * divided by columnCount (1080 / 3 = 360), and until it succeeds both getters return 0.
 */
package com.yixia.feed.detail;

import android.content.Context;

import com.yixia.base.utils.DeviceUtils;

public class GridConfig {
    public static int columnCount = 3;
    public static int spanCount = 2;
    public static int itemWidth=0;
    public static void initItemWidth(Context context){
        try{
            itemWidth = DeviceUtils.getScreenWidth(context)/columnCount;
        }catch (Exception e){

        }
    }
    public static int getItemWidth(){
        return itemWidth;
    }
    public static int getCachedWidth() {
        return itemWidth;
    }
}
