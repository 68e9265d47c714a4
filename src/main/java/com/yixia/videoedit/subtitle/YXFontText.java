// Stand-in for the text-drawing object the native video engine obtains through
// YXVideoEditInterface.getFontTextInstance(). The engine that drives it is the device's native
// library, absent here, so it has no members.
package com.yixia.videoedit.subtitle;

public class YXFontText {
}
