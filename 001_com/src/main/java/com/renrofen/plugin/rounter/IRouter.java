/*
 * Defines a Binder IPC contract of three navigation calls, each taking strings and returning a
 * boolean, with a hand-written Stub and Proxy pair in the AIDL pattern. A caller gets an IRouter
 * from Stub.asInterface. In the same process that is the local Stub itself; across processes it is
 * a Proxy that writes the interface token and arguments into a Parcel and sends a transaction
 * code. On the serving side onTransact checks the token, reads the strings in the same order,
 * calls the concrete implementation and replies with a no-exception header followed by 1 or 0.
 * Proxy and Stub must agree on codes and argument order.
 */
package com.renrofen.plugin.rounter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRouter extends IInterface {
    boolean jumpExternal(String url, String contentUUID) throws RemoteException;

    boolean jumpActivity(String des1, String des2, String des3) throws RemoteException;


    boolean jumpDetailActivity(String contentUUID, String jsonInfo) throws RemoteException;

    abstract class Stub extends Binder implements IRouter {

        /**
         * Written first by every Proxy call and checked by enforceInterface on arrival; also the
         * key that attachInterface and queryLocalInterface use, so it must be identical on both
         * sides.
         */
        private static final String DESCRIPTOR = "com.renrofen.plugin.rounter.IRouter";

        /**
         * Codes start at 1, which is IBinder.FIRST_CALL_TRANSACTION; the Proxy sends them and
         * onTransact switches on them, so changing one side alone breaks the call.
         */
        static final int TRANSACTION_jumpExternal = 0x01;
        static final int TRANSACTION_jumpActivity = 0x02;
        static final int TRANSACTION_jumpDetailActivity = 0x03;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface return it directly in-process instead of building a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null binder gives null; a binder whose local interface is an IRouter is returned as-is;
         * anything else is wrapped in a Proxy, so every call on it becomes a transaction.
         */
        public static IRouter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRouter) {
                return (IRouter) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            final String descriptor = DESCRIPTOR;
            boolean res;
            switch (code) {
                case TRANSACTION_jumpExternal: {
                    // Throws SecurityException when the token written by the caller does not
                    // match, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);

                    final String url = data.readString();
                    final String contentUUID = data.readString();
                    res = this.jumpExternal(url, contentUUID);
                    // The no-exception header must come before the result because the Proxy calls
                    // readException first and only then readInt.
                    reply.writeNoException();
                    reply.writeInt(res ? 1 : 0);
                    break;
                }
                // Answers a descriptor query from the remote side; there is no token to check
                // here.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    res = true;
                    break;
                }
                case TRANSACTION_jumpActivity: {
                    data.enforceInterface(descriptor);

                    final String des1 = data.readString();
                    final String des2 = data.readString();
                    final String des3 = data.readString();
                    res = this.jumpActivity(des1, des2, des3);
                    reply.writeNoException();
                    reply.writeInt(res ? 1 : 0);
                    break;
                }
                case TRANSACTION_jumpDetailActivity: {
                    data.enforceInterface(descriptor);

                    final String contentUUID = data.readString();
                    final String jsonInfo = data.readString();
                    res = jumpDetailActivity(contentUUID, jsonInfo);
                    reply.writeNoException();
                    reply.writeInt(res ? 1 : 0);
                    break;
                }
                default: {
                    // Unknown codes go to Binder's own handling, which covers the system
                    // transactions and reports false for the rest.
                    res = super.onTransact(code, data, reply, flags);
                    break;
                }
            }
            return res;
        }

        private static class Proxy implements IRouter {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean jumpExternal(String url, String contentUUID) throws RemoteException {
                boolean res = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    data.writeString(contentUUID);
                    // Flags 0 make this a two-way call, so it waits for the other side to finish
                    // and fill reply.
                    mRemote.transact(Stub.TRANSACTION_jumpExternal, data, reply, 0);
                    // Rethrows on this side an exception the remote side wrote into the reply
                    // instead of the no-exception header.
                    reply.readException();
                    // Any non-zero int is read as true, matching the 1/0 the Stub writes.
                    res = reply.readInt() == 0 ? false : true;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }

            @Override
            public boolean jumpActivity(String des1, String des2, String des3) throws RemoteException {
                boolean res;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(des1);
                    data.writeString(des2);
                    data.writeString(des3);
                    mRemote.transact(Stub.TRANSACTION_jumpActivity, data, reply, 0);
                    reply.readException();
                    res = reply.readInt() == 0 ? false : true;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }

            @Override
            public boolean jumpDetailActivity(String contentUUID, String jsonInfo) throws RemoteException {
                boolean res;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(contentUUID);
                    data.writeString(jsonInfo);
                    mRemote.transact(Stub.TRANSACTION_jumpDetailActivity, data, reply, 0);
                    reply.readException();
                    res = reply.readInt() == 0 ? false : true;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }
        }
    }
}
