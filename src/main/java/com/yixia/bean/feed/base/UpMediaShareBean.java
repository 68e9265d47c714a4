/*
 * A single shared instance holds the sharing statistics fields; callers set them directly and
 * clear them with reSet before reuse. Because the state is global, a value left over from an
 * earlier share stays until reSet runs.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * 一次分享的统计参数；各处共用 getInstance 的这一份
 */
public class UpMediaShareBean implements Serializable {
    public int source;
    public int module;
    public String smid;
    public int mtype;
    public int way;
    public String impressionId;
    public int status;

    private static final UpMediaShareBean instance = new UpMediaShareBean();

    public static UpMediaShareBean getInstance() {
        return instance;
    }

    /**
     * 清空上一次的参数
     */
    public void reSet() {
        source = 0;
        module = 0;
        smid = null;
        mtype = 0;
        way = 0;
        impressionId = null;
        status = 0;
    }
}
