package com.yixia.base.utils;

import static org.junit.Assert.assertEquals;

import com.yixia.base.util.ProjectUtil;

import org.junit.Test;

/** How counts, times and text lengths appear on the screens. */
public class ShownNumbersTest {

    @Test
    public void countsSwitchToWanAndYiWithOneTruncatedDecimal() {
        assertEquals("0", DeviceUtils.parseCount(0L));
        assertEquals("9999", DeviceUtils.parseCount(9999L));
        assertEquals("1万", DeviceUtils.parseCount(10000L));
        assertEquals("1.2万", DeviceUtils.parseCount(12999L));
        assertEquals("9999.9万", DeviceUtils.parseCount(99999999L));
        assertEquals("1.5亿", DeviceUtils.parseCount(150000000L));
        // Like and comment counts arrive as text.
        assertEquals("2.3万", DeviceUtils.formatNum("23456"));
        assertEquals("88", DeviceUtils.formatNum("88"));
    }

    @Test
    public void postTimesAreShownRelativeToNow() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateUtil.getTimeDiff(now - 20 * 1000L));
        assertEquals("5分钟前", DateUtil.getTimeDiff(now - 5 * 60 * 1000L - 1000L));
        assertEquals("3小时前", DateUtil.getTimeDiff(now - 3 * 3600 * 1000L - 1000L));
        assertEquals("2天前", DateUtil.getTimeDiff(now - 2 * 86400 * 1000L - 1000L));
        // The backend may send seconds.
        assertEquals("3小时前", DateUtil.getTimeDiff(now / 1000L - 3 * 3600 - 1));
        // Older than a week: the date, with the year when it is not this year.
        long longAgo = now - 400 * 86400 * 1000L;
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(longAgo)),
                DateUtil.getTimeDiff(longAgo));
        assertEquals("01:05", TimeUtil.formatDuration(65));
    }

    @Test
    public void aChineseCharacterCountsTwiceAgainstThe140Limit() {
        assertEquals(6, ProjectUtil.getTextLength("你好ab"));
        assertEquals(2, StringUtils.getChineseCharCount("你好ab"));
        assertEquals(2, StringUtils.getEnglishCount("你好ab"));
        // The publish screen shows length/2 (rounded up) against "/140" and refuses over 280.
        assertEquals(141, ProjectUtil.toCharCount(281));
        assertEquals(140, ProjectUtil.toCharCount(280));
    }
}
