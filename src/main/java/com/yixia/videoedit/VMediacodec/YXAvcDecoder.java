// Stand-in for the AVC decoder the native video engine obtains through
// YXVideoEditInterface.getAvcDecInstance(). The engine that drives it is the device's native
// library, absent here, so it decodes nothing.
package com.yixia.videoedit.VMediacodec;

public class YXAvcDecoder {
}
