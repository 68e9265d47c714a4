package com.yixia.videoedit.VMediacodec;

/**
 * Object the native engine obtains through YXVideoEditInterface.getEglStateSaver(). The engine that
 * drives it is the device's native library, absent here, so it has no members yet.
 */
public class EglStateSaver {
}
