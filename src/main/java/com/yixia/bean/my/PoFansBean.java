/*
 * Wraps a read-only list of CommonUserBean rows, which is null when absent.
 */
package com.yixia.bean.my;

import com.yixia.bean.follow.CommonUserBean;
import java.io.Serializable;
import java.util.List;

/**
 * 粉丝、关注列表
 */
public class PoFansBean implements Serializable {
    private List<CommonUserBean> list;

    public List<CommonUserBean> getList() {
        return list;
    }
}
