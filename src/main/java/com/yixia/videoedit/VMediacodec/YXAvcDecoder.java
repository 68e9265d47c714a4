// Stand-in for the AVC decoder the native video engine (absent here) obtains through
// YXVideoEditInterface.getAvcDecInstance(): it decodes nothing.
package com.yixia.videoedit.VMediacodec;

public class YXAvcDecoder {
}
