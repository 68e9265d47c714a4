package com.yixia.videoeditor.user.burse.bean;

/**
 * Outcome of binding a WeChat account for payouts, sent back to the page as JSON.
 */
public class BindWxRes {
    private int status;
    private String msg;
    private String result;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
