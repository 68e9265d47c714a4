/*
 * Binder plumbing for a one-method callback, onEvent(event, what, extra), through which a recorder
 * reports events across processes. A sender wraps an IBinder with ICallbackStub.asInterface and
 * calls onEvent on the result; the proxy writes the descriptor token and the three arguments into
 * a Parcel and sends transaction code 1. On the receiving side onTransact checks the token, reads
 * the arguments back in the same order and calls the subclass's onEvent.
 */
package com.yixia.record;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * recorder 录制时回调
 */
public interface ICallback extends IInterface {

    void onEvent(String event, int what, int extra) throws RemoteException;

    abstract class ICallbackStub extends Binder implements ICallback {

        public static ICallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder registered in this process under the descriptor is returned directly and
            // called without Parcels; any other binder gets a proxy.
            IInterface iin = obj.queryLocalInterface("com.yixia.mprecord.ICallback");
            if (iin != null && iin instanceof ICallback) {
                return (ICallback) iin;
            }
            return new ICallbackProxy(obj);
        }

        private static class ICallbackProxy implements ICallback {
            private IBinder remote;

            ICallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onEvent(String event, int what, int extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.yixia.mprecord.ICallback");
                    data.writeString(event);
                    data.writeInt(what);
                    data.writeInt(extra);

                    // Code 1 and the write order event, what, extra must match the case 1 branch
                    // of onTransact; flag 0 makes the call wait for the reply.
                    remote.transact(1, data, reply, 0);
                    // Rethrows here any exception the receiving side wrote into the reply instead
                    // of the no-exception marker.
                    reply.readException();
                } finally {
                    // Both parcels come from a pool, so they are recycled in finally even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data,
                                  Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the same string the proxy writes
                // as its token.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.yixia.mprecord.ICallback");
                    return true;
                case 1: {
                    // enforceInterface throws SecurityException when the token differs from this
                    // descriptor, before any argument is read.
                    data.enforceInterface("com.yixia.mprecord.ICallback");
                    String __arg0 = data.readString();
                    int __arg1 = data.readInt();
                    int __arg2 = data.readInt();
                    this.onEvent(__arg0, __arg1, __arg2);
                    reply.writeNoException();
                    return true;
                }
                default:
                    break;
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

}
