/*
 * Pairs each beauty level, numbered 0 to 5, with a float parameter that rises from 0 to 0.8.
 */
package com.yixia.mprecord.bean;

/**
 * 美颜值映射
 *
 */

public enum MpRecordMeiyan {
    NONE(0, 0), FIRST(1, 0.1f), SECOND(2, 0.3f), THIRD(3, 0.5f), FOURTH(4, 0.6f), FIFTH(5, 0.8f);

    public int meiyanNum;
    public float meiyanParams;

    MpRecordMeiyan(int num, float params) {
        this.meiyanNum = num;
        this.meiyanParams = params;
    }
}
