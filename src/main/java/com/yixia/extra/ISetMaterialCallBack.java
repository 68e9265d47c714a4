package com.yixia.extra;

/** Result of applying a face-effect material. */
public interface ISetMaterialCallBack {
    void callBack(int result);
}
