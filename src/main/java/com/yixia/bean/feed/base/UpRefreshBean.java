/*
 * Single shared record of the latest feed refresh: where it came from, its source and style, and
 * whether it succeeded, with error text. Writers call setRefreshBean and setRefreshStatusBea, or
 * setStatus and setErrorMsg, on the object from getInstance; readers use the getters; and reSet
 * puts every field back to its default. Because one object is shared, values persist across
 * refreshes until they are overwritten or reset.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

public class UpRefreshBean implements Serializable {
    //刷新数据来源
    public final static int FROM_AUTO = 1;
    public final static int FROM_SELF = 2;

    //刷新样式
    public final static int REFRESHS_TYLE_AUTO = 1;
    public final static int REFRESHS_TYLE_SELF_UP = 4;
    public final static int REFRESHS_TYLE_SELF_DOWN = 3;
    public final static int REFRESHS_TYLE_SELF_SMALL_BOTTOM = 4;
    public final static int REFRESHS_TYLE_SELF_PAGE_BOTTOM = 5;
    public final static int REFRESHS_TYLE_SELF_BOTTOM = 6;

    //刷新成功
    public final static int STATUS_OK = 0;

    //刷新失败
    public final static int STATUS_ERROR = 1;

    /**
     * Created lazily on the first getInstance call.
     */
    private static UpRefreshBean mUpRefreshBean = null;

    /**
     * 数据来源  默认FROM_AUTO
     */
    private int from = FROM_AUTO;

    /**
     * 刷新来源 默认REFRESHS_TYLE_AUTO
     */
    private int source = REFRESHS_TYLE_AUTO;

    /**
     * 刷新样式  默认REFRESHS_TYLE_AUTO
     */
    private int refreshStyle = REFRESHS_TYLE_AUTO;

    /**
     * 刷新状态
     */
    private int status = STATUS_OK;

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Changes only the message; status keeps its current value.
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * 刷新错误 提示
     */
    private String errorMsg = "";

    /**
     * Private, so instances come only through getInstance.
     */
    private UpRefreshBean() {
    }

    public static UpRefreshBean getInstance() {
        if (mUpRefreshBean == null) {
            mUpRefreshBean = new UpRefreshBean();
        }
        return mUpRefreshBean;
    }

    //设置参数
    public void setRefreshBean(int from, int source, int refreshStyle) {
        this.from = from;
        this.source = source;
        this.refreshStyle = refreshStyle;
    }

    //设置参数
    public void setRefreshStatusBea(int status, String errorMsg) {
        // Sets status and message in one call, e.g. STATUS_ERROR with its text, so no message from
        // an earlier refresh is left behind.
        this.status = status;
        this.errorMsg = errorMsg;
    }

    public int getFrom() {
        return from;
    }

    public int getSource() {
        return source;
    }

    public int getRefreshStyle() {
        return refreshStyle;
    }

    public int getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Restores from, source and refreshStyle to 1, and status to STATUS_OK with an empty message.
     */
    public void reSet() {
        from = FROM_AUTO;
        source = REFRESHS_TYLE_AUTO;
        refreshStyle = REFRESHS_TYLE_AUTO;

        status = STATUS_OK;
        errorMsg = "";
    }
}
