package com.yixia.web.bean;

/**
 * What the page sends with checkLogin.
 */
public class WebLoginBean {
    private String loginstatus;

    public void setLoginstatus(String loginstatus) {
        this.loginstatus = loginstatus;
    }
}
