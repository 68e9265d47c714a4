package com.yixia.web.bean;

/**
 * Answer to a page's clientApi call, sent back as JSON through clientApiCallBack.
 */
public class WebH5Res {
    private int status;
    private String apiId;
    private String data;
    private int serverStatus;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setApiId(String apiId) {
        this.apiId = apiId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setServerStatus(int serverStatus) {
        this.serverStatus = serverStatus;
    }
}
