// Stand-in for RongCloud IM's client types: callbacks, error codes and connection status.
package io.rong.imlib;

public class RongIMClient {
    public enum ErrorCode {
        PARAMETER_ERROR, RC_CONN_USER_OR_PASSWD_ERROR
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    /** Answers a connect with the connected user's id. */
    public abstract static class ConnectCallback extends ResultCallback<String> {
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED
        }
    }
}
