/*
 * Public fields for one activity: an active flag, an amount kept as a string, and a long
 * user_count.
 */
package com.yixia.bean.redmoney;

import java.io.Serializable;

/**
 * 红包活动
 */
public class RedMoneyActivityBean implements Serializable {
    public boolean active;
    public String amount;
    public long user_count;
}
