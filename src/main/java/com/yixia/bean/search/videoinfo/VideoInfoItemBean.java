package com.yixia.bean.search.videoinfo;

import com.yixia.bean.feed.base.FeedBean;

/**
 * 搜索结果里的视频，字段同动态
 */
public class VideoInfoItemBean extends FeedBean {
}
