// Stand-in for the object the native video engine obtains through
// YXVideoEditInterface.getEglStateSaver(). The engine that drives it is the device's native
// library, absent here, so it has no members.
package com.yixia.videoedit.VMediacodec;

public class EglStateSaver {
}
