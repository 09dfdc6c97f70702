/*
 * Defines a Binder contract for a remote key-value store that holds string, boolean, int, float
 * and long values and reports an info string, together with the two sides that carry calls between
 * processes. Callers get an AppRemote2 from Stub.asInterface; across processes that is a Proxy2,
 * which writes the interface token and the arguments into a Parcel, sends them under a numbered
 * transaction code and reads the reply. On the service side Stub.onTransact checks the token,
 * reads the arguments in the same order, calls the method a subclass implements and writes the
 * result back. Each code and its argument order must match on both sides.
 */
package com.renrofen.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each getter sends its default value to the service along with the key, so what comes back when a
 * key is absent is decided by the implementation, not by the caller.
 */
public interface AppRemote2 extends IInterface {
    String getInfo() throws RemoteException;

    void setString(String key, String value) throws RemoteException;

    void setFloat(String key, float value) throws RemoteException;

    void setLong(String key, long value) throws RemoteException;

    void setInt(String key, int value) throws RemoteException;

    void setBoolean(String key, boolean value) throws RemoteException;

    String getString(String key, String defaultValue) throws RemoteException;

    int getInt(String key, int defaultValue) throws RemoteException;

    float getFloat(String key, float defaultValue) throws RemoteException;

    long getLong(String key, long defaultValue) throws RemoteException;

    boolean getBoolean(String key, boolean defaultValue) throws RemoteException;

    /**
     * Service-side base: a subclass implements the eleven methods, and incoming transactions reach
     * them only through onTransact.
     */
    abstract class Stub extends Binder implements AppRemote2 {
        /**
         * Every Proxy2 call writes this token first, onTransact checks it with enforceInterface,
         * and asInterface uses it as the lookup key; both ends must hold the identical string or
         * calls are rejected with a SecurityException.
         */
        private static final String DESCRIPTOR = "com.renrofen.cboxtv.AppRemote";

        public Stub() {

        }

        /**
         * Returns null for a null binder, or the object itself when queryLocalInterface finds an
         * AppRemote2 in this process so calls run directly without parceling, or otherwise a new
         * Proxy2 that marshals every call.
         */
        public static AppRemote2 asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((localInterface != null)
                    && (localInterface instanceof AppRemote2))
                return (AppRemote2) localInterface;
            return new Proxy2(binder);
        }

        /**
         * The code selects the method; data holds the token followed by the arguments in the order
         * Proxy2 wrote them, and reply receives writeNoException and then any return value.
         * Unknown codes go to Binder's default handling, which answers false.
         */
        @Override
        public boolean onTransact(int code, Parcel data,
                                  Parcel reply, int flags) throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data,
                            reply, flags);
                // INTERFACE_TRANSACTION: reply with the interface descriptor
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1:
                    // enforceInterface must come first: it consumes the token at the front of
                    // data, so the reads that follow start at the first argument.
                    data.enforceInterface(DESCRIPTOR);
                    String info = getInfo();
                    reply.writeNoException();
                    reply.writeString(info);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    // Key first and then value, the order Proxy2.setString writes them; swapping
                    // these two reads would store the key as the value.
                    String key = data.readString();
                    String value = data.readString();
                    setString(key, value);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    String booleanKey = data.readString();
                    // Booleans travel as ints, and any non-zero int reads as true, so 1 from
                    // Proxy2 gives true and 0 gives false.
                    boolean booleanValue = data.readInt() != 0;
                    setBoolean(booleanKey, booleanValue);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    String intKey = data.readString();
                    int intValue = data.readInt();
                    setInt(intKey, intValue);
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the key string is read before the
                    // float, matching the order Proxy2.setFloat writes them.
                    setFloat(data.readString(),
                            data.readFloat());
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    setLong(data.readString(),
                            data.readLong());
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    String stringLookupKey = data.readString();
                    String defaultString = data.readString();
                    // The caller's default is handed to the implementation unchanged; nothing in
                    // this method applies it.
                    String stringResult = getString(stringLookupKey, defaultString);
                    reply.writeNoException();
                    reply.writeString(stringResult);
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    String booleanLookupKey = data.readString();
                    boolean defaultBoolean = data.readInt() != 0;
                    boolean booleanResult = getBoolean(booleanLookupKey, defaultBoolean);
                    reply.writeNoException();
                    // Encoded as 1 or 0 for Proxy2.getBoolean, which decodes it with != 0.
                    reply.writeInt(booleanResult ? 1 : 0);
                    return true;
                case 9:
                    data.enforceInterface(DESCRIPTOR);
                    String intLookupKey = data.readString();
                    int defaultInt = data.readInt();
                    int intResult = getInt(intLookupKey, defaultInt);
                    reply.writeNoException();
                    reply.writeInt(intResult);
                    return true;
                case 10:
                    data.enforceInterface(DESCRIPTOR);
                    float floatResult = getFloat(data.readString(),
                            data.readFloat());
                    reply.writeNoException();
                    reply.writeFloat(floatResult);
                    return true;
                case 11:
                    data.enforceInterface(DESCRIPTOR);
                    // As in case 10, left-to-right evaluation reads the key before the long
                    // default.
                    long longResult = getLong(data.readString(),
                            	data.readLong());
                    reply.writeNoException();
                    reply.writeLong(longResult);
            }
            // Only case 11 reaches this line, as it has no return of its own; returning true tells
            // the Binder that the code was handled.
            return true;
        }

        /**
         * Client side of the contract. Every method follows the same steps: obtain two Parcels,
         * write the token and the arguments, transact under the method's code, rethrow any remote
         * exception, read the result, and recycle both Parcels.
         */
        private static final class Proxy2 implements AppRemote2 {

            /**
             * Binder of the remote service; each call goes through its transact, and asBinder
             * returns it unchanged.
             */
            private IBinder mRemote;

            Proxy2(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public final String getInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking two-way call, so the reply is filled before
                    // transact returns; with FLAG_ONEWAY the reply would stay empty.
                    this.mRemote.transact(1, data, reply, 0);
                    // Rethrows an exception that the service side wrote in place of
                    // writeNoException; it has to run before the result is read, because that
                    // status sits at the front of the reply.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Recycled in finally, so both Parcels go back to the pool even when transact
                    // or readException throws; neither may be touched afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public final void setString(String key, String value)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeString(value);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setBoolean(String key, boolean value)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // Written as 1 or 0 to match the != 0 decoding in onTransact case 3.
                    data.writeInt(value ? 1 : 0);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setInt(String key, int value)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeInt(value);
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setFloat(String key, float value)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeFloat(value);
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setLong(String key, long value)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeLong(value);
                    this.mRemote.transact(6, data, reply,
                            0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getString(String key, String defaultValue)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeString(defaultValue);
                    // The default travels with the key, and this proxy adds no local fallback: it
                    // returns whatever string the service wrote, including null.
                    this.mRemote.transact(7, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public final boolean getBoolean(String key, boolean defaultValue)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeInt(defaultValue ? 1 : 0);
                    this.mRemote.transact(8, data, reply, 0);
                    reply.readException();
                    // Any non-zero int from the service reads as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final int getInt(String key, int defaultValue)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeInt(defaultValue);
                    this.mRemote.transact(9, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public final float getFloat(String key, float defaultValue)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeFloat(defaultValue);
                    this.mRemote.transact(10, data, reply, 0);
                    reply.readException();
                    return reply.readFloat();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public final long getLong(String key, long defaultValue)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeLong(defaultValue);
                    // Code 11 is the last case in onTransact; renumbering it means changing both
                    // sides together.
                    this.mRemote.transact(11, data, reply,
                            0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
