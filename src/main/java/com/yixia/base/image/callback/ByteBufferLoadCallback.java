/*
 * ByteBuffer flavour of LoadCallback with empty onStart, onEnd and onError, so subclasses only
 * write onComplete.
 */
package com.yixia.base.image.callback;

import java.nio.ByteBuffer;

public abstract class ByteBufferLoadCallback implements LoadCallback<ByteBuffer> {

    @Override public void onStart() {

    }

    @Override public void onEnd() {

    }

    @Override public void onError(Throwable throwable) {

    }
}
