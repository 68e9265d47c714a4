/*
 * Provides null-tolerant string helpers plus a display length in which each ideograph from U+4E00
 * to U+9FA5 counts double. getChineseCharCount, getEnglishCount and getStringLength all build on
 * isChinese.
 */
package com.yixia.base.utils;

import com.yixia.base.manager.AppInfo;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static String trim(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * 应用字符串资源
     */
    public static String getString(int resId) {
        // Resolves through the Application that AppInfo holds, so no Context argument is needed.
        return AppInfo.getInstance().getApplication().getString(resId);
    }

    /**
     * 汉字数
     */
    public static int getChineseCharCount(String str) {
        if (str == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (isChinese(str.charAt(i))) {
                count++;
            }
        }
        return count;
    }

    /**
     * 非汉字字符数
     */
    public static int getEnglishCount(String str) {
        if (str == null) {
            return 0;
        }
        // Counts chars, not code points, so a surrogate pair such as an emoji counts as two.
        return str.length() - getChineseCharCount(str);
    }

    /**
     * 显示长度：一个汉字算2，其它字符算1
     */
    public static int getStringLength(String str) {
        if (str == null) {
            return 0;
        }
        // For "你好ab", the 2 ideographs give 4 and the 2 other chars add 2, so the result is 6.
        return getChineseCharCount(str) * 2 + getEnglishCount(str);
    }

    /**
     * 文字长度分档（上报用）
     */
    public static String getLenText(int length) {
        // Each bucket includes its upper bound: 10 gives "1-10", 11 gives "11-50", 100 gives
        // "51-100" and 101 gives "100+".
        if (length <= 0) {
            return "0";
        } else if (length <= 10) {
            return "1-10";
        } else if (length <= 50) {
            return "11-50";
        } else if (length <= 100) {
            return "51-100";
        }
        return "100+";
    }

    private static boolean isChinese(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }
}
