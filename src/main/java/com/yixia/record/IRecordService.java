/*
 * Binder interface for a recording service: a client can start a named recorder, register or
 * unregister an ICallback for events, and report a status code with a string. IRecordServiceStub
 * is the service-side base; its constructor attaches it under the descriptor, and onTransact
 * decodes codes 1 to 4 into start, registerCallback, unregisterCallback and notifyStatus. Clients
 * call asInterface on the service's IBinder and get either the stub itself in the same process or
 * a proxy that writes the token and arguments into a Parcel and sends the matching code. Each
 * proxy method and its onTransact case must agree on code and argument order.
 */
package com.yixia.record;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRecordService extends IInterface {
    /**
     * The boolean crosses processes as an int, 1 for true and 0 for false.
     */
    boolean start(String recorderName) throws RemoteException;

    /**
     * The callback crosses as a binder, so the service receives an ICallback it can call back into
     * the client with.
     */
    void registerCallback(ICallback callback) throws RemoteException;

    void unregisterCallback(ICallback callback) throws RemoteException;

    /**
     * The proxy names the second parameter recorderName; either way it is the same String slot in
     * the Parcel.
     */
    void notifyStatus(int status, String detail) throws RemoteException;

    abstract class IRecordServiceStub extends Binder implements IRecordService {

        public IRecordServiceStub() {
            // Attaching itself under the descriptor is what lets asInterface hand a same-process
            // caller this object directly.
            this.attachInterface(this, "com.yixia.mprecord.IService");
        }

        public static IRecordService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.yixia.mprecord.IService");
            if (iin != null && iin instanceof IRecordService) {
                return (IRecordService) iin;
            }
            return new IRecordServiceProxy(obj);
        }

        /**
         * The stub is its own binder, so passing asBinder() to another process exposes this
         * object's onTransact.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class IRecordServiceProxy implements IRecordService {
            private IBinder remote;

            IRecordServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean start(String recorderName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken("com.yixia.mprecord.IService");
                    data.writeString(recorderName);
                    // Code 1 pairs with case 1 in onTransact; flag 0 blocks until the service
                    // replies.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    // Read after readException because the service writes the no-exception marker
                    // before the result; any non-zero int counts as true.
                    _result = 0 != reply.readInt();
                } finally {
                    // Recycled in finally so the pooled parcels are returned even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public void registerCallback(ICallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.yixia.mprecord.IService");
                    // A null callback is sent as a null binder, which asInterface on the service
                    // side turns back into null.
                    data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    // Register and unregister send identical payloads; the service tells them
                    // apart only by code 2 or 3.
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(ICallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.yixia.mprecord.IService");
                    data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyStatus(int status, String recorderName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.yixia.mprecord.IService");
                    data.writeInt(status);
                    data.writeString(recorderName);
                    // Status goes first, then the string, matching the read order in case 4.
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Replies to the framework's descriptor query with the same string used as the
                    // token.
                    reply.writeString("com.yixia.mprecord.IService");
                    return true;
                case 1: {
                    // Each case first checks the token written by the proxy; a mismatch throws
                    // SecurityException before any argument is read.
                    data.enforceInterface("com.yixia.mprecord.IService");
                    String _arg0 = data.readString();
                    boolean _result = start(_arg0);
                    reply.writeNoException();
                    // The result is written after writeNoException, the order in which the proxy's
                    // start reads it back.
                    reply.writeInt((_result ? 1 : 0));
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.yixia.mprecord.IService");
                    // The incoming binder is wrapped through ICallbackStub.asInterface, giving the
                    // service an object whose onEvent reaches back into the client.
                    ICallback _arg0 = ICallback.ICallbackStub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.yixia.mprecord.IService");
                    // asInterface builds a new proxy object on each call for a remote binder, so
                    // this is not the same instance that registerCallback received; the binder
                    // from asBinder() is what both calls share.
                    ICallback _arg0 = ICallback.ICallbackStub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.yixia.mprecord.IService");
                    // Read in the order the proxy wrote them: int status, then the string.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.notifyStatus(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                    break;
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
