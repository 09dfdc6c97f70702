package com.renrofen.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Cross-process typed key/value store. Each setter and getter is a blocking binder call, so it can
 * throw RemoteException when the service process is gone or the call fails in transit.
 */
public interface AppRemote2 extends IInterface {
    String getInfo() throws RemoteException;

    void setString(String key, String value) throws RemoteException;

    void setFloat(String key, float value) throws RemoteException;

    void setLong(String key, long value) throws RemoteException;

    void setInt(String key, int value) throws RemoteException;

    void setBoolean(String key, boolean value) throws RemoteException;

    /**
     * The default travels to the service together with the key. The service side decides when to
     * return it, so the caller gets whatever the remote implementation sends back.
     */
    String getString(String key, String defaultValue) throws RemoteException;

    int getInt(String key, int defaultValue) throws RemoteException;

    float getFloat(String key, float defaultValue) throws RemoteException;

    long getLong(String key, long defaultValue) throws RemoteException;

    boolean getBoolean(String key, boolean defaultValue) throws RemoteException;

    abstract class Stub extends Binder implements AppRemote2 {
        /**
         * Every request starts with this token, and enforceInterface on the receiving side rejects
         * any other with SecurityException. What must match on the wire is this string, not the
         * Java name of the interface.
         */
        private static final String DESCRIPTOR = "com.renrofen.cboxtv.AppRemote";

        public Stub() {

        }

        /**
         * A null binder gives null. A binder already holding an AppRemote2 for this descriptor in
         * this process is used directly without parceling. Anything else is wrapped in Proxy2.
         */
        public static AppRemote2 asInterface(IBinder paramIBinder) {
            if (paramIBinder == null)
                return null;
            IInterface localIInterface = paramIBinder.queryLocalInterface(DESCRIPTOR);
            if ((localIInterface != null)
                    && (localIInterface instanceof AppRemote2))
                return (AppRemote2) localIInterface;
            return new Proxy2(paramIBinder);
        }

        /**
         * Codes do not follow declaration order: 3 is setBoolean, 4 setInt, 5 setFloat, 6 setLong,
         * 7 getString, 8 getBoolean, 9 getInt, 10 getFloat, 11 getLong. Proxy2 uses the same
         * numbering. Renumbering one side only sends calls to the wrong method without any error.
         */
        @Override
        public boolean onTransact(int paramInt1, Parcel paramParcel1,
                                  Parcel paramParcel2, int paramInt2) throws RemoteException {
            switch (paramInt1) {
                default:
                    return super.onTransact(paramInt1, paramParcel1,
                            paramParcel2, paramInt2);
                // INTERFACE_TRANSACTION: reply with the interface descriptor
                case 1598968902:
                    paramParcel2.writeString(DESCRIPTOR);
                    return true;
                case 1:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    String info = getInfo();
                    paramParcel2.writeNoException();
                    paramParcel2.writeString(info);
                    return true;
                case 2:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    // The key is read before the value, in the order Proxy2.setString wrote them.
                    String key = paramParcel1.readString();
                    String value = paramParcel1.readString();
                    setString(key, value);
                    paramParcel2.writeNoException();
                    return true;
                case 3:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    String key1 = paramParcel1.readString();
                    // The proxy writes 1 or 0. Any nonzero int is taken as true.
                    boolean value1 = paramParcel1.readInt() != 0;
                    setBoolean(key1, value1);
                    paramParcel2.writeNoException();
                    return true;
                case 4:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    String note = paramParcel1.readString();
                    int number = paramParcel1.readInt();
                    setInt(note, number);
                    paramParcel2.writeNoException();
                    return true;
                case 5:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the key string is read before the
                    // float. That matches the write order in Proxy2.setFloat, and the same holds
                    // for the long and getter cases below.
                    setFloat(paramParcel1.readString(),
                            paramParcel1.readFloat());
                    paramParcel2.writeNoException();
                    return true;
                case 6:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    setLong(paramParcel1.readString(),
                            paramParcel1.readLong());
                    paramParcel2.writeNoException();
                    return true;
                case 7:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    String value2 = paramParcel1.readString();
                    String value3 = paramParcel1.readString();
                    // Both the key and the caller's default come from the request. The service
                    // decides which one goes back.
                    String value4 = getString(value2, value3);
                    paramParcel2.writeNoException();
                    paramParcel2.writeString(value4);
                    return true;
                case 8:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    String key2 = paramParcel1.readString();
                    boolean value5 = paramParcel1.readInt() != 0;
                    boolean value6 = getBoolean(key2, value5);
                    paramParcel2.writeNoException();
                    // The boolean result goes back as 1 or 0, and Proxy2 reads any nonzero value
                    // as true.
                    paramParcel2.writeInt(value6 ? 1 : 0);
                    return true;
                case 9:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    String s1 = paramParcel1.readString();
                    int n1 = paramParcel1.readInt();
                    int n2 = getInt(s1, n1);
                    paramParcel2.writeNoException();
                    paramParcel2.writeInt(n2);
                    return true;
                case 10:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    float f1 = getFloat(paramParcel1.readString(),
                            paramParcel1.readFloat());
                    paramParcel2.writeNoException();
                    paramParcel2.writeFloat(f1);
                    return true;
                // Like every case, this writes writeNoException before its result. Being last, it
                // has no return of its own and reaches the shared return true after the switch.
                case 11:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    long n3 = getLong(paramParcel1.readString(),
                            	paramParcel1.readLong());
                    paramParcel2.writeNoException();
                    paramParcel2.writeLong(n3);
            }
            return true;
        }

