package com.yixia.extra;

/** Time one frame's pixel read took, in milliseconds. */
public interface IYXReadPixelTimeCallBack {
    void readPixelCallback(float costTime);
}
