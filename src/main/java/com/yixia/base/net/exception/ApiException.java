package com.yixia.base.net.exception;

/**
 * A reply whose status is not 200 (status and msg as the server sent them), or a failure the
 * client reports in the same form.
 */
public class ApiException extends Exception {

    private int status;
    private String msg;

    public ApiException(String msg) {
        this(0, msg);
    }

    public ApiException(int status, String msg) {
        super(msg);
        this.status = status;
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }
}