        /**
         * Client side: each call writes the descriptor token, then its arguments in the order the
         * matching onTransact case reads them.
         */
        private static final class Proxy2 implements AppRemote2 {

            private IBinder mRemote;

            Proxy2(IBinder paramIBinder) {
                this.mRemote = paramIBinder;
            }

            @Override
            public final IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public final String getInfo() throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call that blocks until the service has replied.
                    this.mRemote.transact(1, localParcel1, localParcel2, 0);
                    // readException must run before reading the result. It consumes the header
                    // written by writeNoException and rethrows any exception the service reported.
                    localParcel2.readException();
                    return localParcel2.readString();
                } finally {
                    // Both parcels are recycled even when transact or a read throws. They must not
                    // be used afterwards.
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }


            @Override
            public final void setString(String s, String s1)
                    throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeString(s);
                    localParcel1.writeString(s1);
                    this.mRemote.transact(2, localParcel1, localParcel2, 0);
                    // Setters still wait for the reply and call readException, so a failure inside
                    // the service surfaces here even though no value comes back.
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public final void setBoolean(String param1String, boolean param1Boolean)
                    throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeString(param1String);
                    // Sent as 1 or 0 to match the int read in the matching onTransact case.
                    localParcel1.writeInt(param1Boolean ? 1 : 0);
                    this.mRemote.transact(3, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public final void setInt(String s, int k)
                    throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeString(s);
                    localParcel1.writeInt(k);
                    this.mRemote.transact(4, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public final void setFloat(String s, float f)
                    throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeString(s);
                    localParcel1.writeFloat(f);
                    this.mRemote.transact(5, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public final void setLong(String paramString, long paramLong)
                    throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeString(paramString);
                    localParcel1.writeLong(paramLong);
                    this.mRemote.transact(6, localParcel1, localParcel2,
                            0);
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public final String getString(String str1, String str2)
                    throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeString(str1);
                    localParcel1.writeString(str2);
                    this.mRemote.transact(7, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    return localParcel2.readString();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }

            }

            @Override
            public final boolean getBoolean(String param1String, boolean param1Boolean)
                    throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeString(param1String);
                    localParcel1.writeInt(param1Boolean ? 1 : 0);
                    this.mRemote.transact(8, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    // The reply int is read as a boolean, with any nonzero value meaning true.
                    return localParcel2.readInt() != 0;
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public final int getInt(String str, int k)
                    throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeString(str);
                    localParcel1.writeInt(k);
                    this.mRemote.transact(9, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    return localParcel2.readInt();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }

            }

            @Override
            public final float getFloat(String str, float f)
                    throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeString(str);
                    localParcel1.writeFloat(f);
                    this.mRemote.transact(10, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    return localParcel2.readFloat();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }

            }

            @Override
            public final long getLong(String paramString, long paramLong)
                    throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeString(paramString);
                    localParcel1.writeLong(paramLong);
                    this.mRemote.transact(11, localParcel1, localParcel2,
                            0);
                    localParcel2.readException();
                    return localParcel2.readLong();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }
        }
    }
}
