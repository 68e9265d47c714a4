package com.yixia.bean.feed.home;

import java.io.Serializable;

/**
 * 点赞、收藏接口的返回
 */
public class MediaLikeBean implements Serializable {
}
