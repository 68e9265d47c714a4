/*
 * Gathers a phone number, a password and a captcha in one serializable object. Each field is null
 * until its setter runs, and this class does not check that any of them is present.
 */
package com.yixia.bean.user.bean;

import java.io.Serializable;

/**
 * 手机号登录、注册填的内容
 */
public class PhoneInfoInput implements Serializable {
    private String phone;
    private String passWord;
    private String captcha;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
