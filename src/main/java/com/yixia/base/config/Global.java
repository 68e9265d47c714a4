/*
 * Keeps the search-ad flag in memory and mirrors it into ConfigHelper under IS_SEARCH_AD_SHOW.
 * Each read refreshes the field from storage, using the field itself as the fallback.
 */
package com.yixia.base.config;

import android.util.Log;

import com.yixia.base.prefs.ConfigHelper;
import com.yixia.bean.DontObs;

public class Global implements DontObs{

    private boolean isSearchAdShow;//是否展示search广告

    public boolean isSearchAdShow() {
        isSearchAdShow = ConfigHelper.getBoolean("IS_SEARCH_AD_SHOW",isSearchAdShow);
        return isSearchAdShow;
    }

    public void setSearchAdShow(boolean is) {
        isSearchAdShow = is;
        ConfigHelper.saveBoolean("IS_SEARCH_AD_SHOW", isSearchAdShow);
    }

    public void initData(){
        Log.d("dev_global","----->"+ isSearchAdShow);
        // Writes the current field back, so storage holds the in-memory value after initData.
        setSearchAdShow(isSearchAdShow);
    }

}
