/*
 * Holds a phone number and a captcha as two serializable strings, both null until their setters
 * are called.
 */
package com.yixia.bean.user.bean;

import java.io.Serializable;

public class BindPhoneInputInfo implements Serializable {
    private String phone;
    private String captcha;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
