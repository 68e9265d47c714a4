package com.yixia.videoedit.VMediacodec;

/**
 * AVC decoder the native engine obtains through YXVideoEditInterface.getAvcDecInstance(). The engine
 * that drives it is the device's native library, absent here, so no decoding is available yet.
 */
public class YXAvcDecoder {
}
