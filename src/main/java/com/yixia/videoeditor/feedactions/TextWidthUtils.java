package com.yixia.videoeditor.feedactions;

import com.yixia.base.utils.StringUtils;

/**
 * How wide a text shows, counted in Chinese characters: each Chinese character is 1, any other
 * character half of one.
 */
public class TextWidthUtils {

    public static float getWidth(String text) {
        return StringUtils.getChineseCharCount(text) + StringUtils.getEnglishCount(text) / 2f;
    }
}
