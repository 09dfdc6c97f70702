/*
 * Defines a Binder IPC interface that delivers ad events either as a name alone or as a name plus
 * a data string. A receiver subclasses the stub. Senders call asInterface, which returns the
 * receiver directly when it lives in the same process, and otherwise returns a proxy that writes
 * each call into a Parcel. onTransact in the receiver reads the Parcel back by transaction code.
 * Both sides must agree on the descriptor, codes 1 and 2, and the order of the string arguments.
 */
package com.renrofen.plugin.ad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AdCallback extends IInterface {

    void onAdEvent(String eventName) throws RemoteException;

    void onAdEvent(String eventName, String eventData) throws RemoteException;

    abstract class AdCallbackStub2 extends Binder implements AdCallback {

        private static final class AdCallbackProxy implements AdCallback {

            private IBinder binder;

            AdCallbackProxy(IBinder remote) {
                binder = remote;
            }

            @Override
            public final IBinder asBinder() {
                return binder;
            }

            @Override
            public final void onAdEvent(String event) throws RemoteException {
                // Parcels come from a pool, and the finally block returns both even when transact
                // or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token written here is checked by enforceInterface on the receiving side
                    // before any argument is read.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(event);
                    // Code 1 pairs with case 0x01 in onTransact. A flag of 0 makes the call
                    // synchronous, so the caller waits for the reply.
                    binder.transact(0x01, _data, _reply, 0x00000000);
                    // Rethrows here any exception the receiver recorded in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void onAdEvent(String eventName, String eventData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(eventName);
                    _data.writeString(eventData);
                    // Code 2 carries two strings, which the receiver reads back in the same order:
                    // name first, then data.
                    binder.transact(0x02, _data, _reply, 0x00000000);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }

        private static final String DESCRIPTOR = "com.renrofen.plugin.publib.IAdCallback";

        public AdCallbackStub2() {
            super();
            // Attaching the interface lets queryLocalInterface return this object when caller and
            // receiver share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static AdCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A local match means direct method calls with no Parcel marshalling; otherwise every
            // call goes through the proxy.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof AdCallback))) {
                return ((AdCallback) iin);
            }
            return new AdCallbackProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Binder's built-in descriptor query is answered with this interface's name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case 0x01: {
                    // A token that does not match the descriptor makes enforceInterface throw
                    // before the event is dispatched.
                    data.enforceInterface(DESCRIPTOR);
                    this.onAdEvent(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 0x02: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first readString becomes the
                    // event name, matching the proxy's write order.
                    this.onAdEvent(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

}
