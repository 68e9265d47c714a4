/*
 * Each non-null search item is copied field by field into a new result, keeping the input order.
 */
package com.yixia.videoeditor.user.search;

import com.yixia.bean.search.user.UserSearchItemBean;
import com.yixia.bean.user.UserSearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the items of the user search call into the rows the search list shows.
 */
public class UserSearchItemConverter {

    public static List<UserSearchResult> toResults(List<UserSearchItemBean> items) {
        List<UserSearchResult> results = new ArrayList<>();
        // A null list gives an empty list rather than null, so callers can loop over the result
        // without a check.
        if (items == null) {
            return results;
        }
        for (UserSearchItemBean item : items) {
            // Null entries are dropped, so the result can be shorter than the input: three items
            // with one null give two results.
            if (item == null) {
                continue;
            }
            UserSearchResult result = new UserSearchResult();
            result.setSuid(item.getSuid());
            result.setNick(item.getNick());
            result.setAvatar(item.getAvatar());
            result.setDesc(item.getDesc());
            result.setV(item.getV());
            results.add(result);
        }
        return results;
    }
}
