/*
 * Holds one shared, changeable string that starts empty; any code can read or replace it.
 */
package com.yixia.utils;

public class GlobalText {

    public static String sharedText = "";

}
