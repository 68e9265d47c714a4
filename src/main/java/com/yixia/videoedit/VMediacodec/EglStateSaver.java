// Stand-in for the object the native video engine (absent here) obtains through
// YXVideoEditInterface.getEglStateSaver(): it has no members.
package com.yixia.videoedit.VMediacodec;

public class EglStateSaver {
}
