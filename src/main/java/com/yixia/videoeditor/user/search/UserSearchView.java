/*
 * Links the presenter and the rows to the hosting screen: they return or cancel through it and get
 * its optional tap override.
 */
package com.yixia.videoeditor.user.search;

import android.content.Context;
import android.os.Parcelable;

public interface UserSearchView {
    Context getContext();

    void setUserResult(Parcelable parcelable);

    void setClickListener(UserSearchClickListener listener);

    void close();

    void cancel();

    UserSearchClickListener getClickListener();
}
