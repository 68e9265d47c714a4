/*
 * Exposes per-clip facts of the engine's current sequence by forwarding each call, with the index
 * unchanged, to the YXVideoEditInterface given at construction; nothing is cached, so each answer
 * reflects the sequence at call time.
 */
package com.yixia.videoedit.assist;

import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;

/**
 * 当前序列中各片段的信息, 由编辑引擎读出
 */
public class ClipInfo {

    private final YXVideoEditInterface editor;

    public ClipInfo(YXVideoEditInterface editor) {
        this.editor = editor;
    }

    public int getClipNumbers() {
        return editor.getClipNumbers();
    }

    public float getClipTrimIn(int index) {
        return editor.getClipTrimIn(index);
    }

    public float getClipTrimOut(int index) {
        return editor.getClipTrimOut(index);
    }

    public String getClipFilePath(int index) {
        return editor.getClipFilePath(index);
    }
}
