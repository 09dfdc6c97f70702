/*
 * Defines a Binder interface through which another process asks for an info string and registers
 * or unregisters RecordCallBack listeners. A caller turns a received IBinder into an
 * IUserCenterRemote2 with Stub.asInterface and gets either the local object or a Proxy2. Each
 * Proxy2 method writes the descriptor token and its arguments into a Parcel, sends one transaction
 * code and reads the reply. On the serving side, Stub.onTransact reads the same fields in the same
 * order and calls the implementation, so proxy and stub must agree on the descriptor, the codes
 * and the field order.
 */
package com.renrofen.plugin.usercenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUserCenterRemote2 extends IInterface {

    String getInfo() throws RemoteException;

    void registerCallback(RecordCallBack callBack) throws RemoteException;

    void unregisterCallback(RecordCallBack callBack) throws RemoteException;

    abstract class Stub extends Binder implements IUserCenterRemote2 {
        /**
         * Every proxy call writes this token and onTransact checks it with enforceInterface, so
         * both ends must use the identical string or each call fails the check.
         */
        private static final String DESCRIPTOR = "com.renrofen.plugin.usercenter.IUserCenterRemote";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION: 0 for getInfo, 1 and 2 for the callback
         * pair. Changing one side without the other sends a call to the wrong handler.
         */
        static final int TRANSACTION_getCmsId = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 2;

        /**
         * Cast an IBinder object into an com.renrofen.plugin.usercenter.IUserCenterRemote interface,
         * generating a proxy if needed.
         */
        public static IUserCenterRemote2 asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the serving process the binder returns its own Stub, so calls run directly with
            // no parceling; across processes this is null and a proxy is built.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IUserCenterRemote2))) {
                return ((IUserCenterRemote2) iin);
            }
            return new Proxy2(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query, which carries no interface token to
                // check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getCmsId: {
                    data.enforceInterface(DESCRIPTOR);
                    String info = this.getInfo();
                    reply.writeNoException();
                    reply.writeString(info);
                    return true;
                }

                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    RecordCallBack _arg0;
                    // A null binder from the caller becomes a null callback here, because
                    // asInterface returns null for null.
                    _arg0 = RecordCallBack.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    RecordCallBack _arg0;
                    _arg0 = RecordCallBack.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder, which returns false for them.
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy2 implements IUserCenterRemote2 {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    // Must be written first because onTransact checks it before reading anything
                    // else.
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCmsId, data, reply, 0);

                    // Rethrows an exception the remote side reported; on success it consumes the
                    // no-exception marker so that readString sees the result.
                    reply.readException();

                    result = reply.readString();

                } finally {
                    // Both parcels go back to the pool even when transact or readException throws,
                    // so neither may be used after this.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void registerCallback(RecordCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder instead of failing on asBinder.
                    data.writeStrongBinder((((callBack != null)) ? (callBack.asBinder()) : (null)));
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(RecordCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((callBack != null)) ? (callBack.asBinder()) : (null)));
                    remote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
