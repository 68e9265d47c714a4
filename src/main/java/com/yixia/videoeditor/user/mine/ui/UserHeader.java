/*
 * Common shape of profile headers: a host fragment, a bound user, and a release hook that does
 * nothing by default.
 */
package com.yixia.videoeditor.user.mine.ui;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.user.POUser;

public abstract class UserHeader {

    /**
     * 设置宿主
     * 
     * @param host
     *            宿主fragment
     */
    public abstract void setHost(BaseFragment host);

    public abstract void bindUser(POUser user);

    public void release(){

    }

}
