package com.yixia.video.videoeditor.uilibs.ptr;

/**
 * PtrLoadCallBack whose three steps do nothing, so a caller overrides only the ones it needs.
 */
public class SimplePtrLoadCallBack implements MpPtrFrameLayout.PtrLoadCallBack {

    @Override
    public void loadBefore() {
    }

    @Override
    public void load() {
    }

    @Override
    public void loadAfter() {
    }
}
