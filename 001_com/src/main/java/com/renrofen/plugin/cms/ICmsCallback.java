/*
 * Defines a two-method binder callback for CMS results and errors, split into a receiving Stub and
 * a sending Proxy. A caller in another process holds a Proxy, which writes the interface token and
 * arguments into a Parcel and sends them with a transaction code; the receiving Stub checks the
 * token, reads the arguments back in the same order and dispatches to the methods its subclass
 * implements. The write order in Proxy and the read order in onTransact must stay in step, as must
 * the transaction codes and descriptor on both sides.
 */
package com.renrofen.plugin.cms;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface ICmsCallback extends IInterface {

    void onCmsResult(String prog, long channelId) throws RemoteException;

    void onCmsError(long channelId, String channelCode, String cmsStatus) throws RemoteException;

    static abstract class Stub extends Binder implements ICmsCallback {
        /**
         * Identifies the interface in each transaction; enforceInterface refuses data written
         * under any other token, so both processes must use the same string.
         */
        private static final String DESCRIPTOR = "com.renrofen.plugin.cms.ICmsCallback";
        /**
         * Codes start at 1, the value of FIRST_CALL_TRANSACTION; they are the only link between a
         * Proxy method and its case in onTransact.
         */
        static final int TRANSACTION_onCmsResult = 1;
        static final int TRANSACTION_onCmsError = 2;

        /**
         * Returns the local object itself when the binder lives in this process, so calls skip
         * parceling; otherwise wraps it in a Proxy. A null binder yields null.
         */
        public static ICmsCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && ((iin instanceof ICmsCallback))) {
                return (ICmsCallback) iin;
            }
            return new Stub.Proxy(obj);
        }

        public Stub() {
            // Registering the descriptor lets queryLocalInterface in asInterface find this object
            // in-process.
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers descriptor queries from the framework without calling the
                // implementation.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onCmsResult:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    long _arg1 = data.readLong();
                    onCmsResult(_arg0, _arg1);
                    // Writes the success marker that Proxy's readException reads first from the
                    // reply.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onCmsError:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads a long and then two strings, the same order in which Proxy.onCmsError
                    // writes them.
                    long _arg0_ = data.readLong();
                    String _arg1_ = data.readString();
                    String _arg2_ = data.readString();
                    onCmsError(_arg0_, _arg1_, _arg2_);
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICmsCallback {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onCmsResult(String prog, long channelId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(prog);
                    _data.writeLong(channelId);
                    // Flag 0 makes the call synchronous, so the caller blocks until the remote
                    // implementation returns.
                    mRemote.transact(Stub.TRANSACTION_onCmsResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCmsError(long channelId, String channelCode, String desc) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(channelId);
                    _data.writeString(channelCode);
                    _data.writeString(desc);
                    mRemote.transact(Stub.TRANSACTION_onCmsError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
