/*
 * Plain getter/setter holder for clock-in figures: the time window, user counts and amounts.
 */
package com.yixia.video.videoeditor.bean.daka;

import java.io.Serializable;

/**
 *
 * 包含打卡信息的bean类
 */

public class DaKaInfoBean implements Serializable {

    /**
     * UserStatus has no fields, so this member carries no data of its own.
     */
    private UserStatus user_status;
    private boolean status_active;
    /**
     * Start and end times are kept as strings and are not parsed here.
     */
    private String clock_start_time;
    private String clock_end_time;
    private int signed_user_count;
    /**
     * Total and today's amounts are integers, while the average is a double and can hold
     * fractions.
     */
    private int total_amount;
    private int today_total_amount;
    private double average_amount;
    private int clocked_user_count;

    /**
     * The accessors named "activity" read and write status_active.
     */
    public boolean isActivity() {
        return status_active;
    }

    public void setActivity(boolean activity) {
        status_active = activity;
    }

    public String getClock_start_time() {
        return clock_start_time;
    }

    public void setClock_start_time(String clock_start_time) {
        this.clock_start_time = clock_start_time;
    }

    public String getClock_end_time() {
        return clock_end_time;
    }

    public void setClock_end_time(String clock_end_time) {
        this.clock_end_time = clock_end_time;
    }

    public int getSigned_user_count() {
        return signed_user_count;
    }

    public void setSigned_user_count(int signed_user_count) {
        this.signed_user_count = signed_user_count;
    }

    public int getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(int total_amount) {
        this.total_amount = total_amount;
    }

    public int getToday_total_amount() {
        return today_total_amount;
    }

    public void setToday_total_amount(int today_total_amount) {
        this.today_total_amount = today_total_amount;
    }

    public double getAverage_amount() {
        return average_amount;
    }

    public void setAverage_amount(double average_amount) {
        this.average_amount = average_amount;
    }

    public int getClocked_user_count() {
        return clocked_user_count;
    }

    public void setClocked_user_count(int clocked_user_count) {
        this.clocked_user_count = clocked_user_count;
    }

    public UserStatus getUser_status() {
        return user_status;
    }

    public void setUser_status(UserStatus user_status) {
        this.user_status = user_status;
    }

    /**
     * Empty nested type, reachable only through the user_status accessors.
     */
    public static class UserStatus {
    }
}
