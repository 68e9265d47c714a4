/*
 * Packs a mode bit and a value into one int. getMode keeps bit 30, getOffset clears it, and add
 * sums a base and a value; for example, add(1 << 30, 500) means absolute position 500.
 */
package com.yixia.base.watermark;

import android.support.annotation.IntRange;

/**
 * 第 30 位表示模式 (0: 对齐, 1 << 30: 绝对位置), 其余位为对齐标志或偏移
 */
public class GravityUtils {

    public static int getMode(int modeOffset) {
        return (1 << 30) & modeOffset;
    }

    public static int getOffset(int modeOffset) {
        return (~(1 << 30)) & modeOffset;
    }

    public static int add(int modeOffset, @IntRange(from=0, to=(1<<30) - 1) int offset) {
        return modeOffset + offset;
    }
}
