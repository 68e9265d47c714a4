/*
 * Keeps one shared list of friend users loaded so far, plus the page number its caller stored
 * last, so a later dialog can reuse earlier pages instead of fetching them again.
 */
package com.yixia.videoeditor.home.ui.share;

import com.yixia.bean.follow.CommonUserBean;

import java.util.ArrayList;
import java.util.List;

public class FriendsCache {

    private List<CommonUserBean> cachedUsers;
    private int page;

    private static FriendsCache instance;

    public FriendsCache() {
        cachedUsers = new ArrayList<>();
        page = 1;
    }

    public static FriendsCache getInstance() {
        if (instance == null) {
            synchronized (FriendsCache.class) {
                if (instance == null) {
                    instance = new FriendsCache();
                }
            }
        }
        return instance;
    }

    public void saveUsers(int page,List<CommonUserBean> list) {
        this.page = page;
        // Appends rather than replaces, so saved pages pile up in the order they were saved.
        cachedUsers.addAll(list);
    }

    public List<CommonUserBean> getCachedUsers() {
        return cachedUsers;
    }

    public int getPage() {
        return page;
    }


}
