package com.yixia.videoedit.subtitle;

/**
 * Text-drawing object the native engine obtains through YXVideoEditInterface.getFontTextInstance().
 * The engine that drives it is the device's native library, absent here, so it has no members yet.
 */
public class YXFontText {
}
