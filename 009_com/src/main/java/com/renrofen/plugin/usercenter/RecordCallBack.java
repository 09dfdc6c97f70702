/*
 * Declares a listener interface that a remote side calls to report a record change as an int event
 * type and a message string. Stub.asInterface gives either the local listener or a Proxy2. Proxy2
 * parcels the two values after the descriptor token and sends one transaction, and Stub.onTransact
 * unpacks them in the same order and calls onRecordChanged.
 */
package com.renrofen.plugin.usercenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RecordCallBack extends IInterface {

    void onRecordChanged(int eventType, String msg) throws RemoteException;

    abstract class Stub extends Binder implements RecordCallBack {
        private static final String DESCRIPTOR = "com.renrofen.plugin.usercenter.RecordCallBack";

        /**
         * Cast an IBinder object into an com.renrofen.plugin.usercenter.RecordCallBack interface,
         * generating a proxy if needed.
         */
        public static RecordCallBack asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Returns the local listener when it lives in this process, so the call runs directly
            // without parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof RecordCallBack))) {
                return ((RecordCallBack) iin);
            }
            return new Proxy2(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onRecordChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the int is read before the
                    // string, matching the order in which Proxy2 writes them.
                    onRecordChanged(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * This is the only code this stub handles, and the proxy must send the same value.
         */
        static final int TRANSACTION_onRecordChanged = IBinder.FIRST_CALL_TRANSACTION;

        private static final class Proxy2 implements RecordCallBack {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onRecordChanged(int eventType, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(eventType);
                    data.writeString(msg);
                    remote.transact(TRANSACTION_onRecordChanged, data, reply, 0);
                    // The transaction is sent with flags 0, not one-way, so this waits for the
                    // listener to return and rethrows any exception it reported.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
