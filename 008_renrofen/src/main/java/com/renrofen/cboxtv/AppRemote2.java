/*
 * Carries a remote key-value store, plus a name and a UUID string, between processes over Android
 * Binder. Callers turn an IBinder into an AppRemote2 with AppRemoteStub.asInterface. Inside the
 * owning process they get the implementation itself; elsewhere they get an AppRemoteProxy. Each
 * proxy call writes the interface token and its arguments into a Parcel, sends it under the
 * method's transaction code and blocks for the reply. The stub's onTransact checks the token,
 * reads the arguments in the same order, calls the implementation and writes a no-exception marker
 * followed by any result, so both sides must share DESCRIPTOR and the transaction codes.
 */
package com.renrofen.cboxtv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Through the proxy every method is a blocking call into another process, so each one declares
 * RemoteException. The get methods pass their default to the implementation, which decides what to
 * return.
 */
public interface AppRemote2 extends IInterface {

    String getRemoteName() throws RemoteException;

    void putString(String key, String value) throws RemoteException;

    void putBoolean(String key, boolean b) throws RemoteException;

    void putFloat(String key, float value) throws RemoteException;

    void putInt(String key, int value) throws RemoteException;

    void putLong(String key, long value) throws RemoteException;

    String getString(String key, String defValue) throws RemoteException;

    boolean getBoolean(String key, boolean defValue) throws RemoteException;

    float getFloat(String key, float defValue) throws RemoteException;

    int getInt(String key, int defValue) throws RemoteException;

    long getLong(String key, long defValue) throws RemoteException;

    String getUUID() throws RemoteException;

    /**
     * This is the server side. A subclass supplies the interface methods and is handed out as the
     * IBinder, and onTransact turns each incoming transaction back into a call on that subclass.
     */
    abstract class AppRemoteStub extends Binder implements AppRemote2 {

        /**
         * This string goes first in every request as the interface token, and enforceInterface
         * checks it before any argument is read. It is compared as is, so the proxy and stub
         * copies must agree with each other; they need not match the Java type name.
         */
        private static final String DESCRIPTOR = "com.renrofen.cboxtv.AppRemote";

        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION and must be the same in the
         * calling and the serving process. They follow this list of constants, not the order of
         * the interface methods: putInt is +3 and putFloat is +4.
         */
        private static final int TRANSACTION_getRemoteName = (IBinder.FIRST_CALL_TRANSACTION + 0);

        private static final int TRANSACTION_putString = (IBinder.FIRST_CALL_TRANSACTION + 1);

        private static final int TRANSACTION_putBoolean = (IBinder.FIRST_CALL_TRANSACTION + 2);

        private static final int TRANSACTION_putInt = (IBinder.FIRST_CALL_TRANSACTION + 3);

        private static final int TRANSACTION_putFloat = (IBinder.FIRST_CALL_TRANSACTION + 4);

        private static final int TRANSACTION_putLong = (IBinder.FIRST_CALL_TRANSACTION + 5);

        private static final int TRANSACTION_getString = (IBinder.FIRST_CALL_TRANSACTION + 6);

        private static final int TRANSACTION_getBoolean = (IBinder.FIRST_CALL_TRANSACTION + 7);

        private static final int TRANSACTION_getInt = (IBinder.FIRST_CALL_TRANSACTION + 8);

        private static final int TRANSACTION_getFloat = (IBinder.FIRST_CALL_TRANSACTION + 9);

        private static final int TRANSACTION_getLong = (IBinder.FIRST_CALL_TRANSACTION + 10);

        private static final int TRANSACTION_getUUID = (IBinder.FIRST_CALL_TRANSACTION + 11);

