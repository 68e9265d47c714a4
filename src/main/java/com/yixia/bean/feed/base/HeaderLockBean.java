package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * 首页头部的附加数据
 */
public class HeaderLockBean implements Serializable {
}
