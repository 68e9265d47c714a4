/*
 * Receives the tapped user in place of the default behaviour of returning a result and closing.
 */
package com.yixia.videoeditor.user.search;

import com.yixia.bean.user.UserSearchResult;

public interface UserSearchClickListener {
    void onClickUser(UserSearchResult result);
}
