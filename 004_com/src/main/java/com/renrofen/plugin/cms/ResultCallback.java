package com.renrofen.plugin.cms;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL-style callback of the CMS remote (CmsRemote3): a result as JSON with the request id, or an
 * error with the request id, a code and a message. The transaction codes and the order of fields
 * written to each Parcel must match on both sides.
 */
public interface ResultCallback extends IInterface {

    void notifyEvent(String data, long id) throws RemoteException;

    void notifyContent(long id, String code, String message) throws RemoteException;

    abstract class ResultCallbackStub extends Binder implements ResultCallback {
        private static final String DESCRIPTOR = "com.renrofen.plugin.cms.ResultCallback";
        static final int TRANSACTION_notifyEvent = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_notifyContent = IBinder.FIRST_CALL_TRANSACTION + 1;

        public ResultCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. In the same process the local object is returned and no
         * marshalling happens; otherwise calls go through a Proxy.
         */
        public static ResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ResultCallback) {
                return (ResultCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_notifyEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    long arg1 = data.readLong();
                    notifyEvent(arg0, arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyContent: {
                    data.enforceInterface(DESCRIPTOR);
                    long arg0 = data.readLong();
                    String arg1 = data.readString();
                    String arg2 = data.readString();
                    notifyContent(arg0, arg1, arg2);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements ResultCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void notifyEvent(String data, long id) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(data);
                    request.writeLong(id);
                    remote.transact(TRANSACTION_notifyEvent, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public void notifyContent(long id, String code, String message) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeLong(id);
                    request.writeString(code);
                    request.writeString(message);
                    remote.transact(TRANSACTION_notifyContent, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }
        }
    }
}
