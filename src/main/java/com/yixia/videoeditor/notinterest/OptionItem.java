package com.yixia.videoeditor.notinterest;

/**
 * 选项项对象
 *
 */

public class OptionItem {
    // 是否选择
    public boolean selected;
    // ID
    public String id;
    // 文本
    public String text;
}
