/*
 * Serializable holder of a single phone number, null until setPhone is called.
 */
package com.yixia.bean.user.bean;

import java.io.Serializable;

public class SendCaptchaNewInfo implements Serializable {
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
