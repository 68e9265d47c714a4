// Stand-in for the text-drawing object the native video engine (absent here) obtains through
// YXVideoEditInterface.getFontTextInstance(): it has no members.
package com.yixia.videoedit.subtitle;

public class YXFontText {
}
