package com.yixia.bean.feed.home;

import java.io.Serializable;

/**
 * 首页关掉引导的事件
 */
public class HomeEvent implements Serializable {
}
