package com.yixia.videoeditor.user.setting.ui.util;

public class StringHelper {

    /**
     * Returns its argument unchanged, null included.
     */
    public static String identity(String text) {
        return text;
    }

}
