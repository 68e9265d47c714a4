/*
 * Declares the topic router entry; only startTopicFragment carries a RouterPath, while
 * startTopicFragmentActiviy takes a URL and returns nothing.
 */
package com.yixia.router;

import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;

public interface TopicFragmentRouter {

    /**
     * 启动话题Fragment
     */
    @RouterPath(path="TopicFragment")
    RouterCall startTopicFragment();

    /**
     * 启动话题Activity
     */
    void startTopicFragmentActiviy(String url);

}
