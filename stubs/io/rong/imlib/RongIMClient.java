// Stand-in for RongCloud IM's client types: result callback, error codes and connection status.
// There is no IM server here; the chat stand-in (io.rong.imkit.RongIM) keeps everything on the
// device, so it is always connected.
package io.rong.imlib;

public class RongIMClient {
    public enum ErrorCode {
        PARAMETER_ERROR
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED
        }
    }
}
