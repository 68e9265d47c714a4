package com.yixia.web.bean;

import java.util.Map;

/**
 * A page's clientApi call: the api to call (url, params), how (reqType) and the id its answer
 * goes back under.
 */
public class WebH5Query {
    private String apiId;
    private int reqType;
    private String url;
    private Map<String, Object> params;

    public String getApiId() {
        return apiId;
    }

    public int getReqType() {
        return reqType;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
