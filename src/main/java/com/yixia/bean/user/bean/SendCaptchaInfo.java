/*
 * Bundles a phone number, a request id, the captcha text and an int type in one serializable
 * object, each set and read through plain accessors.
 */
package com.yixia.bean.user.bean;

import java.io.Serializable;

public class SendCaptchaInfo implements Serializable {
    private String phone;
    private String reqid;
    private String captcha;
    /**
     * type is 0 until setType is called; what each value means is up to the code that reads it.
     */
    private int type;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
