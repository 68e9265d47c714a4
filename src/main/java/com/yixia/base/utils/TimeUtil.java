/*
 * Formats a second count as a clock-style duration string.
 */
package com.yixia.base.utils;

import java.util.Locale;

public class TimeUtil {

    /**
     * 秒数显示为“分:秒”，满一小时为“时:分:秒”，例：65 → "01:05"，3725 → "1:02:05"
     */
    public static String formatDuration(long seconds) {
        // Negative input prints as "00:00".
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            // Hours are neither padded nor wrapped, so 360000 seconds gives "100:00:00". Locale.US
            // keeps the digits ASCII.
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