        /**
         * Returns null for a null binder. queryLocalInterface returns an object only when the
         * binder lives in this process and has one registered under DESCRIPTOR; calls then go
         * straight to it with no parceling. Otherwise every call goes through a new
         * AppRemoteProxy.
         */
        public static AppRemote2 asInterface(IBinder anObject) {
            if (anObject == null) {
                return null;
            }
            IInterface local = anObject.queryLocalInterface(DESCRIPTOR);
            return local != null && local instanceof AppRemote2 ?
                    (AppRemote2) local : new AppRemoteProxy(anObject);

        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result;
            switch (code) {
                // Answers the descriptor query without a token check, so a peer can ask which
                // interface this binder serves.
                case INTERFACE_TRANSACTION: {
                    result = true;
                    reply.writeString(DESCRIPTOR);
                    break;
                }
                case TRANSACTION_getRemoteName: {
                    result = true;
                    // enforceInterface throws SecurityException when the token it reads differs
                    // from DESCRIPTOR, so a mismatched request never reaches the implementation.
                    data.enforceInterface(DESCRIPTOR);
                    String ret = getRemoteName();
                    reply.writeNoException();
                    reply.writeString(ret);
                    break;
                }
                case TRANSACTION_putString: {
                    result = true;
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first readString is the key
                    // and the second is the value, matching the proxy's write order.
                    putString(data.readString(), data.readString());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_putBoolean: {
                    result = true;
                    data.enforceInterface(DESCRIPTOR);
                    // A boolean travels as an int, and any nonzero value counts as true.
                    putBoolean(data.readString(), 0 != data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_putInt: {
                    result = true;
                    data.enforceInterface(DESCRIPTOR);
                    putInt(data.readString(), data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_putFloat: {
                    result = true;
                    data.enforceInterface(DESCRIPTOR);
                    putFloat(data.readString(), data.readFloat());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_putLong: {
                    result = true;
                    data.enforceInterface(DESCRIPTOR);
                    putLong(data.readString(), data.readLong());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_getString: {
                    result = true;
                    data.enforceInterface(DESCRIPTOR);
                    // The caller's default goes to the implementation, and whatever it returns,
                    // default or stored value, is written back.
                    String value = getString(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(value);
                    break;
                }
                case TRANSACTION_getBoolean: {
                    result = true;
                    data.enforceInterface(DESCRIPTOR);
                    boolean value = getBoolean(data.readString(), 0 != data.readInt());
                    reply.writeNoException();
                    // Sent as 1 or 0 so the proxy's nonzero test restores the boolean.
                    reply.writeInt(value ? 1 : 0);
                    break;
                }
                case TRANSACTION_getInt: {
                    result = true;
                    data.enforceInterface(DESCRIPTOR);
                    int value = getInt(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(value);
                    break;
                }
                case TRANSACTION_getFloat: {
                    result = true;
                    data.enforceInterface(DESCRIPTOR);
                    float value = getFloat(data.readString(), data.readFloat());
                    reply.writeNoException();
                    reply.writeFloat(value);
                    break;
                }
                case TRANSACTION_getLong: {
                    result = true;
                    data.enforceInterface(DESCRIPTOR);
                    long value = getLong(data.readString(), data.readLong());
                    reply.writeNoException();
                    reply.writeLong(value);
                    break;
                }
                case TRANSACTION_getUUID: {
                    result = true;
                    data.enforceInterface(DESCRIPTOR);
                    String ret = getUUID();
                    reply.writeNoException();
                    reply.writeString(ret);
                    break;
                }
                default: {
                    // Unknown codes fall through to Binder.onTransact, which handles Binder's
                    // built-in codes and returns false for any others.
                    result = super.onTransact(code, data, reply, flags);
                    break;
                }
            }
            return result;
        }

        /**
         * This is the client side, wrapping a binder from another process. Each call takes two
         * pooled Parcels and writes the token and arguments. It makes a synchronous transact,
         * rethrows any remote exception through readException and reads the result. Both Parcels
         * are recycled in finally, even when a step throws.
         */
        private static final class AppRemoteProxy implements AppRemote2 {

            /**
             * The remote endpoint, which asBinder also returns, so passing this proxy on hands
             * over the same binder.
             */
            private IBinder binder;

            AppRemoteProxy(IBinder remote) {
                binder = remote;
            }

            @Override
            public final IBinder asBinder() {
                return binder;
            }

            @Override
            public final String getRemoteName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call block until the remote side replies. A dead remote
                    // process shows up here as a RemoteException.
                    binder.transact(TRANSACTION_getRemoteName, data, reply, 0);
                    // This must come before reading the result, because the stub writes its
                    // no-exception marker first. If the remote side wrote an exception instead, it
                    // is rethrown here.
                    reply.readException();
                    // The result is read into a local before finally recycles reply. In the later
                    // methods a return inside try has the same effect, because its value is
                    // computed before finally runs.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public final void putString(String key, String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeString(value);
                    binder.transact(TRANSACTION_putString, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public final void putBoolean(String key, boolean value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // Encoded as 1 or 0 for the stub's nonzero test.
                    _data.writeInt(value ? 1 : 0);
                    binder.transact(TRANSACTION_putBoolean, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void putInt(String key, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeInt(value);
                    binder.transact(TRANSACTION_putInt, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void putFloat(String key, float value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeFloat(value);
                    binder.transact(TRANSACTION_putFloat, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void putLong(String key, long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeLong(value);
                    binder.transact(TRANSACTION_putLong, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getString(String key, String defValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeString(defValue);
                    binder.transact(TRANSACTION_getString, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean getBoolean(String key, boolean defValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeInt(defValue ? 1 : 0);
                    binder.transact(TRANSACTION_getBoolean, data, reply, 0);
                    reply.readException();
                    // Nonzero means true, which matches the 1 or 0 the stub writes.
                    return 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final float getFloat(String key, float defValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeFloat(defValue);
                    binder.transact(TRANSACTION_getFloat, data, reply, 0);
                    reply.readException();
                    return reply.readFloat();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final int getInt(String key, int defValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeInt(defValue);
                    binder.transact(TRANSACTION_getInt, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final long getLong(String key, long defValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeLong(defValue);
                    binder.transact(TRANSACTION_getLong, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getUUID() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    binder.transact(TRANSACTION_getUUID, data, reply, 0);
                    reply.readException();
                    // Only the token is sent; the UUID string comes entirely from the
                    // implementation.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
