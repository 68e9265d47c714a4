/*
 * Wraps one public boolean, verification, which is false until assigned.
 */
package com.yixia.bean.home;

import java.io.Serializable;

public class CheackRedMoneyBean implements Serializable {
    public boolean verification;
}
