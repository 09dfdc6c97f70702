package tv.newtv.layout;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Contract for looking up layouts held by another process. Calls go through the Stub and Proxy2
 * pair below, so any method can throw RemoteException if the other process dies or the call fails
 * in transit.
 */
public interface LayoutRemote extends IInterface {
    /**
     * The list is raw because it crosses the process boundary via writeList and readArrayList.
     * Every element must be a value Parcel.writeValue can write, or the service side throws while
     * building the reply.
     */
    @SuppressWarnings("unchecked")
    List getLayouts(String path) throws RemoteException;


    int findLayoutId(int pagetype) throws RemoteException;

    String getLayoutName(int id) throws RemoteException;

    int getLayoutCount(String key) throws RemoteException;

    boolean addLayout(String key, String path) throws RemoteException;

    boolean hasLayout(String path) throws RemoteException;

    String getLayoutPath(String key) throws RemoteException;

    void clear() throws RemoteException;

    /**
     * Server-side base class. The service subclasses it and implements the methods, and onTransact
     * turns each numbered call back into a method call.
     */
    abstract class Stub extends Binder implements LayoutRemote {
        /**
         * This string is written as the first token of every request and checked by
         * enforceInterface. Both processes must use exactly this string, or every call is rejected
         * with SecurityException.
         */
        private static final String DESCRIPTOR = "tv.newtv.cboxtv.ILayoutRemote";

        public Stub() {

        }

        /**
         * A null binder gives null. If the binder already holds a LayoutRemote for this descriptor
         * in this process, that object is used directly with no parceling. Otherwise calls go
         * through Proxy2.
         */
        public static LayoutRemote asInterface(IBinder paramIBinder) {
            if (paramIBinder == null)
                return null;
            IInterface localIInterface = paramIBinder.queryLocalInterface(DESCRIPTOR);
            if ((localIInterface != null)
                    && (localIInterface instanceof LayoutRemote))
                return (LayoutRemote) localIInterface;
            return new Stub.Proxy2(paramIBinder);
        }

        /**
         * Each case must read arguments in the order and with the types the matching Proxy2 method
         * wrote them. It must also write writeNoException before the result, because the proxy
         * reads that header first. Changing the order on one side only shifts every later read.
         */
        @Override
        @SuppressWarnings("unchecked")
        public boolean onTransact(int paramInt1, Parcel paramParcel1,
                                  Parcel paramParcel2, int paramInt2) throws RemoteException {
            List i1;
            // Codes 1 to 8 must match the codes Proxy2 passes to transact. Unknown codes fall
            // through to Binder's default handling.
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
                    i1 = getLayouts(paramParcel1.readString());
                    paramParcel2.writeNoException();
                    // A null list is written as null and reaches the caller as null, not as an
                    // empty list.
                    paramParcel2.writeList(i1);
                    return true;
                case 2:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    int n = findLayoutId(paramParcel1.readInt());
                    paramParcel2.writeNoException();
                    paramParcel2.writeInt(n);
                    return true;
                case 3:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    String tmp = getLayoutName(paramParcel1.readInt());
                    paramParcel2.writeNoException();
                    paramParcel2.writeString(tmp);
                    return true;
                case 4:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    int n1 = getLayoutCount(paramParcel1.readString());
                    paramParcel2.writeNoException();
                    paramParcel2.writeInt(n1);
                    return true;
                case 5:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    boolean flag = addLayout(paramParcel1.readString(), paramParcel1.readString());
                    paramParcel2.writeNoException();
                    // Booleans travel as an int. The proxy treats any nonzero value as true.
                    paramParcel2.writeInt(flag ? 1: 0);
                    return true;
                case 6:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    boolean f1 = hasLayout(paramParcel1.readString());
                    paramParcel2.writeNoException();
                    paramParcel2.writeInt(f1 ? 1 : 0);
                    return true;
                case 7:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    String tmp2 = getLayoutPath(paramParcel1.readString());
                    paramParcel2.writeNoException();
                    paramParcel2.writeString(tmp2);
                    return true;
                // This case has no return of its own. After clear() it leaves the switch and
                // reaches the shared return true.
                case 8:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    clear();
                    paramParcel2.writeNoException();
            }
            return true;
        }

        /**
         * Client side: each method packs its arguments, makes a blocking call on the remote binder
         * and unpacks the reply.
         */
        private static final class Proxy2 implements LayoutRemote {

            private IBinder mRemote;

            Proxy2(IBinder paramIBinder) {
                this.mRemote = paramIBinder;
            }

            @Override
            public final IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            @SuppressWarnings("unchecked")
            public final List getLayouts(String path) throws RemoteException {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeString(path);
                    // Flags 0 make this a two-way call, so the calling thread waits until the
                    // service replies.
                    this.mRemote.transact(1, localParcel1, localParcel2, 0);
                    // This must run before reading the result. It consumes the header written by
                    // writeNoException and rethrows any exception the service reported.
                    localParcel2.readException();
                    // The class loader is what lets readArrayList rebuild Parcelable or
                    // Serializable elements. Element classes this loader cannot see fail here.
                    return localParcel2.readArrayList(getClass().getClassLoader());
                } finally {
                    // Both parcels go back to the pool even when transact or a read throws.
                    // Neither may be touched after recycle.
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }


            @Override
            public final int findLayoutId(int pageid) throws RemoteException {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeInt(pageid);
                    this.mRemote.transact(2, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    return localParcel2.readInt();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public final String getLayoutName(int layoutid) throws RemoteException {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeInt(layoutid);
                    this.mRemote.transact(3, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    return localParcel2.readString();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public final int getLayoutCount(String key) throws RemoteException {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeString(key);
                    this.mRemote.transact(4, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    return localParcel2.readInt();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }

            }

            @Override
            public final boolean addLayout(String key, String neoRuleName) throws RemoteException {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeString(key);
                    localParcel1.writeString(neoRuleName);
                    this.mRemote.transact(5, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    return localParcel2.readInt() != 0;
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }


            @Override
            public final boolean hasLayout(String key) throws RemoteException {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeString(key);
                    this.mRemote.transact(6, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    return localParcel2.readInt() != 0;
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public final String getLayoutPath(String key) throws RemoteException {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeString(key);
                    this.mRemote.transact(7, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    return localParcel2.readString();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }

            }

            @Override
            public final void clear() throws RemoteException {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(8, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }
        }
    }
}
