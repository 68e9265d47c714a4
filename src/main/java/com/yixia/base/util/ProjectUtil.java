/*
 * Text checks for the shooting module forwarded to StringUtils, plus conversion of a weighted
 * length into a character count.
 */
package com.yixia.base.util;

import com.yixia.base.utils.StringUtils;

/**
 * 拍摄模块的文字工具，交给 StringUtils
 */
public class ProjectUtil {

    public static boolean isEmpty(CharSequence str) {
        return StringUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(CharSequence str) {
        return StringUtils.isNotEmpty(str);
    }

    /**
     * 汉字算 2、其它算 1 的长度
     */
    public static int getTextLength(String text) {
        return StringUtils.getStringLength(text);
    }

    /**
     * 上面的长度折成“字数”（两个单位算一个字，不足一个算一个）
     */
    public static int toCharCount(int length) {
        // Halves and rounds up: 5 gives 3, 4 gives 2, 1 gives 1 and 0 gives 0.
        return (length + 1) / 2;
    }
}
